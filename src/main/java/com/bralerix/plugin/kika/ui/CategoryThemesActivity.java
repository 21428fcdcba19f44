/*
 * Shows a grid of themes for one category. onCreate resolves the category key from the launching
 * intent, sets up the grid and its progress state, then calls fetchList to request the themes
 * asynchronously. On success the themes are appended to the shared mAdapter. On client, server or
 * network errors the recycler view shows the message with a tap-to-retry that calls fetchList
 * again with the same key. newIntent builds an intent carrying the key and title extras that
 * onCreate reads.
 */
package com.bralerix.plugin.kika.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import com.emoji.ikeyboard.theme.LovelyPanda.R;
import com.bralerix.plugin.kika.model.app.Category;
import com.bralerix.plugin.kika.model.app.ResultData;
import com.bralerix.plugin.kika.model.app.ThemeList;
import com.bralerix.plugin.kika.request.RequestManager;
import com.bralerix.plugin.kika.ui.adapter.ThemeListAdapter;
import com.bralerix.plugin.kika.widget.UltimateRecyclerView;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Category Themes Activity.
 */
public class CategoryThemesActivity extends ToolBarActivity {
    private String mCategoryKey;
    private Category mCategory;
    private ThemeListAdapter mAdapter;
    UltimateRecyclerView mRecyclerView;

    /**
     * Enqueues the category request and registers the call through addRequest. Results arrive
     * later on the callback, so mAdapter and mRecyclerView must already be set, as onCreate does
     * before calling this.
     */
    private void fetchList(final String key) {
        Call<ResultData<ThemeList>> call =
                RequestManager.getInstance().api().fetchCategoryThemes(key);
        call.enqueue(new RequestManager.Callback<ResultData<ThemeList>>() {
            @Override
            public void success(Response<ResultData<ThemeList>> response,
                    ResultData<ThemeList> data) {
                // Appends rather than replaces, so each successful response adds its themes after
                // any already shown.
                mAdapter.addAll(response.body().data.themeList);
            }

            // Shared by all three error callbacks. The retry listener captures the same key, so a
            // tap repeats the identical request.
            private void showEmpty(String error) {
                mRecyclerView.showEmptyText(
                        error,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                fetchList(key);
                            }
                        });
            }

            @Override
            public void clientError(Response<ResultData<ThemeList>> response,
                    RequestManager.Error error, String msg) {
                super.clientError(response, error, msg);
                showEmpty(msg);
            }

            @Override
            public void networkError(IOException e) {
                super.networkError(e);
                showEmpty(e.getMessage());
            }

            @Override
            public void serverError(Response<ResultData<ThemeList>> response, String msg) {
                super.serverError(response, msg);
                showEmpty(msg);
            }
        });
        addRequest(call);
    }

    public static Intent newIntent(Context context, String key,
            String title) {
        Intent intent = new Intent(context, CategoryThemesActivity.class);
        intent.putExtra("key_category_key", key);
        intent.putExtra("title", title);
        return intent;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_category_themes;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A parcelable category wins when it has a non-empty key. A missing category or an empty
        // key falls back to the key_category_key string extra, which is the only key that
        // newIntent writes.
        mCategory = getIntent().getParcelableExtra("key_category");
        if (mCategory != null) {
            mCategoryKey = mCategory.key;
        }
        if (TextUtils.isEmpty(mCategoryKey)) {
            mCategoryKey = getIntent().getStringExtra("key_category_key");
        }

        // The title is only replaced when the extra exists, so an intent without it keeps the
        // activity's default title.
        if (getIntent().hasExtra("title")) {
            setTitle(getIntent().getStringExtra("title"));
        }

        mRecyclerView = (UltimateRecyclerView) findViewById(R.id.recycler_view);
        mAdapter = new ThemeListAdapter();
        mAdapter.setOnItemClickListener(new ThemeListAdapter.DefaultOnItemClickListener(this));
        // The column count comes from an integer resource, so it can differ between device
        // configurations.
        GridLayoutManager layoutManager =
                new GridLayoutManager(
                        this,
                        getResources()
                                .getInteger(R.integer.recycler_view_grid_layout_manager_span_count));
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
        // Progress stays visible until the callback either fills the adapter or replaces the list
        // with error text.
        mRecyclerView.showProgress();
        fetchList(mCategoryKey);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the adapter from the view once the activity is destroyed.
        mRecyclerView.setAdapter(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        // Up navigation finishes with any shared-element return transition, and super still runs
        // afterwards.
        case android.R.id.home:
            supportFinishAfterTransition();
            break;
        default:
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onPostCreate(savedInstanceState, persistentState);
    }
}

/*
 * Shows a two-column grid of layout entries fetched from the designers page endpoint. onCreate
 * connects an UltimateRecyclerView to the private Adapter, and onPostCreate then starts the
 * request. Its success callback replaces the adapter's list with the response list after it passes
 * through DataUtils.formatHomeLayoutData. The Adapter inflates its own row for TYPE_TITLE entries
 * and leaves every other view type to LayoutListAdapter.
 */
package com.bralerix.plugin.kika.ui;

import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.emoji.ikeyboard.theme.LovelyPanda.R;
import com.bralerix.plugin.kika.model.LayoutItemEntry;
import com.bralerix.plugin.kika.model.app.LayoutList;
import com.bralerix.plugin.kika.model.app.ResultData;
import com.bralerix.plugin.kika.request.RequestManager;
import com.bralerix.plugin.kika.ui.adapter.LayoutListAdapter;
import com.bralerix.plugin.kika.ui.adapter.holder.BaseViewHolder;
import com.bralerix.plugin.kika.utils.DataUtils;
import com.bralerix.plugin.kika.widget.UltimateRecyclerView;

import retrofit2.Call;
import retrofit2.Response;

public class DesignersActivity extends ToolBarActivity {

    private static final String TAG = DesignersActivity.class.getSimpleName();

    private UltimateRecyclerView mRecyclerView;
    private Adapter mAdapter;

    @Override
    protected int getLayoutResource() {
        // Layout handed to ToolBarActivity through this override; it must contain the
        // recycler_view id that onCreate casts to UltimateRecyclerView.
        return R.layout.activity_designers;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRecyclerView = (UltimateRecyclerView) findViewById(R.id.recycler_view);
        mAdapter = new Adapter();
        // A span count of 2 puts two cells in each row.
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setSupportsChangeAnimations(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the adapter on destroy makes the RecyclerView let go of the adapter and the
        // holders it created.
        mRecyclerView.setAdapter(null);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The request starts only after onCreate has created mAdapter, so the success callback
        // always has an adapter to fill.
        fetchDesignerList();
    }

    private void fetchDesignerList() {
        Call<ResultData<LayoutList>> call = RequestManager.getInstance().api().fetchDesignersPage();
        call.enqueue(new RequestManager.Callback<ResultData<LayoutList>>() {
            @Override
            public void success(Response<ResultData<LayoutList>> response, ResultData<LayoutList> data) {
                // This reads data.data.layoutList directly, so it relies on the response body
                // carrying a data object.
                mAdapter.setList(DataUtils.formatHomeLayoutData(data.data.layoutList));
            }
        });
        addRequest(call);
    }

    /**
     * Holder for TYPE_TITLE rows: it shows the entry title, and a tap on the "more" text passes
     * the entry to clickContent.
     */
    private static class TitleViewHolder extends BaseViewHolder {

        public AppCompatImageView mImageAvatar;
        public AppCompatTextView mTextTitle;
        public AppCompatTextView mTextMore;

        public TitleViewHolder(View itemView) {
            super(itemView);
            mImageAvatar = (AppCompatImageView) itemView.findViewById(R.id.image_avatar);
            mTextTitle = (AppCompatTextView) itemView.findViewById(R.id.text_title);
            mTextMore = (AppCompatTextView) itemView.findViewById(R.id.text_action_more);
        }

        @Override
        public void setEntry(final LayoutItemEntry entry) {
            // A null entry leaves a recycled row with the text and listener from its previous
            // bind.
            if (entry == null) {
                return;
            }
            mTextTitle.setText(entry.getTitle());
            // A new listener is set on every bind, so a recycled holder always opens the entry it
            // currently shows.
            mTextMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickContent(v, entry);
                }
            });
        }
    }

    /**
     * Overrides only holder creation; binding is left to LayoutListAdapter.
     */
    private class Adapter extends LayoutListAdapter {

        @Override
        public void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
            super.onBindNormalViewHolder(holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateNormalViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            // the designer title row
            if (viewType == LayoutItemEntry.TYPE_TITLE) {
                View view = inflater.inflate(R.layout.item_designers_title, parent, false);
                holder = new TitleViewHolder(view);
            } else {
                // Every other view type gets the holder that LayoutListAdapter creates.
                holder = super.onCreateNormalViewHolder(inflater, parent, viewType);
            }
            return holder;
        }
    }
}

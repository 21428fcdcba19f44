/*
 * Loads the home page layout from the server and shows it in a two-column grid. onCreateView
 * builds the list and its adapter, and onActivityCreated then starts fetch. The request callback
 * stores the returned layout items and calls updateUI, which formats them into entries for the
 * adapter or shows the empty-data error when none are left. Network, client and server failures
 * all go to error(), and pause, resume and view destruction are passed on to the adapter.
 */
package com.bralerix.plugin.kika.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.emoji.ikeyboard.theme.LovelyPanda.R;
import com.bralerix.plugin.kika.model.LayoutItemEntry;
import com.bralerix.plugin.kika.model.app.LayoutItem;
import com.bralerix.plugin.kika.model.app.LayoutList;
import com.bralerix.plugin.kika.model.app.ResultData;
import com.bralerix.plugin.kika.request.RequestManager;
import com.bralerix.plugin.kika.ui.adapter.LayoutListAdapter;
import com.bralerix.plugin.kika.utils.DataUtils;
import com.bralerix.plugin.kika.widget.UltimateRecyclerView;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class CategoryHomeFragment extends BaseNavigationFragment {

    private LayoutListAdapter mCategoryHomeAdapter;
    /**
     * Raw layout items from the last successful fetch; updateUI formats them again each time it
     * runs.
     */
    private List<LayoutItem> mHomePageLayoutList;

    public CategoryHomeFragment() {

    }

    public static CategoryHomeFragment newInstance() {
        CategoryHomeFragment fragment = new CategoryHomeFragment();
        return fragment;
    }

    /**
     * synchronized stops two updates from running at once; getString needs an attached fragment,
     * so a detached one returns without showing anything.
     */
    private synchronized void updateUI() {
        final List<LayoutItemEntry> data = DataUtils.formatHomeLayoutData(mHomePageLayoutList);
        if (data == null || data.size() == 0) {
            if (getContext() == null) {
                return;
            }
            error(getString(R.string.empty_data));
        } else {
            // This null check guards against a result that arrives before the adapter exists.
            if (mCategoryHomeAdapter != null) {
                mCategoryHomeAdapter.setList(data);
            }
        }
    }

    @Override
    protected void fetch() {
        // mUltimateRecyclerView is used here without a null check, so fetch must run after
        // onCreateView has set it.
        mUltimateRecyclerView.showProgress();
        Call<ResultData<LayoutList>> call = RequestManager.getInstance().api().fetchHomePage();
        call.enqueue(new RequestManager.Callback<ResultData<LayoutList>>() {
            @Override
            public void success(Response<ResultData<LayoutList>> response, ResultData<LayoutList> data) {
                // The nested list is read directly, so a success body without data would throw
                // here.
                mHomePageLayoutList = data.data.layoutList;
                updateUI();
            }

            @Override
            public void networkError(IOException e) {
                // getString needs a context, so a detached fragment skips the message.
                if (getContext() == null) {
                    return;
                }

                CategoryHomeFragment.this.error(getString(R.string.connection_error_network));
            }

            @Override
            public void clientError(Response<ResultData<LayoutList>> response, RequestManager.Error error, String message) {
                // The base callback handles the client error first, and then error() gets the
                // message from the server.
                super.clientError(response, error, message);
                CategoryHomeFragment.this.error(message);
            }

            @Override
            public void serverError(Response<ResultData<LayoutList>> response, String message) {
                CategoryHomeFragment.this.error(message);
            }
        });
        addRequest(call);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fetch starts here, after onCreateView, so the list already exists when fetch shows
        // progress.
        fetch();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.category_fragment_home, container, false);
        mUltimateRecyclerView = (UltimateRecyclerView) view.findViewById(R.id.home_list);
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        mUltimateRecyclerView.setLayoutManager(layoutManager);
        mCategoryHomeAdapter = new LayoutListAdapter();
        // Single item views take one column each and every other item spans the grid; with a span
        // count of 2, a single item gets 1 and any other item gets 2.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return mCategoryHomeAdapter.isSingleItemView(position) ? 1 : layoutManager.getSpanCount();
            }
        });
        mUltimateRecyclerView.setAdapter(mCategoryHomeAdapter);
        mUltimateRecyclerView.showProgress();
        return view;
    }

    @Override
    public void onDestroyView() {
        // The adapter is told before the fragment's own teardown, as in onPause, while onResume
        // passes the event on after super.
        mCategoryHomeAdapter.onDestroyView();
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        mCategoryHomeAdapter.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mCategoryHomeAdapter.onResume();
    }
}

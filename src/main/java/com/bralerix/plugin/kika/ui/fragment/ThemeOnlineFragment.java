/*
 * Fetches the theme page's layout list, converts it with DataUtils.formatHomeLayoutData into
 * display entries, and shows them in a two-column grid. In that grid, single-item views take one
 * column and every other view takes a full row. The view, layout manager and adapter are all built
 * in onCreateView, and fetch starts in onActivityCreated, once they exist. The adapter also
 * receives the fragment's destroy-view, pause and resume calls.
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

public class ThemeOnlineFragment extends BaseOnlineFragment {
    private LayoutListAdapter mCategoryHomeAdapter;
    /**
     * Raw layout items from the last successful fetch; null until then, and read by updateUI.
     */
    private List<LayoutItem> mHomePageLayoutList;

    /**
     * Formats the stored list on each call; a null or empty formatted result shows the empty-data
     * error when still attached.
     */
    private synchronized void updateUI() {
        List<LayoutItemEntry> layoutEntryList = DataUtils.formatHomeLayoutData(mHomePageLayoutList);
        if (layoutEntryList == null || layoutEntryList.size() == 0) {
            if (getContext() != null) {
                error(getString(R.string.empty_data));
            }
        } else {
            // The adapter is created in onCreateView before fetch starts, so this check only
            // matters once the view has gone.
            if (mCategoryHomeAdapter != null)
                mCategoryHomeAdapter.setList(layoutEntryList);
        }
    }

    @Override
    protected void fetch() {
        Call<ResultData<LayoutList>> call = RequestManager.getInstance().api().fetchThemePage();
        call.enqueue(new RequestManager.Callback<ResultData<LayoutList>>() {
            @Override
            public void success(Response<ResultData<LayoutList>> response, ResultData<LayoutList> data) {
                // The raw list is stored before updateUI runs, because updateUI reads it from the
                // field rather than taking a parameter.
                mHomePageLayoutList = data.data.layoutList;
                updateUI();
            }

            @Override
            public void networkError(IOException e) {
                // The stack trace is printed before the message is shown, which only happens when
                // the fragment is still attached.
                e.printStackTrace();
                if (getContext() != null) {
                    error(getString(R.string.connection_error_network));
                }
            }

            @Override
            public void clientError(Response<ResultData<LayoutList>> response, RequestManager.Error error, String response_string) {
                // The base Callback's client-error handling runs first, then the response text is
                // displayed.
                super.clientError(response, error, response_string);
                error(response_string);
            }

            @Override
            public void serverError(Response<ResultData<LayoutList>> response, String response_string) {
                error(response_string);
            }
        });
        addRequest(call);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fetching here, after onCreateView, ensures the adapter and recycler view already exist
        // when results arrive.
        fetch();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class's returned view is ignored; this fragment inflates its own layout.
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_theme_online, container, false);
        mUltimateRecyclerView = (UltimateRecyclerView) rootView.findViewById(R.id.recycler_view);
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        mUltimateRecyclerView.setLayoutManager(layoutManager);
        mCategoryHomeAdapter = new LayoutListAdapter();
        // With a span count of 2, two single-item views sit side by side with one span each, while
        // any other view gets both spans and fills its row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return mCategoryHomeAdapter.isSingleItemView(position) ? 1 : layoutManager.getSpanCount();
            }
        });
        resetPadding(mUltimateRecyclerView.getRecyclerView());
        mUltimateRecyclerView.setAdapter(mCategoryHomeAdapter);
        mUltimateRecyclerView.showProgress();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The adapter is told before super.onDestroyView runs, while its views are still attached.
        mCategoryHomeAdapter.onDestroyView();
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        mCategoryHomeAdapter.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mCategoryHomeAdapter.onResume();
    }
}

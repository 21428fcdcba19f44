/*
 * Subclasses override fetch to load their data, set mUltimateRecyclerView and register each
 * Retrofit call through addRequest. error shows a message with a tap that shows progress and calls
 * fetch again; every registered call is cancelled in onDestroyView.
 */
package com.bralerix.plugin.kika.ui.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

import com.bralerix.plugin.kika.widget.UltimateRecyclerView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * A store page: its list, its requests (cancelled with its view), and the error that offers a retry.
 */
public class BaseFragment extends Fragment {
    protected UltimateRecyclerView mUltimateRecyclerView;
    private final List<Call<?>> mRequests = new ArrayList<>();

    /**
     * Does nothing here, so the retry tap only shows progress unless a subclass overrides it.
     */
    protected void fetch() {
    }

    public void error(String message) {
        // Errors that arrive while no list view is set are dropped.
        if (mUltimateRecyclerView == null) {
            return;
        }
        mUltimateRecyclerView.showEmptyText(message, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mUltimateRecyclerView.showProgress();
                fetch();
            }
        });
    }

    public void addRequest(Call<?> call) {
        mRequests.add(call);
    }

    @Override
    public void onDestroyView() {
        for (Call<?> call : mRequests) {
            call.cancel();
        }
        mRequests.clear();
        super.onDestroyView();
    }
}

/*
 * Stacks a RecyclerView, a centred ProgressBar and a full-size TextView in one FrameLayout so a
 * caller can switch between loading, empty and list states. Callers call showProgress before a
 * load and showEmptyText when it fails or finds nothing. The adapter observer registered by
 * setAdapter hides the progress once data arrives, and hides the empty text only when the adapter
 * then has items.
 */
package com.bralerix.plugin.kika.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A RecyclerView with a progress view while its list loads and an empty view that tells why
 * nothing came and retries on a click.
 */
public class UltimateRecyclerView extends FrameLayout {
    private final RecyclerView mRecyclerView;
    private final ProgressBar mProgressBar;
    private final TextView mEmptyView;
    private final RecyclerView.AdapterDataObserver mObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            showContent();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            showContent();
        }
    };

    public UltimateRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRecyclerView = new RecyclerView(context);
        addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mProgressBar = new ProgressBar(context);
        mProgressBar.setVisibility(GONE);
        addView(mProgressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mEmptyView = new TextView(context);
        mEmptyView.setGravity(Gravity.CENTER);
        mEmptyView.setVisibility(GONE);
        // Added last, so it lies over the list and receives the clicks that retry.
        addView(mEmptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecyclerView.setLayoutManager(layoutManager);
    }

    /**
     * The old adapter is unregistered first so its later notifications no longer change these
     * views; a null adapter leaves none observed.
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        if (mRecyclerView.getAdapter() != null) {
            mRecyclerView.getAdapter().unregisterAdapterDataObserver(mObserver);
        }
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mObserver);
        }
        mRecyclerView.setAdapter(adapter);
    }

    public RecyclerView.Adapter getAdapter() {
        return mRecyclerView.getAdapter();
    }

    /**
     * Needs the list's item animator to be a SimpleItemAnimator, as RecyclerView's default one is.
     */
    public void setSupportsChangeAnimations(boolean supportsChangeAnimations) {
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(supportsChangeAnimations);
    }

    public void showProgress() {
        mEmptyView.setVisibility(GONE);
        mProgressBar.setVisibility(VISIBLE);
    }

    public void showEmptyText(String text, OnClickListener onRetryClickListener) {
        mProgressBar.setVisibility(GONE);
        mEmptyView.setText(text);
        mEmptyView.setOnClickListener(onRetryClickListener);
        mEmptyView.setVisibility(VISIBLE);
    }

    private void showContent() {
        mProgressBar.setVisibility(GONE);
        // A change that leaves the adapter empty keeps the empty text on screen. Only full changes
        // and range insertions reach here, not removals.
        if (mRecyclerView.getAdapter() != null && mRecyclerView.getAdapter().getItemCount() > 0) {
            mEmptyView.setVisibility(GONE);
        }
    }
}

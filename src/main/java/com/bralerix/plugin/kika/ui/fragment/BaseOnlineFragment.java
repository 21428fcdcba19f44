/*
 * Adds to BaseFragment a helper that gives a list an even 4dp padding on all four sides.
 */
package com.bralerix.plugin.kika.ui.fragment;

import android.support.v7.widget.RecyclerView;

import com.bralerix.plugin.kika.utils.DataTools;

/**
 * An online list of the store (themes, stickers, emoji, sounds).
 */
public class BaseOnlineFragment extends BaseFragment {
    private static final int LIST_PADDING_DP = 4;

    protected void resetPadding(RecyclerView recyclerView) {
        // At density 2.0, 4dp becomes 8px.
        int padding = DataTools.dp2px(recyclerView.getContext(), LIST_PADDING_DP);
        recyclerView.setPadding(padding, padding, padding, padding);
        // Lets items scroll through the padding instead of being cut off at its edge.
        recyclerView.setClipToPadding(false);
    }
}

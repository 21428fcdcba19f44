/*
 * Maps each LayoutItemEntry to a view holder chosen by the entry's own type, and binds it by
 * handing the whole entry to the holder's setEntry. Slider, single, double and linear holders get
 * click listeners that route taps to BaseViewHolder.clickContent, which opens the tapped item's
 * screen; banner, title and list holders are returned as created. Every slider holder is
 * remembered so the host can start its auto-cycling in onResume, stop it in onPause and release it
 * in onDestroyView. That list is emptied only by onDestroyView, so recycled slider holders stay in
 * it until then.
 */
package com.bralerix.plugin.kika.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bralerix.plugin.kika.model.LayoutItemEntry;
import com.bralerix.plugin.kika.model.app.Item;
import com.bralerix.plugin.kika.ui.adapter.holder.BaseViewHolder;
import com.bralerix.plugin.kika.ui.adapter.holder.ItemBannerViewHolder;
import com.bralerix.plugin.kika.ui.adapter.holder.ItemDoubleViewHolder;
import com.bralerix.plugin.kika.ui.adapter.holder.ItemLinearViewHolder;
import com.bralerix.plugin.kika.ui.adapter.holder.ItemListViewHolder;
import com.bralerix.plugin.kika.ui.adapter.holder.ItemSingleViewHolder;
import com.bralerix.plugin.kika.ui.adapter.holder.ItemSliderViewHolder;
import com.bralerix.plugin.kika.ui.adapter.holder.ItemTitleViewHolder;
import com.bralerix.plugin.kika.widget.AutoMoreRecyclerView;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a store page, one view type per kind of entry.
 */
public class LayoutListAdapter extends AutoMoreRecyclerView.Adapter {
    /**
     * Replaced as a whole by setList and indexed by the normal positions the base adapter passes
     * in.
     */
    private final List<LayoutItemEntry> mEntries = new ArrayList<>();
    /**
     * Every slider holder created so far, including ones scrolled off screen; only onDestroyView
     * empties it.
     */
    private final List<ItemSliderViewHolder> mSliders = new ArrayList<>();

    /**
     * The entries are copied, so later changes to the caller's list are not seen until setList is
     * called again.
     */
    public void setList(List<LayoutItemEntry> entries) {
        mEntries.clear();
        mEntries.addAll(entries);
        notifyDataSetChanged();
    }

    /**
     * Reads the type from the entry list, so the position must be below getNormalItemCount.
     */
    public boolean isSingleItemView(int position) {
        return getNormalItemViewType(position) == LayoutItemEntry.TYPE_SINGLE;
    }

    @Override
    public int getNormalItemCount() {
        return mEntries.size();
    }

    @Override
    public int getNormalItemViewType(int position) {
        // The entry's type is used directly as the view type, so each LayoutItemEntry type
        // constant selects a holder class below.
        return mEntries.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateNormalViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        switch (viewType) {
            case LayoutItemEntry.TYPE_BANNER:
                return ItemBannerViewHolder.holder(inflater, parent, viewType);
            case LayoutItemEntry.TYPE_TITLE:
                return ItemTitleViewHolder.holder(inflater, parent, viewType);
            case LayoutItemEntry.TYPE_SLIDER:
                final ItemSliderViewHolder slider = ItemSliderViewHolder.holder(inflater, parent, viewType);
                slider.setOnSliderItemClickListener(new ItemSliderViewHolder.OnSliderItemClickListener() {
                    @Override
                    public void onClick(BaseSliderView sliderView, Item item) {
                        // The holder's own itemView is passed only as a source of a Context for
                        // opening the item.
                        slider.clickContent(slider.itemView, item);
                    }
                });
                // Kept so cycling can be started, stopped and cleaned up from the host's
                // lifecycle.
                mSliders.add(slider);
                return slider;
            case LayoutItemEntry.TYPE_SINGLE:
                final ItemSingleViewHolder single = ItemSingleViewHolder.holder(inflater, parent, viewType);
                single.setOnActionClickListener(new ItemSingleViewHolder.OnActionClickListener() {
                    @Override
                    public void onActionClick(View v, Item item) {
                        // v is the tapped view inside the row, which supplies the Context for the
                        // screen that opens.
                        single.clickContent(v, item);
                    }
                });
                return single;
            case LayoutItemEntry.TYPE_DOUBLE:
                final ItemDoubleViewHolder pair = ItemDoubleViewHolder.holder(inflater, parent, viewType);
                pair.setOnActionClickListener(new ItemDoubleViewHolder.OnActionClickListener() {
                    @Override
                    public void onActionClick(View v, Item item) {
                        pair.clickContent(v, item);
                    }
                });
                return pair;
            case LayoutItemEntry.TYPE_LINEAR:
                final ItemLinearViewHolder linear = ItemLinearViewHolder.holder(inflater, parent, viewType);
                linear.setOnActionClickListener(new ItemLinearViewHolder.OnActionClickListener() {
                    @Override
                    public void onActionClick(View v, Item item) {
                        linear.clickContent(v, item);
                    }
                });
                return linear;
            default:
                // TYPE_LIST and any type not listed above get the list holder.
                return ItemListViewHolder.holder(inflater, parent, viewType);
        }
    }

    /**
     * Each holder draws itself from the whole entry; the cast relies on every holder created above
     * extending BaseViewHolder.
     */
    @Override
    public void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((BaseViewHolder) holder).setEntry(mEntries.get(position));
    }

    /**
     * Restarts cycling on every remembered slider, including holders now off screen.
     */
    public void onResume() {
        for (ItemSliderViewHolder slider : mSliders) {
            slider.startAutoCycle();
        }
    }

    public void onPause() {
        for (ItemSliderViewHolder slider : mSliders) {
            // Stops through the holder's sliderLayout, while resuming goes through the holder's
            // own startAutoCycle.
            slider.sliderLayout.stopAutoCycle();
        }
    }

    public void onDestroyView() {
        for (ItemSliderViewHolder slider : mSliders) {
            slider.clean();
        }
        // Holders created after this are tracked afresh; the cleaned ones are no longer reached by
        // onResume or onPause.
        mSliders.clear();
    }
}

/*
 * Turns an entry's items into an image slider. setEntry rebuilds the slider with one
 * RecommendSliderView per item. Each view shows its item's image and reports taps, with that item,
 * to the listener set by setOnSliderItemClickListener. The owner controls cycling: startAutoCycle
 * begins auto-advancing, and clean stops it and removes every slide.
 */
package com.bralerix.plugin.kika.ui.adapter.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.emoji.ikeyboard.theme.LovelyPanda.R;
import com.bralerix.plugin.kika.model.LayoutItemEntry;
import com.bralerix.plugin.kika.model.app.Item;
import com.bralerix.plugin.kika.online.RecommendSliderView;

import java.util.List;

public class ItemSliderViewHolder extends BaseViewHolder {

    public SliderLayout sliderLayout;
    /**
     * Read when a slide is tapped, so it can be set after setEntry. While it is null, taps are
     * ignored.
     */
    private OnSliderItemClickListener mOnSliderItemClickListener;

    public ItemSliderViewHolder(View itemView) {
        super(itemView);
        sliderLayout = itemView.findViewById(R.id.slider_layout);
    }

    public static ItemSliderViewHolder holder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return new ItemSliderViewHolder(view(inflater, parent, viewType));
    }

    public static View view(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return inflater.inflate(R.layout.home_item_slider, parent, false);
    }

    public void setOnSliderItemClickListener(OnSliderItemClickListener listener) {
        mOnSliderItemClickListener = listener;
    }

    @Override
    public void setEntry(LayoutItemEntry itemEntry) {
        if (null != itemEntry) {
            initSlider(itemEntry.getItems());
        }
    }

    private void initSlider(List<Item> data) {
        // A missing slider layout, or a null or empty list, returns early and leaves the previous
        // slides and visibility untouched.
        if (sliderLayout == null || data == null || data.size() == 0) {
            return;
        }
        // Old slides are removed first, so rebinding a recycled holder does not append to the
        // previous entry's slides.
        sliderLayout.removeAllSliders();
        sliderLayout.setVisibility(View.VISIBLE);
        for (int i = 0; i < data.size(); i++) {
            final RecommendSliderView sliderView = new RecommendSliderView(
                    itemView.getContext());
            // Each iteration captures its own sliderView and item, so a tap reports the tapped
            // slide's own item.
            final Item item = data.get(i);
            sliderView.setUrl(item.image);
            sliderView.setOnSliderClickListener(
                    new BaseSliderView.OnSliderClickListener() {
                        @Override
                        public void onSliderClick(BaseSliderView slider) {
                            if (mOnSliderItemClickListener != null) {
                                mOnSliderItemClickListener
                                        .onClick(sliderView, item);
                            }
                        }
                    });
            sliderLayout.addSlider(sliderView);
        }
    }

    public void clean() {
        if (sliderLayout != null) {
            sliderLayout.stopAutoCycle();
            sliderLayout.removeAllSliders();
        }
    }

    public void startAutoCycle() {
        // Requires sliderLayout to be present, since no null check is made here.
        sliderLayout.startAutoCycle();
    }

    public interface OnSliderItemClickListener {
        void onClick(BaseSliderView sliderView, Item item);
    }
}

/*
 * Shows a list of banners as a slider inside a list item. setEntry rebuilds the SliderLayout from
 * scratch with one RecommendSliderView per Banner, and each view gets a click handler that opens
 * the sticker detail screen for the banner's jump target and logs the banner name. clean stops
 * automatic cycling and removes the slides when the slider is no longer needed.
 */
package com.bralerix.plugin.kika.ui.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.emoji.ikeyboard.theme.LovelyPanda.R;
import com.bralerix.plugin.event.KAE;
import com.bralerix.plugin.kika.model.app.Banner;
import com.bralerix.plugin.kika.online.RecommendSliderView;
import com.bralerix.plugin.kika.sticker.StickerUtils;

import java.util.List;

public class StickerSliderViewHolder extends RecyclerView.ViewHolder {

    public SliderLayout sliderLayout;

    public StickerSliderViewHolder(View itemView) {
        super(itemView);
        sliderLayout = (SliderLayout) itemView.findViewById(R.id.slider_layout);
    }

    public static StickerSliderViewHolder holder(LayoutInflater inflater, ViewGroup parent) {
        // The layout comes from the static view method, so callers can also inflate it without
        // creating a holder.
        return new StickerSliderViewHolder(view(inflater, parent));
    }

    private void initSlider(List<Banner> data) {
        // A null or empty list leaves the current slides and visibility as they are.
        if (sliderLayout != null && data != null && data.size() != 0) {
            // Removing the old slides first stops repeated binds from adding the same banners
            // again.
            sliderLayout.removeAllSliders();
            sliderLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < data.size(); i++) {
                final RecommendSliderView sliderView = new RecommendSliderView(itemView.getContext());
                final Banner stickerBanner = data.get(i);
                sliderView.setUrl(data.get(i).bannerPic);
                // The index is copied into a final local so that each click listener captures its
                // own position; for example, the third banner passes 2.
                final int position = i;
                sliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                    @Override
                    public void onSliderClick(BaseSliderView slider) {
                        StickerUtils.gotoStickerDetailActivity(sliderView.getContext(), stickerBanner.jumpTarget, position);
                        KAE.LogEvent(sliderView.getContext(), "sticker_recommend", "banner", "item", "name", stickerBanner.bannerName);
                    }
                });
                sliderLayout.addSlider(sliderView);
            }
        }
    }

    public static View view(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.home_item_slider, parent, false);
    }

    /**
     * Both steps are skipped if the slider layout was not found in the inflated view.
     */
    public void clean() {
        if (sliderLayout != null) {
            sliderLayout.stopAutoCycle();
            sliderLayout.removeAllSliders();
        }
    }

    public void setEntry(List<Banner> data) {
        // Null is rejected here, and initSlider also ignores an empty list.
        if (data == null) return;
        initSlider(data);
    }

    public void setPadding(int left, int top, int right, int bottom) {
        if (sliderLayout != null) {
            sliderLayout.setPadding(left, top, right, bottom);
        }
    }
}

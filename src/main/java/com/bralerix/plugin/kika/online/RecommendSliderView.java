/*
 * setUrl stores the address through the base slider's image(), and getView builds a fresh
 * ImageView on each call, loads that address into it with Glide and reports taps to whatever
 * slider click listener the base class holds.
 */
package com.bralerix.plugin.kika.online;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.emoji.ikeyboard.theme.LovelyPanda.R;

/**
 * A slider page that shows its image URL with Glide.
 */
public class RecommendSliderView extends BaseSliderView {

    public RecommendSliderView(Context context) {
        super(context);
    }

    public void setUrl(String url) {
        image(url);
    }

    @Override
    public View getView() {
        // A new view is built on every call, so nothing is reused between calls.
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // A failed load shows the default gray color in place of the picture.
        Glide.with(getContext()).load(getUrl()).centerCrop().error(R.color.default_gray).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until a slider click listener has been set.
                if (mOnSliderClickListener != null) {
                    mOnSliderClickListener.onSliderClick(RecommendSliderView.this);
                }
            }
        });
        return imageView;
    }
}

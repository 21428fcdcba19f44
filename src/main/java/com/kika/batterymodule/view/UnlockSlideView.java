/*
 * Moves the given child with the slide and fades it as it nears the far end.
 */
package com.kika.batterymodule.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The lock screen's slide-to-unlock bar: its hint view follows the finger and fades.
 */
public class UnlockSlideView extends SlideBar {
    private View mChildView;

    public UnlockSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChildView(View childView) {
        mChildView = childView;
    }

    @Override
    protected void onSlide(float offset) {
        if (mChildView != null) {
            mChildView.setTranslationX(offset);
            // Width 500 and offset 250 give alpha 0.5, and 500 or more gives 0. A zero width,
            // before layout, keeps it opaque.
            mChildView.setAlpha(getWidth() == 0 ? 1 : Math.max(0, 1 - offset / getWidth()));
        }
    }
}

/*
 * Measures as a normal image view, then replaces the height with the width times mRatio.
 */
package com.bralerix.plugin.views.widgets;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An image whose height is its width times the ratio (when a ratio is set).
 */
public class RatioImageView extends AppCompatImageView {
    private float mRatio;

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRatio(float ratio) {
        mRatio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A ratio of 0, the default, or below keeps the normal measurement.
        if (mRatio > 0) {
            int width = getMeasuredWidth();
            // Truncates, so width 301 at ratio 0.5 gives 150. The height spec is not consulted
            // here.
            setMeasuredDimension(width, (int) (width * mRatio));
        }
    }
}

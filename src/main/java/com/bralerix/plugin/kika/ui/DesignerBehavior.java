/*
 * Moves and resizes the designer avatar as the app bar changes. layoutDependsOn ties the ImageView
 * to any AppBarLayout sibling. On each app bar change, onDependentViewChanged moves the avatar
 * from its expanded position and size toward a smaller spot in the toolbar. maybeInitProperties
 * captures the start and end values lazily on the first changes, and the avatar is then placed by
 * linear interpolation on how far the bar is still expanded.
 */
package com.bralerix.plugin.kika.ui;

import android.content.Context;
import android.os.Build;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.emoji.ikeyboard.theme.LovelyPanda.R;

/**
 * Designer Behavior: moves and shrinks the avatar as the app bar collapses.
 */
public class DesignerBehavior extends CoordinatorLayout.Behavior<ImageView> {
    private float mChildMaxSize;
    private final Context mContext;
    private int mMarginTop;
    private int mToolbarHeight;
    private int mFinalXPosition;
    private int mFinalYPosition;
    private int mStartXPosition;
    private int mStartYPosition;
    private int mFinalHeight;
    private int mStartHeight;
    private int mDependencyStartHeight;

    public DesignerBehavior(Context context, AttributeSet attrs) {
        mContext = context;
        init();
        mMarginTop = context.getResources().getDimensionPixelSize(
                R.dimen.designer_avatar_margin_top);
    }

    private void bindDimensions() {
        mChildMaxSize = mContext.getResources().getDimension(R.dimen.designer_avatar_max_size);
    }

    private void init() {
        bindDimensions();
    }

    private void maybeInitProperties(ImageView child, View dependency) {
        // Zero marks a value as not yet captured, so each value is measured on the first call
        // where it reads nonzero. A start value that is genuinely 0 is read again on every call.
        if (mToolbarHeight == 0) {
            Toolbar toolbar = (Toolbar) dependency.findViewById(R.id.toolbar);
            if (toolbar != null) {
                mToolbarHeight = toolbar.getHeight();
            }
        }
        if (mFinalHeight == 0) {
            mFinalHeight = mContext.getResources().getDimensionPixelOffset(
                    R.dimen.designer_avatar_min_size);
        }
        if (mStartYPosition == 0) {
            mStartYPosition = (int) child.getY();
        }
        if (mFinalYPosition == 0) {
            // Centers the final avatar height vertically in the toolbar, below the status bar.
            // With a 72 px status bar, a 168 px toolbar and a 100 px final height, this gives 72 +
            // 34 = 106.
            mFinalYPosition = getStatusBarHeight() + (mToolbarHeight - mFinalHeight) / 2;
        }
        if (mStartHeight == 0) {
            mStartHeight = child.getHeight();
        }
        if (mStartXPosition == 0) {
            mStartXPosition = (int) child.getX();
        }
        if (mDependencyStartHeight == 0) {
            mDependencyStartHeight = dependency.getHeight();
        }
        if (mFinalXPosition == 0) {
            // The final X is one toolbar height plus the material action bar content inset.
            mFinalXPosition = mToolbarHeight
                    + mContext.getResources().getDimensionPixelOffset(
                    android.support.design.R.dimen.abc_action_bar_content_inset_material);
        }
    }

    /**
     * Returns 0 below Lollipop or when the system dimension is not found, and the final Y position
     * then ignores the status bar.
     */
    public int getStatusBarHeight() {
        int result = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int resourceId =
                    mContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = mContext.getResources().getDimensionPixelSize(resourceId);
            }
        }
        return result;
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, ImageView child, View dependency) {
        return dependency instanceof AppBarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, ImageView child,
            View dependency) {
        maybeInitProperties(child, dependency);
        // The factor is 1 when the bar is at its start height and 0 when only the status bar and
        // toolbar remain. For example, a start height of 600 with 72 and 168 gives a range of 360,
        // and a bottom of 420 gives (420 - 240) / 360 = 0.5, which moves the avatar halfway.
        int maxScrollDistance = mDependencyStartHeight - getStatusBarHeight() - mToolbarHeight;
        float expandedPercentageFactor =
                (float) (dependency.getBottom() - getStatusBarHeight() - mToolbarHeight)
                        / maxScrollDistance;

        float distanceYToSubtract =
                ((mStartYPosition - mFinalYPosition) * (1f - expandedPercentageFactor));
        float distanceXToSubtract =
                ((mStartXPosition - mFinalXPosition) * (1f - expandedPercentageFactor));
        float heightToSubtract =
                ((mStartHeight - mFinalHeight) * (1f - expandedPercentageFactor));

        child.setY(mStartYPosition - distanceYToSubtract);
        child.setX(mStartXPosition - distanceXToSubtract);

        CoordinatorLayout.LayoutParams lp =
                (CoordinatorLayout.LayoutParams) child.getLayoutParams();
        // Width and height both start from mStartHeight, so the avatar stays square as it shrinks.
        lp.width = (int) (mStartHeight - heightToSubtract);
        lp.height = (int) (mStartHeight - heightToSubtract);
        child.setLayoutParams(lp);
        // Returning true tells the CoordinatorLayout that the child's layout changed.
        return true;
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, ImageView child, int layoutDirection) {
        return super.onLayoutChild(parent, child, layoutDirection);
    }
}

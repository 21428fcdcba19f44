/*
 * Lets the user drag the first child away from a chosen edge to close the hosting activity.
 * onInterceptTouchEvent records where a gesture goes down and takes over the events once the
 * finger has gone more than the touch slop away from the edge. onTouchEvent then moves the child
 * with the finger and, on lift, either finishes the activity or animates the child back. Both
 * methods measure from the same down point through dragDistance.
 */
package com.bralerix.plugin.kika.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Its content follows a drag that starts from the drag edge; dragged past a third of the layout,
 * the activity closes, else the content goes back.
 */
public class SwipeBackLayout extends FrameLayout {
    private final int mTouchSlop;
    private DragEdge mDragEdge = DragEdge.LEFT;
    private float mDownX;
    private float mDownY;
    private boolean mDragging;

    public enum DragEdge {
        LEFT, TOP, RIGHT, BOTTOM
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDragEdge(DragEdge dragEdge) {
        mDragEdge = dragEdge;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = event.getX();
            mDownY = event.getY();
            mDragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // A move toward the edge gives a negative distance, so it is never intercepted and
            // stays with the children.
            mDragging = dragDistance(event) > mTouchSlop;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View content = getChildAt(0);
        // Clamped at 0 so the content never moves past its resting place toward the edge.
        float distance = Math.max(0, dragDistance(event));
        boolean vertical = mDragEdge == DragEdge.TOP || mDragEdge == DragEdge.BOTTOM;
        // LEFT and TOP push the content right or down, while RIGHT and BOTTOM push it left or up.
        float sign = mDragEdge == DragEdge.LEFT || mDragEdge == DragEdge.TOP ? 1 : -1;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (vertical) {
                    content.setTranslationY(sign * distance);
                } else {
                    content.setTranslationX(sign * distance);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                // A cancel is judged like a lift. With the RIGHT edge and a 900 px wide layout, a
                // finger gone 400 px left passes 300 and finishes the activity, while 250 px
                // slides the content back.
                if (distance > (vertical ? getHeight() : getWidth()) / 3f && getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                } else {
                    content.animate().translationX(0).translationY(0).start();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** How far the finger has gone from where it went down, in the direction away from the edge. */
    private float dragDistance(MotionEvent event) {
        switch (mDragEdge) {
            case TOP:
                return event.getY() - mDownY;
            case BOTTOM:
                return mDownY - event.getY();
            case RIGHT:
                return mDownX - event.getX();
            // LEFT falls here, so a finger moving right gives a positive distance.
            default:
                return event.getX() - mDownX;
        }
    }
}

package com.kika.batterymodule.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A bar the user slides a finger along; a slide that passes the end triggers it.
 */
public class SlideBar extends FrameLayout {
    /** The direction a trigger reports: the slide went to the right end. */
    public static final int DIRECTION_RIGHT = 1;
    /** How much of the bar's width a slide must pass to trigger it. */
    private static final float TRIGGER_FRACTION = 0.8f;

    private OnTriggerListener mOnTriggerListener;
    private float mDownX;

    public interface OnTriggerListener {
        void onTrigger(int dir);
    }

    public SlideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTriggerListener(OnTriggerListener listener) {
        mOnTriggerListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float offset = Math.max(0, event.getX() - mDownX);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                onSlide(offset);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onSlide(0);
                if (event.getActionMasked() == MotionEvent.ACTION_UP && offset >= getWidth() * TRIGGER_FRACTION
                        && mOnTriggerListener != null) {
                    mOnTriggerListener.onTrigger(DIRECTION_RIGHT);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** The finger is offset pixels from where it went down (0 when it lifts). */
    protected void onSlide(float offset) {
    }
}

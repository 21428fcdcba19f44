/*
 * Stand-in for the locker library's locker (net.afpro.lockerbase): lock() puts the app's lock screen
 * view over everything, in a window of its own; unlock() removes it.
 */
package net.afpro.lockerbase;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

public class Locker {
    private final Context mContext;
    private final ViewFactory mViewFactory;
    private View mView;

    /** Makes the lock screen view. */
    public interface ViewFactory {
        View create(Context context);
    }

    Locker(Context context, ViewFactory viewFactory) {
        mContext = context;
        mViewFactory = viewFactory;
    }

    public void lock() {
        if (mView != null) {
            return;
        }
        mView = mViewFactory.create(mContext);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_FULLSCREEN,
                PixelFormat.OPAQUE);
        windowManager().addView(mView, params);
    }

    public void unlock() {
        if (mView != null) {
            windowManager().removeView(mView);
            mView = null;
        }
    }

    private WindowManager windowManager() {
        return (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
    }
}

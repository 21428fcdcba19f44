package com.bralerix.plugin;

import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;

import com.bralerix.plugin.kika.utils.PackageUtil;
import com.bralerix.plugin.managers.AdManager;
import com.bralerix.plugin.views.LockScreen;
import com.emoji.ikeyboard.theme.LovelyPanda.R;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdRequest;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import storeserver.StoreServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the tests share: Robolectric keeps static state from one test to the next. */
public class TestSupport {

    /** Resets the ad layer. */
    public static void resetAds(boolean fbInstalled) throws Exception {
        // Drops the singleton and empties the shared ad map before init, so the new AdManager
        // starts from nothing left by an earlier test.
        forgetInstance(AdManager.class);
        AdManager.mAdMap.clear();
        AdManager.isShowAd = false;
        AdManager.getInstance().init();
        // Both noFill flags go back to false before each test.
        NativeAd.noFill = false;
        AdRequest.noFill = false;
        PackageUtil.isFbInstalled = fbInstalled;
    }

    /** Drops a singleton, so that the next getInstance() makes a new one for this test. */
    public static void forgetInstance(Class<?> singleton) throws Exception {
        // The class must keep its instance in a static field named mInstance, or
        // NoSuchFieldException is thrown.
        Field instance = singleton.getDeclaredField("mInstance");
        instance.setAccessible(true);
        // A null receiver, because the field is static.
        instance.set(null, null);
    }

    public static void idle() {
        // Runs only the tasks already due on the main looper; it does not wait for replies still
        // on their way.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (requests answer on it), for at most five seconds. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        // At most 500 rounds of idling plus a 10 ms sleep, about five seconds, checking before
        // each round.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            idle();
            Thread.sleep(10);
        }
        // A last idle runs work posted during the final sleep before the last check.
        idle();
        assertTrue("timed out", condition.call());
    }

    /** Lays the list out on a 480x800 screen scrolled to the position, and answers that position's holder. */
    public static RecyclerView.ViewHolder holderAt(RecyclerView list, int position) {
        // Scrolling first makes the layout bind that position; a position not laid out has no
        // holder and null is answered.
        list.scrollToPosition(position);
        idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position);
    }

    /** Detaches and attaches the store section's list fragment, as when its view is made again. */
    public static void recreateOnlineList(FragmentActivity activity) {
        FragmentManager manager = activity.getSupportFragmentManager()
                .findFragmentById(R.id.navigation_container).getChildFragmentManager();
        Fragment list = manager.findFragmentById(R.id.fragment_container);
        // Detaching destroys the fragment's view and attaching makes a new one, while the fragment
        // instance stays.
        manager.beginTransaction().detach(list).commitNow();
        manager.beginTransaction().attach(list).commitNow();
    }

    /** The lock screens the locker has put over everything. */
    public static List<LockScreen> lockScreens() {
        WindowManager windowManager = (WindowManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.WINDOW_SERVICE);
        List<LockScreen> screens = new ArrayList<>();
        // Robolectric's window manager shadow records every view added to it.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            if (view instanceof LockScreen) {
                screens.add((LockScreen) view);
            }
        }
        return screens;
    }

    /** Runs the store server stand-in around each test. */
    public static class StoreServerRule extends ExternalResource {
        public StoreServer server;

        @Override
        protected void before() throws Throwable {
            // A fresh server for each test; after() stops it even when the test fails.
            server = StoreServer.start();
        }

        @Override
        protected void after() {
            server.stop();
        }
    }
}

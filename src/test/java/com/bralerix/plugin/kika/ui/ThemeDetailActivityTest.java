/*
 * Exercises the theme detail screen: loading a theme from a bare Item, opening the store page on
 * download, showing a snackbar when nothing can open the link, disabling download for an installed
 * package, opening the designer, and closing by back button or swipe. Screens are launched through
 * ThemeDetailActivity.newIntent, which is given an Item in one test and a full Theme in the rest.
 * Intents the screen starts are read back from the application shadow instead of being opened.
 * setUp calls TestSupport.resetAds(false) before each test, and the StoreServerRule field wraps
 * each one.
 */
package com.bralerix.plugin.kika.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bralerix.plugin.TestSupport;
import com.bralerix.plugin.kika.model.app.Designer;
import com.bralerix.plugin.kika.model.app.Item;
import com.bralerix.plugin.kika.model.app.Theme;
import com.emoji.ikeyboard.theme.LovelyPanda.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ThemeDetailActivityTest {
    @Rule
    public final TestSupport.StoreServerRule mStore = new TestSupport.StoreServerRule();
    private final Application mApp = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.resetAds(false);
    }

    @Test
    public void openedWithAnItemFetchesTheThemeAndItsDesignerThenDownloads() throws Exception {
        // Only the key and name are set. The designer and the store link asserted below come from
        // the screen's own fetch.
        Item item = new Item();
        item.key = "sleepy_panda";
        item.name = "Sleepy Panda";
        final Activity activity = Robolectric.buildActivity(ThemeDetailActivity.class,
                ThemeDetailActivity.newIntent(mApp, item)).setup().get();
        // The designer row becoming visible is the sign that the fetch has finished, so the author
        // text is checked only after it.
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(R.id.layout_designer).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("Designed by Panda Studio", text(activity, R.id.text_author));

        activity.findViewById(R.id.button_download).performClick();
        // getNextStartedActivity returns the intent the click just started, here one aimed at the
        // Play Store package.
        Intent play = shadowOf(mApp).getNextStartedActivity();
        assertEquals("com.android.vending", play.getPackage());
        // The store link ends with the package id as its "id" parameter.
        assertTrue(play.getDataString().endsWith("id=com.emoji.ikeyboard.theme.SleepyPanda"));
        // A successful hand-off to the store finishes the screen, unlike the failing case in the
        // next test.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void downloadShowsTheSnackbarWhenNothingOpensTheLink() {
        // With checkActivities(true), Robolectric makes startActivity throw when no activity
        // resolves the intent, which drives the screen into its snackbar path.
        shadowOf(mApp).checkActivities(true);
        Activity activity = Robolectric.buildActivity(ThemeDetailActivity.class,
                ThemeDetailActivity.newIntent(mApp, theme())).setup().get();
        activity.findViewById(R.id.button_download).performClick();
        // Lets the posted snackbar show before its text is read.
        TestSupport.idle();
        assertEquals("No app can open this link", text(activity, android.support.design.R.id.snackbar_text));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void designerRowOpensTheDesignerAndAnInstalledThemeIsDownloaded() {
        Theme theme = theme();
        PackageInfo installed = new PackageInfo();
        installed.packageName = theme.pkgName;
        // Registering a package with the theme's pkgName makes the screen treat the theme as
        // installed, so the download button is disabled.
        shadowOf(mApp.getPackageManager()).installPackage(installed);
        Activity activity = Robolectric.buildActivity(ThemeDetailActivity.class,
                ThemeDetailActivity.newIntent(mApp, theme)).setup().get();
        assertFalse(activity.findViewById(R.id.button_download).isEnabled());

        // The designer row starts DesignerActivity and parcels the theme's author under
        // "key_designer".
        activity.findViewById(R.id.layout_designer).performClick();
        Intent designer = shadowOf(mApp).getNextStartedActivity();
        assertEquals(DesignerActivity.class.getName(), designer.getComponent().getClassName());
        assertEquals("panda_studio", ((Designer) designer.getParcelableExtra("key_designer")).key);
    }

    @Test
    public void backButtonAndSwipeClose() {
        Activity activity = Robolectric.buildActivity(ThemeDetailActivity.class,
                ThemeDetailActivity.newIntent(mApp, theme())).setup().get();
        activity.findViewById(R.id.btn_back).performClick();
        // Runs a second of posted main-looper work before checking, so a delayed close still takes
        // effect.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertTrue(activity.isFinishing());

        activity = Robolectric.buildActivity(ThemeDetailActivity.class,
                ThemeDetailActivity.newIntent(mApp, theme())).setup().get();
        // The drags below use half the layout height, so the layout must already be measured; a
        // zero height would make them go nowhere.
        View layout = activity.findViewById(R.id.layout_main);
        assertTrue(layout.getHeight() > 0);
        // Swipe down: press at y 10, move to 60, then to half the height, and release there. For
        // an 800-pixel layout the finger travels from 10 to 400.
        touch(layout, MotionEvent.ACTION_DOWN, 10);
        touch(layout, MotionEvent.ACTION_MOVE, 60);
        touch(layout, MotionEvent.ACTION_MOVE, layout.getHeight() / 2f);
        touch(layout, MotionEvent.ACTION_UP, layout.getHeight() / 2f);
        assertTrue(activity.isFinishing());
    }

    /**
     * Down time and event time are the same instant, and x is fixed at 50. The event is recycled
     * after dispatch to return it to the pool.
     */
    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 50, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * The downloadUrl's "id" parameter matches pkgName, which the install test uses to mark the
     * theme as installed.
     */
    private static Theme theme() {
        Theme theme = new Theme();
        theme.key = "sleepy_panda";
        theme.name = "Sleepy Panda";
        theme.downloadUrl = "https://play.google.com/store/apps/details?id=com.emoji.ikeyboard.theme.SleepyPanda";
        theme.pkgName = "com.emoji.ikeyboard.theme.SleepyPanda";
        theme.author = new Designer();
        theme.author.key = "panda_studio";
        theme.author.name = "Panda Studio";
        return theme;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}

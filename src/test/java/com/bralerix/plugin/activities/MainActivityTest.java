/*
 * Robolectric tests of the home flow. The splash screen hands over to MainActivity. Its
 * recommendation list starts with a header row holding Activate and More themes. The tests cover
 * where each click leads: the keyboard, Google Play, the store, a theme's detail page. They also
 * cover what the back key shows before the activity closes. The rule runs a local store server,
 * and the expected counts and titles come from its data. setUp turns ads off and makes DataCenter
 * start over, so each test begins from the same state. Tests that need ads turn them back on
 * themselves.
 */
package com.bralerix.plugin.activities;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.bralerix.plugin.TestSupport;
import com.bralerix.plugin.ad.AdConstants.AdUnit;
import com.bralerix.plugin.kika.NavigationActivity;
import com.bralerix.plugin.kika.model.app.Item;
import com.bralerix.plugin.kika.ui.ThemeDetailActivity;
import com.bralerix.plugin.managers.AdManager;
import com.bralerix.plugin.managers.DataCenter;
import com.bralerix.plugin.services.ActiveNotificationService;
import com.bralerix.plugin.state.InstalledState;
import com.emoji.ikeyboard.theme.LovelyPanda.R;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public final TestSupport.StoreServerRule mStore = new TestSupport.StoreServerRule();
    private final Application mApp = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.resetAds(false);
        // Without this, DataCenter state loaded by an earlier test could carry into this one and
        // change the list.
        TestSupport.forgetInstance(DataCenter.class);
    }

    @Test
    public void splashOpensTheHomeWithItsHeaderTheRecommendedThemesAndTheNativeAdCard() throws Exception {
        // With ads on, the list gains a native ad card. It has four rows here, against three in
        // the ads-off test below.
        TestSupport.resetAds(true);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Idling lets the splash's pending work run, so it finishes and starts MainActivity.
        TestSupport.idle();
        assertTrue(splash.isFinishing());
        Intent main = shadowOf(mApp).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        RecyclerView list = recommendations(Robolectric.buildActivity(MainActivity.class, main).setup().get(), 4);
        View header = TestSupport.holderAt(list, 0).itemView;
        assertEquals("Activate", text(header, R.id.btn_active));
        assertEquals("More themes", text(header, R.id.btn_more_theme));
        assertTrue(header.findViewById(R.id.keyboard_show).getVisibility() != View.GONE);
        // View type 2 marks the native ad row at position 1, between the header and the first
        // theme.
        assertEquals(2, list.getAdapter().getItemViewType(1));
        assertEquals("Install Now", text(TestSupport.holderAt(list, 1).itemView, R.id.nativeAdCallToAction));
        assertEquals("Sleepy Panda", text(TestSupport.holderAt(list, 2).itemView, R.id.text_title));
    }

    @Test
    public void activateWithoutTheKeyboardGuidesToItAndCancelsTheReminder() throws Exception {
        View header = header(Robolectric.buildActivity(MainActivity.class).setup().get());
        header.findViewById(R.id.btn_active).performClick();
        // Pressing Activate sets "shown" in the reminder service's preferences, which is how the
        // reminder is cancelled.
        assertTrue(ActiveNotificationService.getSp().getBoolean("shown", false));
        Dialog guide = ShadowDialog.getLatestDialog();
        assertEquals(mApp.getString(R.string.guide_install_ikey_title), text(guide.findViewById(R.id.tv_guide_title)));
        // "Get" closes the guide and opens the Play Store app with a market link for the keyboard
        // package. The "&" shows that more query parameters follow the id.
        guide.findViewById(R.id.btn_get).performClick();
        assertFalse(guide.isShowing());
        Intent play = shadowOf(mApp).getNextStartedActivity();
        assertEquals("com.android.vending", play.getPackage());
        assertTrue(play.getDataString().startsWith("market://details?id=com.emoji.ikeyboard&"));

        // The second pass checks that "Later" only closes the guide.
        header.findViewById(R.id.btn_active).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_later).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // null means nothing new was started, because the earlier Play intent was already taken
        // off the queue.
        assertNull(shadowOf(mApp).getNextStartedActivity());
    }

    @Test
    public void activateWithTheKeyboardOpensItWithTheTheme() throws Exception {
        // Registering a MAIN/LAUNCHER activity for the keyboard package makes it look installed
        // and launchable.
        ComponentName keyboard = new ComponentName("com.emoji.ikeyboard", "com.emoji.ikeyboard.Main");
        shadowOf(mApp.getPackageManager()).addActivityIfNotPresent(keyboard);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(mApp.getPackageManager()).addIntentFilterForActivity(keyboard, launcher);
        header(Robolectric.buildActivity(MainActivity.class).setup().get()).findViewById(R.id.btn_active).performClick();
        Intent open = shadowOf(mApp).getNextStartedActivity();
        assertEquals(keyboard, open.getComponent());
        // The theme's own package name travels as an extra so the keyboard knows which theme to
        // use.
        assertEquals(mApp.getPackageName(), open.getStringExtra(InstalledState.EXTRA_THEME_PACKAGE));
    }

    @Test
    public void moreThemesOpensTheStoreAndShowsTheInterstitial() throws Exception {
        View header = header(Robolectric.buildActivity(MainActivity.class).setup().get());
        // Idling lets the Ins_more interstitial finish loading before the click.
        TestSupport.idle();
        InterstitialAd more = AdManager.mAdMap.get(AdUnit.Ins_more.ordinal()).getAdmobAd();
        assertTrue(more.isLoaded());
        header.findViewById(R.id.btn_more_theme).performClick();
        assertEquals(NavigationActivity.class.getName(),
                shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());
        // isLoaded turning false after the click shows that the interstitial was used up by being
        // shown.
        assertFalse(more.isLoaded());
    }

    @Test
    public void aRecommendedThemeOpensItsDetailAndItsButtonGooglePlay() throws Exception {
        // With ads off there are three rows: the header and two themes, with Sleepy Panda at index
        // 1.
        RecyclerView list = recommendations(Robolectric.buildActivity(MainActivity.class).setup().get(), 3);
        View card = TestSupport.holderAt(list, 1).itemView.findViewById(R.id.iv_recommend);
        card.performClick();
        Intent detail = shadowOf(mApp).getNextStartedActivity();
        assertEquals(ThemeDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("sleepy_panda", ((Item) detail.getParcelableExtra("key_item")).key);
        // The card's own action button goes straight to the theme's Play page rather than to the
        // detail screen.
        card.findViewById(R.id.button_action).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.emoji.ikeyboard.theme.SleepyPanda",
                shadowOf(mApp).getNextStartedActivity().getDataString());
    }

    @Test
    public void backShowsTheHiLockerPromotionThenTheExitAdThenCloses() throws Exception {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Keys other than back are not consumed, so onKeyDown returns false.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        // Without com.hilocker installed, the first back opens the HiLocker promotion and keeps
        // MainActivity open. The second back finishes it.
        back(activity);
        assertEquals(HilockerAdActivity.class.getName(),
                shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());
        assertFalse(activity.isFinishing());
        back(activity);
        assertTrue(activity.isFinishing());

        // Once com.hilocker is installed and ads are on, the promotion is skipped. Back shows an
        // exit dialog with a native ad instead.
        PackageInfo hilocker = new PackageInfo();
        hilocker.packageName = "com.hilocker";
        shadowOf(mApp.getPackageManager()).installPackage(hilocker);
        TestSupport.resetAds(true);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling lets the native ad load before back is pressed, so the dialog has an ad to show.
        TestSupport.idle();
        back(activity);
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertEquals("Test Ad", text(exit.findViewById(R.id.native_ad_title)));
        assertFalse(activity.isFinishing());
        back(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void smartCrossPushShowsThePromotedApps() {
        // A push payload with openType "SmartCross" and a JSON data extra that holds a title and a
        // list of apps with names and package names.
        Intent push = new Intent(mApp, MainActivity.class)
                .putExtra("openType", "SmartCross")
                .putExtra("data", "{\"title\":\"More pandas\",\"apps\":[{\"name\":\"Panda Launcher\","
                        + "\"packageName\":\"com.panda.launcher\"}]}");
        Robolectric.buildActivity(MainActivity.class, push).setup();
        ShadowAlertDialog promoted = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("More pandas", promoted.getTitle().toString());
        assertEquals("Panda Launcher", promoted.getItems()[0].toString());
        // Picking the first item opens the Play page for that app's packageName.
        promoted.clickOnItem(0);
        assertEquals("https://play.google.com/store/apps/details?id=com.panda.launcher",
                shadowOf(mApp).getNextStartedActivity().getDataString());
    }

    /**
     * Back is sent as a DOWN followed by an UP, because an Activity acts on back at the key-up
     * that follows a tracked key-down.
     */
    private static void back(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /**
     * Row 0 of the recommendation list is the header. Unlike recommendations(), this helper does
     * not wait for the list to fill.
     */
    private static View header(Activity activity) {
        return TestSupport.holderAt((RecyclerView) activity.findViewById(R.id.rv_recommend), 0).itemView;
    }

    /**
     * The list fills after the store data arrives, so this waits until the adapter holds exactly
     * count rows.
     */
    private static RecyclerView recommendations(Activity activity, final int count) throws Exception {
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_recommend);
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == count;
            }
        });
        return list;
    }

    private static String text(View view, int id) {
        return text(view.findViewById(id));
    }

    /**
     * The view is cast to TextView, so passing any other view fails with ClassCastException.
     */
    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}

/*
 * Implements a full-screen lock view, inflated from a layout, that shows a wallpaper, a clock
 * refreshed every second, the battery level and an optional banner ad. After inflation, callers
 * pick a mode: asLocker wires the slide-to-unlock bar, the wallpaper button and the shared banner,
 * while asAd turns the whole view into a prompt that enables the locker. The banner is held in a
 * static BannerProvider, so every LockScreen instance shares one ad view and its load state. The
 * battery receiver is registered on attach and unregistered on detach, so those calls must stay
 * paired.
 */
package com.bralerix.plugin.views;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.emoji.ikeyboard.theme.LovelyPanda.R;
import com.google.android.gms.ads.AdView;
import com.kika.batterymodule.view.SlideBar;
import com.kika.batterymodule.view.UnlockSlideView;
import com.bralerix.plugin.activities.WallpaperActivity;
import com.bralerix.plugin.ad.AdConstants;
import com.bralerix.plugin.ad.AdListener;
import com.bralerix.plugin.kika.utils.BitmapUtils;
import com.bralerix.plugin.managers.AdManager;
import com.bralerix.plugin.managers.App;
import com.bralerix.plugin.utils.LockScreenInterstitial;
import com.smartcross.app.Tracker;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import net.afpro.lockerbase.LockConfig;
import net.afpro.lockerbase.utils.PhoneUtil;

public class LockScreen extends FrameLayout {

    /**
     * Static so a loaded banner outlives a single LockScreen and is moved into whichever container
     * asked for it last.
     */
    private static final BannerProvider bannerProvider;
    /**
     * Maps Calendar day constants (SUNDAY = 1 through SATURDAY = 7) to a Monday-first index into
     * the day-of-week string array.
     */
    private static final Map<Integer, Integer> dayOfWeekMap;
    /**
     * Tracks the banner through three steps: 0 means idle or reset, 1 means a load is in flight,
     * and 2 means loaded and reusable.
     */
    private static class BannerProvider {
        private AdView view = null;
        private int step = 0;
        private long loadTime = 0L;
        /**
         * Held weakly so the shared provider does not keep a detached lock screen's view tree
         * alive.
         */
        private WeakReference<ViewGroup> container = null;

        /**
         * Detaches the ad from any parent and returns to step 0, so the next fill starts a fresh
         * load.
         */
        private void resetToInitStep() {
            if (view != null) {
                ViewParent parent = view.getParent();
                if (parent instanceof ViewManager)
                    ((ViewManager) parent).removeView(view);
            }
            view = null;
            step = 0;
        }

        /**
         * Moves the ad into the current container only when it is not already there; it is
         * inserted at index 0 with full width and wrapped height, and the container is made
         * visible.
         */
        private void addToContainer() {
            ViewGroup containerView = container.get();
            if (containerView != null && view != null) {
                ViewParent parent = view.getParent();
                if (parent != containerView) {
                    if (parent instanceof ViewManager)
                        ((ViewManager) parent).removeView(view);
                    containerView.addView(view, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                containerView.setVisibility(VISIBLE);
            }
        }

        /**
         * Does nothing but reset when the app defines no banner unit id string, leaving the
         * container untouched.
         */
        private void doLoad() {
            int res = App.getContext().getResources().getIdentifier(
                    "ad_lock_ad_unit_id_banner",
                    "string",
                    App.getContext().getPackageName()
            );
            if (res == 0) {
                resetToInitStep();
                return;
            }
            final AdView v = new AdView(App.getContext());
            AdManager.getInstance().loadAdmobBannerAd(
                    AdConstants.AdUnit.Banner_locker.ordinal(),
                    v,
                    new AdListener() {

                        @Override
                        public void onAdStartLoad(boolean fromMediation) {

                        }

                        @Override
                        public void onAdLoadFailed() {
                            resetToInitStep();
                        }

                        @Override
                        public void onAdLoaded() {
                            // Marks the banner reusable and shows it in whatever container was set
                            // by the latest fill.
                            step = 2;
                            addToContainer();
                        }

                        @Override
                        public void onAdClosed() {

                        }

                        @Override
                        public void onAdClicked() {
                            // A click drops the current banner, so the next fill loads a new one,
                            // and it also unlocks the screen.
                            resetToInitStep();
                            LockConfig.locker.unlock();
                        }

                    }
            );
            view = v;
        }

        /**
         * While step is 1, only the container reference is updated, so a pending load lands in the
         * newest container once it succeeds.
         */
        public void fill(ViewGroup dest) {
            container = new WeakReference<>(dest);
            switch (step) {
                case 0:
                    step = 1;
                    loadTime = System.currentTimeMillis();
                    doLoad();
                    break;
                case 2:
                    // a loaded banner is reused for 12 hours
                    if (loadTime > System.currentTimeMillis() - 43200000L) {
                        addToContainer();
                    } else {
                        step = 1;
                        loadTime = System.currentTimeMillis();
                        doLoad();
                    }
                    break;
            }
        }

    }

    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Defaults to -1 when the intent has no level extra, which blanks the text instead of
            // showing a bogus percentage.
            int level = intent.getIntExtra("level", -1);
            if (level < 0) {
                battery.setText("");
            } else {
                battery.setText(getResources().getString(R.string.locker_battery_fmt, level));
            }
        }

    };

    private ImageView background;
    private RelativeLayout textFrame;
    private TextView battery;
    private TextView timeWeek;
    private TextView timeDate;
    private TextView timeTime;
    private SharedPreferences spLock;
    private String[] dayOfWeek;
    private String[] monthOfYear;

    private View action;
    private ImageView close;
    private ImageView wallpapers;
    private String layout;
    private UnlockSlideView slideToUnLock;

    /**
     * Caches the value last applied by setTextFrameMarginLeft, so the getter does not need to read
     * back the layout params.
     */
    private float textFrameMarginLeft = 0F;
    private Runnable updateTime = new Runnable() {

        private void doUpdate() {
            Calendar c = Calendar.getInstance();
            // Example: on a Sunday, Calendar.DAY_OF_WEEK is 1, the map gives 6, and the last entry
            // of the day array is shown.
            timeWeek.setText(dayOfWeek[dayOfWeekMap.get(c.get(Calendar.DAY_OF_WEEK))]);
            timeDate.setText(
                    getResources().getString(
                            R.string.locker_date_fmt,
                            monthOfYear[c.get(Calendar.MONTH)],
                            c.get(Calendar.DAY_OF_MONTH)
                    )
            );
            timeTime.setText(
                    getResources().getString(
                            R.string.locker_time_fmt,
                            c.get(Calendar.HOUR_OF_DAY),
                            c.get(Calendar.MINUTE)
                    )
            );
        }

        // Reposts itself every second, but not in the layout editor, where isInEditMode is true.
        private void pend() {
            if (!isInEditMode())
                postDelayed(this, 1000L);
        }

        @Override
        public void run() {
            doUpdate();
            pend();
        }

    };

    private float getTextFrameMarginLeft() {
        return textFrameMarginLeft;
    }

    private void setTextFrameMarginLeft(float marginLeft) {
        textFrameMarginLeft = marginLeft;
        // Assumes the text frame's parent gives it margin layout params; requestLayout is needed
        // for the new margin to take effect.
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) textFrame.getLayoutParams();
        mlp.leftMargin = (int) marginLeft;
        textFrame.requestLayout();
    }

    public LockScreen(Context context) {
        super(context);
    }

    public LockScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LockScreen(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Inflates with no parent, so the root's XML layout params are not applied; the root element
     * of lock_screen must be a LockScreen for the cast.
     */
    public static LockScreen inflate(Context context) {
        return (LockScreen) ((LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE
        )).inflate(R.layout.lock_screen, null, false);
    }

    public static LockScreen inflateToContent(Activity activity) {
        activity.setContentView(R.layout.lock_screen);

        // Relies on the layout's R.id.root being this class.
        return (LockScreen) activity.findViewById(R.id.root);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current level
        // right after registering.
        getContext().registerReceiver(batteryReceiver, intentFilter);

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getContext().unregisterReceiver(batteryReceiver);
    }

    /**
     * Uses the "bg_path" preference if set; otherwise it falls back to a bundled "locker" drawable
     * if the package has one, or plain black if it does not.
     */
    private void loadWallpaper() {
        String bgPath = spLock.getString("bg_path", null);
        int hitResult = getResources().getIdentifier("locker", "drawable", getContext().getPackageName());
        if (TextUtils.isEmpty(bgPath)) {
            if (hitResult != 0) {
                background.setBackgroundResource(hitResult);
            } else {
                background.setBackgroundColor(Color.BLACK);
            }
        } else {
            Glide.with(getContext())
                    .load(bgPath)
                    .placeholder(R.color.default_gray)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .error(R.color.default_gray)
                    .into(background);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Preferences, string arrays and child views must be looked up before updateTime.run and
        // loadWallpaper, which use them.
        spLock = getContext().getSharedPreferences("locker", Context.MODE_PRIVATE);
        dayOfWeek = getResources().getStringArray(R.array.locker_day_of_week);
        monthOfYear = getResources().getStringArray(R.array.locker_month_of_year);

        background = (ImageView) findViewById(R.id.background);
        textFrame = (RelativeLayout) findViewById(R.id.text_frame);
        battery = (TextView) findViewById(R.id.battery);
        timeWeek = (TextView) findViewById(R.id.time_week);
        timeDate = (TextView) findViewById(R.id.time_date);
        timeTime = (TextView) findViewById(R.id.time_time);
        slideToUnLock = (UnlockSlideView) findViewById(R.id.slide_bar);
        slideToUnLock.setChildView(findViewById(R.id.gradientView));
        action = findViewById(R.id.action);
        wallpapers = (ImageView) findViewById(R.id.wallpapers);
        close = (ImageView) findViewById(R.id.close);


        // Fills the clock at once and starts the one-second refresh loop.
        updateTime.run();

        findViewById(R.id.ads_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides only the container; the shared banner stays inside it and keeps its state.
                findViewById(R.id.ads_container).setVisibility(GONE);
            }
        });

        loadWallpaper();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        int absWidth = PhoneUtil.getDisplayWidth(getContext());
        int absHeight = PhoneUtil.getDisplayHeight(getContext());

        int trueWidth = r - l;
        int trueHeight = b - t;

        // Sizes the background to the full display and centres it, even when the view is smaller.
        // Example: with a 1080×1920 view on a 1080×2040 display, the background spans a top of -60
        // to a bottom of 1980.
        background.layout(
                (trueWidth - absWidth) / 2,
                (trueHeight - absHeight) / 2,
                absWidth + (trueWidth - absWidth) / 2,
                absHeight + (trueHeight - absHeight) / 2
        );
    }

    private void showAd() {
        // Sets the flag before showing; if the interstitial cannot be shown, the screen is locked
        // right away instead.
        App.waitAdForLock = true;
        if (!LockScreenInterstitial.instance.show()) {
            LockConfig.locker.lock();
        }
    }

    private void showWallpaperList() {
        // Unlocks before launching so the wallpaper list is not hidden behind the lock screen.
        LockConfig.locker.unlock();
        Context ctx = getContext();
        Intent intent = new Intent(ctx, WallpaperActivity.class);
        if (!(ctx instanceof Activity)) {
            // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        ctx.startActivity(intent);
    }

    /**
     * Promotion mode: a tap anywhere on the view either asks for the overlay permission (Android M
     * and above) or enables the locker, shows an ad and runs onSet. onClose may be null.
     */
    public LockScreen asAd(final Runnable onSet, final Runnable onClose) {
        layout = "LockScreenPromote";
        Tracker.onEvent(getContext(), layout, "Show");
        action.setVisibility(VISIBLE);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(getContext())) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                    intent.setData(Uri.parse("package:" + getContext().getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);
                    Toast.makeText(getContext(), R.string.locker_setting_guide, Toast.LENGTH_LONG).show();
                } else {
                    Tracker.onEvent(getContext(), layout, "SetLocker");
                    LockConfig.setLockerEnabled(true);
                    showAd();
                    onSet.run();
                }
            }
        });
        battery.setVisibility(GONE);
        close.setVisibility(VISIBLE);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClose != null)
                    onClose.run();
                Tracker.onEvent(getContext(), layout, "Close");
            }
        });

        // The ads hint is shown only when a banner unit id string exists and is not empty.
        int res = getResources().getIdentifier(
                "ad_lock_ad_unit_id_banner",
                "string",
                getContext().getPackageName()
        );
        if (res == 0 || TextUtils.isEmpty(getResources().getString(res)))
            return this;

        findViewById(R.id.ads_hint).setVisibility(VISIBLE);

        return this;
    }

    /**
     * Locker mode: preloads the interstitial, hooks up the unlock slider and the wallpaper button,
     * starts the wallpaper list fetch and fills the shared banner into ads_container.
     */
    public LockScreen asLocker() {
        layout = "LockScreen";

        LockScreenInterstitial.instance.load();
        slideToUnLock.setOnTriggerListener(new SlideBar.OnTriggerListener() {
            @Override
            public void onTrigger(int dir) {
                // trigger code 291 keeps the screen locked
                if (dir != 291) {
                    LockConfig.locker.unlock();
                }
            }
        });

        wallpapers.setVisibility(VISIBLE);
        wallpapers.setBackgroundDrawable(
                BitmapUtils.getColoredDrawable(
                        getContext(),
                        R.drawable.wallpaper_entrance,
                        R.color.lock_screen_font_color
                )
        );
        wallpapers.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onEvent(getContext(), layout, "ClickWallpaper");
                showWallpaperList();
            }
        });

        // Starts fetching wallpapers early so the list is ready if the user opens it.
        WallpaperActivity.Fetcher.initLoad(getContext());

        bannerProvider.fill((ViewGroup) findViewById(R.id.ads_container));

        Tracker.onEvent(getContext(), layout, "Show");
        return this;
    }

    static {
        dayOfWeekMap = new HashMap<>();
        dayOfWeekMap.put(Calendar.MONDAY, 0);
        dayOfWeekMap.put(Calendar.TUESDAY, 1);
        dayOfWeekMap.put(Calendar.WEDNESDAY, 2);
        dayOfWeekMap.put(Calendar.THURSDAY, 3);
        dayOfWeekMap.put(Calendar.FRIDAY, 4);
        dayOfWeekMap.put(Calendar.SATURDAY, 5);
        dayOfWeekMap.put(Calendar.SUNDAY, 6);

        // Created once per process, which is what lets the banner be shared across instances.
        bannerProvider = new BannerProvider();
    }

}

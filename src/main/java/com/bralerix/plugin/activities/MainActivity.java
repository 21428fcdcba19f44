/*
 * Runs the home screen: a two-column recommendation grid filled from DataCenter, plus a native ad
 * from AdManager, updated by local broadcasts when either arrives. onCreate builds the views and a
 * dialog for back-press ads, registers the receiver and handles the launch intent like a new one.
 * onPostCreate requests four ad slots, and onStart shows a splash interstitial unless a SmartCross
 * alert was just opened, then passes the IME state to the adapter. The first back press may open a
 * locker page, another promo page or a native ad dialog; the next one closes. onDestroy
 * unregisters the receiver and releases DataCenter data.
 */
package com.bralerix.plugin.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.emoji.ikeyboard.theme.LovelyPanda.R;
import com.facebook.ads.NativeAd;
import com.bralerix.plugin.ad.AdConstants;
import com.bralerix.plugin.kika.common.service.HandlerService;
import com.bralerix.plugin.kika.model.app.ResourceList;
import com.bralerix.plugin.kika.model.app.ResultData;
import com.bralerix.plugin.managers.AdManager;
import com.bralerix.plugin.managers.DataCenter;
import com.bralerix.plugin.managers.ImeStateManager;
import com.bralerix.plugin.services.ActiveNotificationService;
import com.bralerix.plugin.state.EmptyState;
import com.bralerix.plugin.state.State;
import com.bralerix.plugin.utils.AppUtils;
import com.bralerix.plugin.utils.SilentPushUtils;
import com.bralerix.plugin.views.adapters.RecommendAdapter;
import com.smartcross.app.SmartCross;
import com.smartcross.app.Tracker;
import com.smartcross.app.models.PushMsgContentSmartCrossList;

import java.util.HashMap;

import net.afpro.lockerbase.LockConfig;

public class MainActivity extends BaseActivity {
    /**
     * Static flag reset to false on both create and destroy.
     */
    public static boolean isShowAd = false;
    /**
     * Local broadcast actions the receiver listens for: the native ad has loaded, and the
     * recommendation data is ready.
     */
    public static String AD_LOAD_SUCCESS_ACTION = "com.bralerix.plugin.ad_load_success";
    public static String RD_LOAD_SUCCESS_ACTION = "RecommendDataReady";
    private RecommendAdapter mRecommendAdapter;
    private View mContentView;
    private boolean isShowAlert = false;
    /**
     * Starts as an EmptyState so the field is non-null before onStart replaces it with the real
     * IME state.
     */
    private State imeState = new EmptyState(null);
    private LocalBroadcastManager lbm;
    private BroadcastReceiver mBroadcastReceiver;
    private MaterialDialog mAdDialog;
    /**
     * Back-press counter: 0 runs the first-press branch, while any other value makes the next back
     * close the activity.
     */
    public int backTime;

    private void registerReceiver() {
        // The null check registers at most one receiver; lbm is set alongside it and used again in
        // onDestroy.
        if (mBroadcastReceiver == null) {
            mBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getAction().equals(AD_LOAD_SUCCESS_ACTION)) {
                        // Re-reads the ad from AdManager instead of trusting the broadcast, and
                        // updates the adapter only if it is loaded.
                        NativeAd ad = AdManager.getInstance().getFbAd(AdConstants.AdUnit.Native_recommend.ordinal());
                        if (ad != null && ad.isAdLoaded()) {
                            HandlerService.getInstance().getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mRecommendAdapter != null) {
                                        mRecommendAdapter.onAdLoaded();
                                        mRecommendAdapter.notifyDataSetChanged();
                                    }
                                }
                            });

                        }
                    } else if (intent.getAction().equals(RD_LOAD_SUCCESS_ACTION)) {
                        if (mRecommendAdapter != null) {
                            // Assumes DataCenter holds non-null recommendation data whenever this
                            // action is broadcast; unlike setupRecyclerView, there is no null or
                            // empty check here.
                            mRecommendAdapter.setData(((ResourceList) DataCenter.getInstance().getRecommendData().data).resourceList);
                            mRecommendAdapter.notifyDataSetChanged();
                        }
                    }
                }
            };
            lbm = LocalBroadcastManager.getInstance(this);
            IntentFilter intentFilter = new IntentFilter(AD_LOAD_SUCCESS_ACTION);
            intentFilter.addAction(RD_LOAD_SUCCESS_ACTION);
            lbm.registerReceiver(mBroadcastReceiver, intentFilter);
        }
    }

    private void setupRecyclerView() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_recommend);
        mRecommendAdapter = new RecommendAdapter(this);
        // A vertical grid with two spans per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(mRecommendAdapter);
        ResultData recommendData = DataCenter.getInstance().getRecommendData();
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Item 0 spans both columns and every other item spans one, so items 1 and 2 share
                // the second row.
                if (position == 0) {
                    return 2;
                }
                return 1;
            }
        });

        // Covers an ad that loaded before this activity existed, since its broadcast would already
        // have passed.
        NativeAd ad = AdManager.getInstance().getFbAd(AdConstants.AdUnit.Native_recommend.ordinal());
        if (ad != null && ad.isAdLoaded()) {
            mRecommendAdapter.onAdLoaded();
        }

        // Data is applied only when present and non-empty; otherwise the grid waits for
        // RD_LOAD_SUCCESS_ACTION.
        if (recommendData != null && ((ResourceList) recommendData.data).resourceList != null
                && ((ResourceList) recommendData.data).resourceList.size() > 0) {
            mRecommendAdapter.setData(((ResourceList) recommendData.data).resourceList);
            mRecommendAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set up the user interface
        mContentView = LayoutInflater.from(this).inflate(R.layout.activity_main, null);
        // The inflated root is kept in mContentView because onNewIntent passes it to
        // SmartCross.show.
        setContentView(mContentView);
        setupRecyclerView();
        // Built once and reused by every back-press ad; onPause dismisses it if it is showing.
        mAdDialog = new MaterialDialog.Builder(this).customView(R.layout.facebook_native_ad, false).build();
        isShowAd = false;
        registerReceiver();
        // The launch intent goes through the same path as later intents, so opens are tracked and
        // SmartCross launches are handled alike.
        onNewIntent(getIntent());
        ActiveNotificationService.trySchedule();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        isShowAd = false;
        // lbm is non-null whenever the receiver is, since both are set together in
        // registerReceiver.
        if (mBroadcastReceiver != null) {
            lbm.unregisterReceiver(mBroadcastReceiver);
        }
        SilentPushUtils.setLastUsedTime(this);
        DataCenter.getInstance().releaseAll();
        if(mRecommendAdapter!=null) {
            mRecommendAdapter.onDestroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Other keys go to the default handling; back is always consumed by returning true.
        if (keyCode != KeyEvent.KEYCODE_BACK) return super.onKeyDown(keyCode, event);
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (backTime==0) {
                    Tracker.onEvent(this, "back_pressed");
                    backTime++;
                    // getIdentifier returns 0 when the drawable is absent, so these lookups decide
                    // which promo pages this build offers.
                    int locker = getResources().getIdentifier("locker", "drawable", getPackageName());
                    int wallpaper = getResources().getIdentifier("wallpaper", "drawable", getPackageName());

                    // Priority order: the locker page if its drawable exists, the locker is off
                    // and AppUtils.isForIkey is false; then the other promo page if its drawable
                    // exists and that package is not installed; otherwise the native ad dialog.
                    if ( locker != 0 && !LockConfig.isLockerEnabled() && !AppUtils.isForIkey() ) {
                        startActivity(new Intent(this, LockerAdActivity.class));
                    } else if (wallpaper != 0 && !AppUtils.isPackageInstalled(this, "com.hilocker")) {
                        startActivity(new Intent(this, HilockerAdActivity.class));
                    } else {
                        // Trace: the first back sets backTime to 1, and a shown dialog raises it
                        // to 2; dismissing sets it to 1, then to 0 after 5000 ms, so only a back
                        // within those 5 seconds closes. If no dialog shows, backTime stays 1 and
                        // the next back closes. A click in the dialog closes at once.
                        if ( AdManager.getInstance().showFbNativeDialogAd(AdConstants.AdUnit.Native_back.ordinal(), mAdDialog, new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    backTime = 1;
                                    HandlerService.getInstance().getMainHandler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            backTime = 0;
                                        }
                                    },5000);
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finish();
                                }
                            } )) {
                            backTime++;
                        }
                    }
                } else {
                    // A second press resets the counter and closes.
                    backTime = 0;
                    finish();
                }
                break;
        }
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        track("user_open_homepage");
        if (intent != null) {
            String openType = intent.getStringExtra("openType");

            // Only SmartCross launches parse the "data" extra with DataCenter's Gson and show it;
            // showAlert defaults to true and suppresses the next splash ad.
            if (!TextUtils.isEmpty(openType) && "SmartCross".equals(openType)) {
                track("smart_cross_open_homepage");
                this.isShowAlert = intent.getBooleanExtra("showAlert", true);
                String data = intent.getStringExtra("data");
                SmartCross.show(this, DataCenter.getInstance().getGson().fromJson(data, PushMsgContentSmartCrossList.class), mContentView);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The dialog is dismissed whenever the activity pauses, so it is never left open behind
        // another screen.
        if (mAdDialog.isShowing()) {
            mAdDialog.dismiss();
        }
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Requests four ad slots once creation finishes; Native_back feeds the back-press dialog
        // and Native_recommend feeds the grid.
        AdManager.getInstance().loadAd(AdConstants.AdUnit.Ins_active.ordinal());
        AdManager.getInstance().loadAd(AdConstants.AdUnit.Native_recommend.ordinal());
        AdManager.getInstance().loadAd(AdConstants.AdUnit.Ins_more.ordinal());
        AdManager.getInstance().loadAd(AdConstants.AdUnit.Native_back.ordinal());
    }

    @Override
    protected void onResume() {
        super.onResume();
        Tracker.onEvent(this, "plugin_apk", "homepage_show");
    }


    @Override
    protected void onStart() {
        super.onStart();
        // isShowAlert is used once: a SmartCross launch skips the splash ad on that start only and
        // is then cleared.
        if (!isShowAlert) {
            AdManager.getInstance().showAd(AdConstants.AdUnit.Ins_splash.ordinal(), null);
        } else {
            isShowAlert = false;
        }
        // The IME state is re-read on every start, so the adapter reflects changes made while the
        // activity was in the background.
        imeState = ImeStateManager.getInstance().getState(this);
        mRecommendAdapter.setState(imeState);
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Sends the value as the "action" parameter of a SmartCross "homepage_show" event.
     */
    public void track(String value) {
        HashMap<String, String> map = new HashMap<>();
        map.put("action", value);
        Tracker.onEvent(this, "SmartCross", "homepage_show", map);
    }

}

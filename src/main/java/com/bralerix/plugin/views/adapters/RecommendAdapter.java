/*
 * Feeds a RecyclerView grid with a header row, an optional native ad row and a list of recommended
 * theme items. Position 0 always uses the header type. Once onAdLoaded receives a loaded native
 * ad, position 1 becomes the ad and mRetainedCount grows from 1 to 2, so every theme item sits at
 * adapter position minus mRetainedCount. The first header holder builds a banner ad, which
 * onDestroy releases. Binding gives each cell a doubled margin on its outer side, alternating left
 * and right and mirrored for right-to-left layouts.
 */
package com.bralerix.plugin.views.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.emoji.ikeyboard.theme.LovelyPanda.R;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdView;
import com.bralerix.plugin.BuildConfig;
import com.bralerix.plugin.ad.AdConstants;
import com.bralerix.plugin.ad.AdListener;
import com.bralerix.plugin.kika.NavigationActivity;
import com.bralerix.plugin.kika.http.NetworkTools;
import com.bralerix.plugin.kika.model.app.Item;
import com.bralerix.plugin.kika.ui.ThemeDetailActivity;
import com.bralerix.plugin.kika.utils.DataTools;
import com.bralerix.plugin.kika.utils.GooglePlay;
import com.bralerix.plugin.kika.widget.SingleThemeView;
import com.bralerix.plugin.managers.AdManager;
import com.bralerix.plugin.services.ActiveNotificationService;
import com.bralerix.plugin.state.State;
import com.bralerix.plugin.utils.AppUtils;
import com.smartcross.app.Tracker;

import java.util.HashMap;
import java.util.List;

public class RecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<Item> mItems;
    /**
     * Native ad shown in the ad row; assigned only in onAdLoaded and read by AdViewHolder's
     * constructor and by onBindViewHolder.
     */
    private NativeAd mNativeAd;

    /**
     * Count of leading non-item rows: 1 for the header alone, raised to 2 inside getItemCount once
     * isAdViewLoaded is true and never lowered again. Adapter positions minus this value index
     * mItems.
     */
    private int mRetainedCount = 1;

    private AdView adView;
    /**
     * Becomes true when a loaded native ad is held, which turns position 1 into the ad row.
     */
    private boolean isAdViewLoaded = false;


    /**
     * Ensures only the first HeaderViewHolder created inserts a banner, even if the header is
     * rebuilt.
     */
    private boolean isInflate;

    private State mState;

    /**
     * Base margin in pixels, taken from the theme layout's left margin when a ViewHolder is built,
     * or 4dp as a fallback in AdViewHolder; cells use twice this value on their outer edge.
     */
    public int mMarginLeft;


    public RecommendAdapter(Context context) {
        mContext = context;
        if (this.mNativeAd != null && mNativeAd.isAdLoaded()) {
            this.isAdViewLoaded = true;
        }
    }


    /**
     * Inserts the banner as the header's second child, then loads it. Whether the load succeeds or
     * fails, the keyboard preview hidden by HeaderViewHolder is shown again.
     */
    private void setAdmobBannerAd(final ViewGroup headerView) {
        adView = new AdView(mContext);

        headerView.addView(adView, 1);
        AdManager.getInstance().loadAdmobBannerAd(AdConstants.AdUnit.Banner_main.ordinal(), adView, new AdListener() {
            @Override
            public void onAdStartLoad(boolean isFb) {

            }

            @Override
            public void onAdLoaded() {
                headerView.findViewById(R.id.keyboard_show).setVisibility(View.VISIBLE);

            }

            @Override
            public void onAdLoadFailed() {
                headerView.findViewById(R.id.keyboard_show).setVisibility(View.VISIBLE);

            }

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdClicked() {

            }
        });
    }


    /**
     * Keeps the list by reference and sends no change notification here.
     */
    public void setData(List<Item> items) {
        this.mItems = items;
    }

    public void setState(State state) {
        this.mState = state;
    }

    @Override
    public int getItemCount() {
        // Besides counting, this updates mRetainedCount, which binding and click handlers
        // subtract. Example: 3 items with the ad loaded gives 3 + 2 = 5 rows; a null list gives
        // only the leading rows.
        if (isAdViewLoaded) {
            mRetainedCount = 2;
        }
        return mItems == null ? mRetainedCount : mItems.size() + mRetainedCount;
    }

    @Override
    public int getItemViewType(int position) {
        // With the ad loaded, position 0 is the header (1), position 1 the ad (2), and 2 onward
        // are themes (0); without it, position 1 is already a theme.
        if (position == 0) {
            return 1;
        } else if (isAdViewLoaded) {
            if (position == 1) {
                return 2;
            }
        }
        return 0;
    }


    /**
     * Takes the Native_recommend ad from AdManager only if it reports loaded. The first arrival
     * inserts a row at position 1; later arrivals refresh that row. An impression is tracked on
     * each accepted ad.
     */
    public void onAdLoaded() {
        NativeAd fbAd = AdManager.getInstance().getFbAd(AdConstants.AdUnit.Native_recommend.ordinal());
        if (fbAd != null && fbAd.isAdLoaded()) {
            mNativeAd = fbAd;
            // The old flag is read before setting it, so an ad row that already exists is changed
            // rather than inserted a second time, which would leave the item count out of step.
            boolean isLoaded = this.isAdViewLoaded;
            this.isAdViewLoaded = true;
            if (isLoaded) {
                notifyItemChanged(1);
            } else {
                notifyItemInserted(1);
            }
            AdManager.getInstance().track("adNative", "impression", AdManager.mAdMap.get(AdConstants.AdUnit.Native_recommend.ordinal()));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The header row needs no binding; its holder configures itself in its constructor.
        if (position != 0) {
            ViewGroup.MarginLayoutParams lp;
            if (viewHolder instanceof AdViewHolder) {
                lp = (GridLayoutManager.LayoutParams) ((AdViewHolder) viewHolder).mCardView.getLayoutParams();
                ((AdViewHolder) viewHolder).mCardView.setLayoutParams(lp);

                ((AdViewHolder)viewHolder).mNativeAdCallToAction.setText(mNativeAd.getAdCallToAction());
                mNativeAd.getAdCoverImage();
                ((AdViewHolder) viewHolder).mMediaView.setNativeAd(mNativeAd);
                // The AdChoices view is added once per holder, so rebinding a recycled holder does
                // not stack copies.
                if(((AdViewHolder)viewHolder).mAdChoicesView ==null){
                    ((AdViewHolder)viewHolder).mAdChoicesView = new AdChoicesView(((AdViewHolder)viewHolder).itemView.getContext(), mNativeAd, true);
                    FrameLayout layout = (FrameLayout) ((AdViewHolder)viewHolder).itemView;
                    layout.addView(((AdViewHolder)viewHolder).mAdChoicesView);
                }
                mNativeAd.registerViewForInteraction(((AdViewHolder)viewHolder).itemView);

            } else {
                // From here, position is the item index for theme rows but stays at adapter
                // position 1 for the ad row.
                position -= mRetainedCount;
                ((ViewHolder) viewHolder).mRecommendIV.setImage(mItems.get(position).image);
                ((ViewHolder) viewHolder).mRecommendIV.setTitle(mItems.get(position).name);

                lp = (LinearLayout.LayoutParams) ((ViewHolder) viewHolder).mRecommendIV.getLayoutParams();
            }
            boolean isLeft;
            // With the ad loaded, the ad (position 1) and odd item indexes go left, so item 0 is
            // right and item 1 left; without it, item 0 is left. Right-to-left layouts swap the
            // side.
            if (isAdViewLoaded) {
                isLeft = position % 2 != 0;
            } else {
                isLeft = position % 2 == 0;
            }
            if (AppUtils.isRTL(mContext)) {
                isLeft = !isLeft;
            }
            // A left cell gets margins (2m, m, m, m) and a right cell (m, m, 2m, m). If the outer
            // margin is already doubled the method returns early and skips setLayoutParams.
            if (isLeft) {
                if (lp.leftMargin == 2 * mMarginLeft) {
                    return;
                }
                lp.setMargins(2 * mMarginLeft, mMarginLeft, mMarginLeft, mMarginLeft);
            } else {
                if (lp.rightMargin == 2 * mMarginLeft) {
                    return;
                }
                lp.setMargins(mMarginLeft, mMarginLeft, 2 * mMarginLeft, mMarginLeft);
            }
            if (viewHolder instanceof AdViewHolder) {

                ((AdViewHolder) viewHolder).mCardView.setLayoutParams(lp);
            } else {
                ((ViewHolder) viewHolder).mRecommendIV.setLayoutParams(lp);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        RecyclerView.ViewHolder viewHolder;
        View view;
        // Type 1 builds the header and 0 a theme cell; any other type builds the ad cell.
        if (type == 1) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.acitivity_main_header, viewGroup, false);
            viewHolder = new HeaderViewHolder(view);
        } else if(type==0){
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recommend_theme, viewGroup, false);
            viewHolder = new ViewHolder(view);
        }else {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recommend_theme_ad, viewGroup, false);
            viewHolder = new RecommendAdapter.AdViewHolder(view);
        }
        return viewHolder;
    }

    /**
     * Header row: wires the activate and more-themes buttons, swaps the preview image for sticker
     * builds, and triggers the single banner load.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public HeaderViewHolder(View itemView) {
            super(itemView);
            Button btnActive = (Button) itemView.findViewById(R.id.btn_active);
            btnActive.setText(R.string.activate);
            TextView btnMore = (TextView) itemView.findViewById(R.id.btn_more_theme);
            btnActive.setOnClickListener(this);
            btnMore.setOnClickListener(this);
            final ImageView keyboardShow = (ImageView) itemView.findViewById(R.id.keyboard_show);
            // getIdentifier returns 0 when no drawable of that name exists, so the default preview
            // image is kept then.
            if (BuildConfig.STICKER) {
                int imageId = mContext.getResources().getIdentifier("keyboard_preview", "drawable", mContext.getPackageName());
                if (imageId != 0) {
                    keyboardShow.setImageResource(imageId);
                }
            }
            // INVISIBLE hides the preview but keeps its space while the banner loads. The 5000 ms
            // timer shows it anyway if no banner callback arrives.
            if (BuildConfig.SHOW_AD && NetworkTools.isNetworkConnected(mContext)) {
                keyboardShow.setVisibility(View.INVISIBLE);
                keyboardShow.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        keyboardShow.setVisibility(View.VISIBLE);
                    }
                }, 5000);
            }

            if (!isInflate) {
                // The header layout's root must be a LinearLayout for this cast.
                setAdmobBannerAd((LinearLayout) itemView);
                isInflate = true;
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The state action and its tracking run only when a State was set; the
                // notification is cancelled either way.
                case R.id.btn_active:
                    if (mState != null) {
                        mState.action(mContext);
                        Tracker.onEvent(mContext, "plugin_apk", "active_click");
                    }
                    ActiveNotificationService.cancel(true);
                    break;
                case R.id.btn_more_theme:
                    // Opens the navigation screen and also requests the Ins_more interstitial.
                    Intent intent = new Intent(mContext, NavigationActivity.class);
                    mContext.startActivity(intent);
                    AdManager.getInstance().showAd(AdConstants.AdUnit.Ins_more.ordinal(), null);
                    Tracker.onEvent(mContext, "plugin_apk", "more_click");
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Releases only the banner; the native ad is not touched here.
     */
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
    }

    /**
     * Theme cell whose click handlers map getAdapterPosition() back to an item in mItems.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        SingleThemeView mRecommendIV;

        public ViewHolder(View itemView) {
            super(itemView);
            mRecommendIV = (SingleThemeView) itemView.findViewById(R.id.iv_recommend);
            mRecommendIV.setOnActionClickListener(new SingleThemeView.OnActionClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.button_action:
                            // Item index is getAdapterPosition() minus mRetainedCount, and item_id
                            // is that index plus one. Example: with the ad loaded, adapter
                            // position 4 gives index 2 and item_id "3". The store opens only when
                            // a download URL is present.
                            if (!TextUtils.isEmpty(mItems.get(getAdapterPosition() - mRetainedCount).downloadUrl)) {
                                GooglePlay.startGooglePlayOrByBrowser(mContext, mItems.get(getAdapterPosition() - mRetainedCount).downloadUrl);
                                HashMap<String, String> params = new HashMap<>();
                                params.put("item_id", String.valueOf((getAdapterPosition() - mRetainedCount + 1)));
                                params.put("name", mContext.getString(R.string.app_name));
                                Tracker.onEvent(mContext, "plugin_apk", "guess_outer_click", params);
                            }
                            break;
                    }
                }
            });

            // Every new ViewHolder overwrites this shared value with its layout's left margin.
            mMarginLeft = ((LinearLayout.LayoutParams) mRecommendIV.getLayoutParams()).leftMargin;
            mRecommendIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the theme detail screen only for items with a non-empty package name.
                    Item item = mItems.get(getAdapterPosition() - mRetainedCount);
                    if (!TextUtils.isEmpty(item.pkgName)) {
                        mContext.startActivity(ThemeDetailActivity.newIntent(mContext, item));
                        HashMap<String, String> params = new HashMap<>();
                        params.put("item_id", String.valueOf((getAdapterPosition() - mRetainedCount + 1)));
                        params.put("name", mContext.getString(R.string.app_name));
                        Tracker.onEvent(mContext, "plugin_apk", "guess_click", params);
                    }
                }
            });


        }


    }

    /**
     * Ad cell combining a media view, a call-to-action label and an AdChoices badge for the held
     * native ad.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {
        FrameLayout mCardView;
        MediaView mMediaView;
        TextView mNativeAdCallToAction;

        AdChoicesView mAdChoicesView;

        public AdViewHolder(View view) {
            super(view);
            mCardView = (FrameLayout) view.findViewById(R.id.ad_unit);
            mMediaView = (MediaView) view.findViewById(R.id.native_ad_media);
            mNativeAdCallToAction = (TextView) view.findViewById(R.id.nativeAdCallToAction);


            // If an ad is already held when the holder is created, it is bound at once, with the
            // same steps as onBindViewHolder.
            if (mNativeAd != null) {
                mNativeAdCallToAction.setText(mNativeAd.getAdCallToAction());
                mNativeAd.getAdCoverImage();

                mMediaView.setNativeAd(mNativeAd);
                if(mAdChoicesView ==null){
                    mAdChoicesView = new AdChoicesView(view.getContext(), mNativeAd, true);
                }
                FrameLayout layout = (FrameLayout) view;
                layout.addView(mAdChoicesView);
                mNativeAd.registerViewForInteraction(view);

                ViewGroup.MarginLayoutParams lp = (GridLayoutManager.LayoutParams) mCardView.getLayoutParams();
                // Falls back to 4dp when no theme cell has set the margin yet. The cell then gets
                // the left-side layout (2m, m, m, m) regardless of text direction, until
                // onBindViewHolder adjusts it.
                if (mMarginLeft == 0) {
                    mMarginLeft = DataTools.dp2px(view.getContext(), 4.0F);
                }
                if (lp.leftMargin != 2 * mMarginLeft) {
                    lp.setMargins(2 * mMarginLeft, mMarginLeft, mMarginLeft, mMarginLeft);
                    mCardView.setLayoutParams(lp);
                }
            }
        }
    }
}

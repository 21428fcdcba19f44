/*
 * Shows one theme's preview, its designer and a download button, and closes by sliding its content
 * down before finishing. It is started with either an Item or a Theme (optionally with a Designer)
 * in the intent. onCreate renders whatever it received at once, then requests the full theme by
 * key and renders again when the reply has both a download URL and a preview. mTheme, mItemUrl and
 * mItemName are shared between rendering and the click handler, so a download tap uses whatever
 * the latest buildUi stored. A banner ad loads into a container while a loading indicator stays
 * visible until the ad loads or fails.
 */
package com.bralerix.plugin.kika.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.emoji.ikeyboard.theme.LovelyPanda.R;
import com.google.android.gms.ads.AdView;
import com.bralerix.plugin.ad.AdConstants;
import com.bralerix.plugin.ad.AdListener;
import com.bralerix.plugin.event.KAE;
import com.bralerix.plugin.kika.model.app.Designer;
import com.bralerix.plugin.kika.model.app.Item;
import com.bralerix.plugin.kika.model.app.ResultData;
import com.bralerix.plugin.kika.model.app.Theme;
import com.bralerix.plugin.kika.request.RequestManager;
import com.bralerix.plugin.kika.utils.DataUtils;
import com.bralerix.plugin.kika.widget.SwipeBackLayout;
import com.bralerix.plugin.kika.widget.transformations.CropCircleTransformation;
import com.bralerix.plugin.managers.AdManager;
import com.bralerix.plugin.views.widgets.RatioImageView;

import retrofit2.Call;
import retrofit2.Response;

public class ThemeDetailActivity extends BaseActivity implements View.OnClickListener {
    CoordinatorLayout rootLayout;

    View layoutContainer;

    View layoutInfo;

    View btnBack;

    SwipeBackLayout layoutMain;
    FrameLayout adContainer;
    AdView adView;

    /**
     * Null until a theme arrives through the intent or the fetch; every use in onClick checks it
     * first.
     */
    private Theme mTheme;

    /**
     * Set only when the caller supplied a designer; onClick compares it with the theme's author.
     */
    private Designer mDesigner;

    View layoutDesigner;

    RatioImageView imagePreview;

    AppCompatImageView imageAvatar;

    AppCompatTextView textAuthor;

    AppCompatButton buttonDownload;

    /**
     * Download target and display name from the most recent buildUi call, whether it rendered an
     * Item or a Theme.
     */
    private String mItemUrl;

    private String mItemName;

    /**
     * The extra keys here must match the reads in onCreate; the Item extra is consulted only when
     * no theme extra is present.
     */
    public static Intent newIntent(Context context, Item item) {
        Intent intent = new Intent(context, ThemeDetailActivity.class);
        intent.putExtra("key_item", item);
        return intent;
    }

    public static Intent newIntent(Context context, Theme theme) {
        Intent intent = new Intent(context, ThemeDetailActivity.class);
        intent.putExtra("key_theme", theme);
        return intent;
    }

    /**
     * Passing the designer lets the designer row simply close this screen when the theme's author
     * has the same key, instead of opening another designer page.
     */
    public static Intent newIntent(Context context, Theme theme, Designer designer) {
        Intent intent = new Intent(context, ThemeDetailActivity.class);
        intent.putExtra("key_theme", theme);
        intent.putExtra("key_designer", designer);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_detail);

        rootLayout = (CoordinatorLayout) findViewById(R.id.root_layout);
        layoutContainer = findViewById(R.id.container);
        layoutInfo = findViewById(R.id.layout_info);
        btnBack = findViewById(R.id.btn_back);
        layoutMain = (SwipeBackLayout) findViewById(R.id.layout_main);
        layoutDesigner = findViewById(R.id.layout_designer);
        imagePreview = (RatioImageView) findViewById(R.id.image_preview);
        imageAvatar = (AppCompatImageView) findViewById(R.id.image_avatar);
        textAuthor = (AppCompatTextView) findViewById(R.id.text_author);
        buttonDownload = (AppCompatButton) findViewById(R.id.button_download);
        adContainer = (FrameLayout) findViewById(R.id.ad_container);

        layoutMain.setDragEdge(SwipeBackLayout.DragEdge.TOP);

        buttonDownload.setOnClickListener(this);
        layoutDesigner.setOnClickListener(this);

        // The back button goes through exitAnimation, as the system back does, so both finish only
        // after the slide-down ends.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitAnimation();
            }
        });

        // A Theme extra takes precedence; the Item extra is read only when key_theme is absent.
        mTheme = getIntent().getParcelableExtra("key_theme");
        mDesigner = getIntent().getParcelableExtra("key_designer");

        if (mTheme == null) {
            Item item = getIntent().getParcelableExtra("key_item");
            // Renders immediately from the parcelled data so the preview shows while the complete
            // theme is fetched under the same key.
            buildUi(item);
            fetchTheme(item.key);
        } else {
            buildUi(mTheme);
            fetchTheme(mTheme.key);
        }
        setAdmobBannerAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the banner's resources; the null check covers an onCreate that never reached
        // setAdmobBannerAd.
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public View getRootLayout() {
        return rootLayout;
    }

    @Override
    public void onClick(View view) {
        // With an empty URL the tap does nothing. A failed Play Store launch shows a snackbar and
        // keeps the screen open; a successful one finishes it. The event is logged either way,
        // naming the fetched theme if there is one and otherwise the item.
        if (view.equals(buttonDownload)) {
            if (!TextUtils.isEmpty(mItemUrl)) {
                if (!openPlayStore(mItemUrl)) {
                    showSnackbar(R.string.error_start_activity_url);
                } else {
                    supportFinishAfterTransition();
                }
                KAE.LogEvent(this, "theme_detail", "download", "item", "n",
                        mTheme != null ? mTheme.name : mItemName);
            }
        } else if (view.equals(layoutDesigner)) {
            // When the screen was opened from the page of this theme's own author, tapping the
            // designer row just closes it and returns to that page rather than stacking a new one.
            if (mDesigner != null && mTheme != null && mTheme.author != null &&
                    TextUtils.equals(mDesigner.key, mTheme.author.key)) {
                exitAnimation();
            } else if (mTheme != null && mTheme.author != null) {
                KAE.LogEvent(this, "theme_detail", "designer", "item", "n", mTheme.author.name);
                // Opens the designer page with a shared-element transition on the author text,
                // matched by the transition name held in the string resource.
                ActivityCompat.startActivity(this, DesignerActivity.newIntent(this, mTheme.author),
                        ActivityOptionsCompat.makeSceneTransitionAnimation(this,
                                Pair.create((View) textAuthor, getString(R.string.share_element_text_author)))
                                .toBundle());
            }
        }
    }

    /**
     * Every finish, including the one after the exit animation, uses the platform fade animations.
     */
    @Override
    public void finish() {
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        super.finish();
    }

    @Override
    public void supportFinishAfterTransition() {
        super.supportFinishAfterTransition();
    }

    /**
     * Back animates the content out instead of finishing immediately.
     */
    @Override
    public void onBackPressed() {
        exitAnimation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        KAE.LogEvent(this, "theme_detail", "show", "item");
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Started after onCreate has bound layoutInfo, so the slide-in runs on the inflated panel.
        enterAnimation();
    }

    /**
     * Slides the info panel in from the bottom with a fast-out-slow-in curve.
     */
    private synchronized void enterAnimation() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom);
        animation.setInterpolator(new FastOutSlowInInterpolator());
        layoutInfo.setAnimation(animation);
        animation.start();
    }

    /**
     * Moves the whole container down by the info panel's height and finishes only in
     * onAnimationEnd. For example, with a 400 px panel the container translates to Y = 400 over
     * the medium animation time before the activity closes.
     */
    private synchronized void exitAnimation() {
        layoutContainer.animate()
                .translationY(layoutInfo.getHeight())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        supportFinishAfterTransition();
                    }
                })
                .setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime))
                .setInterpolator(new FastOutSlowInInterpolator())
                .start();
    }

    /**
     * An Item carries no author, so the designer row is hidden. The download button is disabled
     * and shows the downloaded background when DataUtils reports the item as downloaded.
     */
    private synchronized void buildUi(Item item) {
        Glide.with(this)
                .load(item.image)
                .centerCrop()
                .placeholder(R.color.default_gray)
                .error(R.color.default_gray)
                .into(imagePreview);
        mItemUrl = item.downloadUrl;
        mItemName = item.name;
        layoutDesigner.setVisibility(View.GONE);
        if (DataUtils.hasDownloaded(item)) {
            buttonDownload.setEnabled(false);
            buttonDownload.setBackgroundResource(R.drawable.sticker_downloaded_button_bg);
        } else {
            buttonDownload.setEnabled(true);
            buttonDownload.setBackgroundResource(R.drawable.btn_primary_background);
        }
    }

    /**
     * The designer row is shown only when the theme has an author. The avatar is cropped to a
     * circle and its source image is cached on disk. Downloaded state is checked by package name
     * rather than by the theme object.
     */
    private synchronized void buildUi(Theme theme) {
        mItemUrl = theme.downloadUrl;
        mItemName = theme.name;
        Glide.with(this)
                .load(theme.preview)
                .centerCrop()
                .placeholder(R.color.default_gray)
                .error(R.color.default_gray)
                .into(imagePreview);
        if (theme.author != null) {
            layoutDesigner.setVisibility(View.VISIBLE);
            textAuthor.setText(getString(R.string.theme_designer_name, theme.author.name));
            Glide.with(this)
                    .load(theme.author.icon)
                    .asBitmap()
                    .centerCrop()
                    .error(R.color.default_gray)
                    .transform(new CropCircleTransformation(this))
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(imageAvatar);
        }
        if (DataUtils.hasDownloaded(theme.pkgName)) {
            buttonDownload.setEnabled(false);
            buttonDownload.setBackgroundResource(R.drawable.sticker_downloaded_button_bg);
        } else {
            buttonDownload.setEnabled(true);
            buttonDownload.setBackgroundResource(R.drawable.btn_primary_background);
        }
    }

    /**
     * The request runs asynchronously. Success replaces mTheme only when the reply has a non-empty
     * download URL and preview, so an incomplete reply leaves the first rendering in place. The
     * call is handed to BaseActivity through addRequest.
     */
    private void fetchTheme(String key) {
        Call<ResultData<Theme>> call = RequestManager.getInstance().api().fetchTheme(key);
        call.enqueue(new RequestManager.Callback<ResultData<Theme>>() {
            @Override
            public void success(Response<ResultData<Theme>> response, ResultData<Theme> data) {
                Theme theme = data.data;
                if (theme != null && !TextUtils.isEmpty(theme.downloadUrl)
                        && !TextUtils.isEmpty(theme.preview)) {
                    mTheme = theme;
                    buildUi(mTheme);
                }
            }
        });
        addRequest(call);
    }

    /**
     * The ad view is built in code and put at index 0, so the container draws it first, beneath
     * its other children. The ad unit is selected by the ordinal of Banner_detail.
     */
    private void setAdmobBannerAd() {
        adView = new AdView(this);
        adContainer.addView(adView, 0);
        startAnim();

        AdManager.getInstance().loadAdmobBannerAd(AdConstants.AdUnit.Banner_detail.ordinal(), adView, new AdListener() {
            @Override
            public void onAdLoaded() {
                // Either outcome, loaded or failed, hides the loading indicator.
                stopAnim();
            }

            @Override
            public void onAdLoadFailed() {
                stopAnim();
            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdStartLoad(boolean fromMediation) {

            }
        });
    }

    /**
     * Looks the indicator view up on each call and only toggles its visibility.
     */
    private void startAnim() {
        findViewById(R.id.LoadingIndicatorView).setVisibility(View.VISIBLE);
    }

    private void stopAnim() {
        findViewById(R.id.LoadingIndicatorView).setVisibility(View.GONE);
    }
}

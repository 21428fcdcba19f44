/*
 * Shows one designer's profile header and that designer's themes in a grid below a collapsing app
 * bar. onCreate binds the views and the grid adapter. onPostCreate then renders the designer
 * passed in the intent, if there is one, and uses the designer key to start two async requests:
 * one refreshes the header through buildUi and the other appends themes to the adapter.
 * onOffsetChanged fades the header content and swaps in a small toolbar avatar and title as the
 * app bar collapses. Clicks on the link, cards and download actions are logged as designer_page
 * events.
 */
package com.bralerix.plugin.kika.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.GridLayoutManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.MenuItem;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.emoji.ikeyboard.theme.LovelyPanda.R;
import com.bralerix.plugin.event.KAE;
import com.bralerix.plugin.kika.model.app.Designer;
import com.bralerix.plugin.kika.model.app.ResultData;
import com.bralerix.plugin.kika.model.app.Theme;
import com.bralerix.plugin.kika.model.app.ThemeList;
import com.bralerix.plugin.kika.request.RequestManager;
import com.bralerix.plugin.kika.ui.adapter.ThemeListAdapter;
import com.bralerix.plugin.kika.utils.GooglePlay;
import com.bralerix.plugin.kika.utils.MiscUtil;
import com.bralerix.plugin.kika.widget.UltimateRecyclerView;
import com.bralerix.plugin.kika.widget.transformations.CropCircleTransformation;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Designer Activity.
 */
public class DesignerActivity extends ToolBarActivity
        implements AppBarLayout.OnOffsetChangedListener {
    private static final String TAG = Designer.class.getSimpleName();
    private AppBarLayout mAppBar;
    private CollapsingToolbarLayout mCollapsingToolbarLayout;
    private AppCompatImageView mToolbarImageAvatar;
    private AppCompatTextView mToolbarTextTitle;
    private AppCompatImageView mTopImage;
    private AppCompatImageView mImageAvatar;
    private AppCompatTextView mTextTitle;
    private AppCompatTextView mTextLink;
    private AppCompatTextView mTextDescription;
    private UltimateRecyclerView mRecyclerView;
    private CoordinatorLayout mRootLayout;

    /**
     * One Glide target feeds both avatar views, so the header avatar and the toolbar avatar get
     * the same circle-cropped bitmap from a single load.
     */
    private SimpleTarget<Bitmap> mAvatarTarget =
            new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(
                        Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    mImageAvatar.setImageBitmap(resource);
                    mToolbarImageAvatar.setImageBitmap(resource);
                }
            };
    /**
     * Tracks whether the toolbar title has been faded in. onOffsetChanged uses it to start a fade
     * only when the collapse crosses the 0.9 threshold, not on every offset event.
     */
    private boolean mIsTheTitleVisible = false;

    /**
     * Can run twice: once from onPostCreate with the designer from the intent, then again when
     * fetchDesignerInfo succeeds. The second run overwrites the texts and reloads the images with
     * the fetched data.
     */
    private void buildUi(final Designer designer) {
        // setTitle is overridden below so that it also fills the toolbar title view.
        setTitle(designer.name);
        mTextTitle.setText(designer.name);
        mTextDescription.setText(designer.description);
        // A non-empty link is underlined across its whole length. Otherwise a fixed fallback URL
        // is shown as plain text, and the click listener opens that same URL.
        if (!TextUtils.isEmpty(designer.link)) {
            SpannableStringBuilder builder = new SpannableStringBuilder(designer.link);
            builder.setSpan(
                    new UnderlineSpan(),
                    0,
                    designer.link.length(),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            mTextLink.setText(builder);
        } else {
            mTextLink.setText("https://www.facebook.com/SamplePage");
        }

        // The icon is decoded as a bitmap and circle-cropped before it reaches mAvatarTarget, with
        // the gray color resource given as the error image.
        Glide.with(this)
                .load(designer.icon)
                .asBitmap()
                .error(R.color.default_gray)
                .transform(new CropCircleTransformation(this))
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(mAvatarTarget);
        // The cover is only requested when present, so an empty cover leaves mTopImage unchanged.
        if (!TextUtils.isEmpty(designer.cover)) {
            Glide.with(this)
                    .load(designer.cover)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(mTopImage);
        }

        // Reads designer.link at click time from the captured designer. A snackbar appears when
        // startUrl reports it could not open the URL, and the event is logged either way.
        mTextLink.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String url = designer.link;
                        if (TextUtils.isEmpty(designer.link)) {
                            url = "https://www.facebook.com/SamplePage";
                        }
                        if (!startUrl(url)) {
                            showSnackbar(R.string.error_start_activity_url);
                        }
                        KAE.LogEvent(
                                DesignerActivity.this, "designer_page", "link", "item");
                    }
                });
    }

    /**
     * Only success is overridden, so failures go to the base callback alone and the header keeps
     * whatever buildUi last showed.
     */
    private void fetchDesignerInfo(String key) {
        Call<ResultData<Designer>> call =
                RequestManager.getInstance().api().fetchDesigner(key);
        call.enqueue(
                new RequestManager.Callback<ResultData<Designer>>() {
                    @Override
                    public void success(
                            Response<ResultData<Designer>> response,
                            ResultData<Designer> data) {
                        buildUi(data.data);
                    }
                });
        addRequest(call);
    }

    /**
     * Each error path replaces the grid with the message and a retry that requests the same key
     * again and shows progress.
     */
    private void fetchDesignerThemes(final String key) {
        Call<ResultData<ThemeList>> call =
                RequestManager.getInstance().api().fetchThemesOfDesigner(key);
        call.enqueue(
                new RequestManager.Callback<ResultData<ThemeList>>() {
                    // The adapter is read back from the view and cast because onCreate sets a
                    // ThemeListAdapter there and keeps no field for it. Themes are appended, not
                    // replaced.
                    @Override
                    public void success(
                            Response<ResultData<ThemeList>> response,
                            ResultData<ThemeList> data) {
                        ((ThemeListAdapter) mRecyclerView.getAdapter())
                                .addAll(data.data.themeList);
                    }

                    @Override
                    public void clientError(Response<ResultData<ThemeList>> response,
                            RequestManager.Error error, String msg) {
                        super.clientError(response, error, msg);
                        mRecyclerView.showEmptyText(
                                msg,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        fetchDesignerThemes(key);
                                        mRecyclerView.showProgress();
                                    }
                                });
                    }

                    @Override
                    public void networkError(IOException e) {
                        super.networkError(e);
                        mRecyclerView.showEmptyText(
                                e.getMessage(),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        fetchDesignerThemes(key);
                                        mRecyclerView.showProgress();
                                    }
                                });
                    }

                    @Override
                    public void serverError(Response<ResultData<ThemeList>> response, String msg) {
                        super.serverError(response, msg);
                        mRecyclerView.showEmptyText(
                                msg,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        fetchDesignerThemes(key);
                                        mRecyclerView.showProgress();
                                    }
                                });
                    }
                });
        addRequest(call);
    }

    public static Intent newIntent(Context context, Designer designer) {
        Intent intent = new Intent(context, DesignerActivity.class);
        intent.putExtra("key_designer", designer);
        return intent;
    }

    /**
     * Animates only alpha, to 1 for VISIBLE and to 0 for any other value. The view's visibility
     * flag is left unchanged, so a faded-out view still takes up layout space.
     */
    public static void startAlphaAnimation(View v, long duration, int visibility) {
        v.animate()
                .alpha((visibility == View.VISIBLE) ? 1f : 0f)
                .setDuration(duration)
                .start();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_designer;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action bar's own title is hidden because the title is drawn in mToolbarTextTitle,
        // which the setTitle override keeps in sync.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        mRootLayout = (CoordinatorLayout) findViewById(R.id.root_layout);
        mCollapsingToolbarLayout =
                (CollapsingToolbarLayout) findViewById(R.id.collapsing_layout);
        mAppBar = (AppBarLayout) findViewById(R.id.app_bar);
        mTopImage = (AppCompatImageView) findViewById(R.id.top_image);
        mImageAvatar = (AppCompatImageView) findViewById(R.id.image_avatar);
        mTextTitle = (AppCompatTextView) findViewById(R.id.text_title);
        mTextDescription = (AppCompatTextView) findViewById(R.id.text_description);
        mTextLink = (AppCompatTextView) findViewById(R.id.text_link);
        mToolbarImageAvatar = (AppCompatImageView) findViewById(R.id.image_toolbar_avatar);
        mToolbarTextTitle = (AppCompatTextView) findViewById(R.id.text_toolbar_title);
        mRecyclerView = (UltimateRecyclerView) findViewById(R.id.recycler_view);
        // Names the avatar for a shared-element transition, using the string resource as the
        // transition name.
        ViewCompat.setTransitionName(
                mImageAvatar, getString(R.string.share_element_image_avatar));
        // Registers this activity so that onOffsetChanged runs on every app bar scroll.
        mAppBar.addOnOffsetChangedListener(this);

        GridLayoutManager layoutManager =
                new GridLayoutManager(
                        this,
                        getResources()
                                .getInteger(
                                        R.integer.recycler_view_grid_layout_manager_span_count));
        mRecyclerView.setLayoutManager(layoutManager);
        ThemeListAdapter adapter = new ThemeListAdapter();
        // A card tap opens the theme detail with its author. The action button tries the download
        // URL through Google Play or a browser and falls back to the detail page when the URL is
        // empty or that launch fails. Short-circuit evaluation means no launch is attempted for an
        // empty URL.
        adapter.setOnItemClickListener(new ThemeListAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, Theme model) {
                startActivity(
                        ThemeDetailActivity.newIntent(
                                view.getContext().getApplicationContext(), model,
                                model.author));
                KAE.LogEvent(DesignerActivity.this, "designer_page", "card", "item", "n",
                        model.name);
            }

            @Override
            public void onClickAction(View view, Theme model) {
                Context context = DesignerActivity.this;
                if (TextUtils.isEmpty(model.downloadUrl) ||
                        !GooglePlay.startGooglePlayOrByBrowser(context, model.downloadUrl)) {
                    context.startActivity(ThemeDetailActivity.newIntent(context, model));
                }
                KAE.LogEvent(context, "designer_page", "download", "item", "n", model.name);
            }
        });
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // verticalOffset runs from 0 when expanded down to minus the total scroll range when
        // collapsed, so percentage goes from 0 to 1. With a range of 400, an offset of -360 gives
        // 0.9 and an offset of -400 gives 1.
        int maxScroll = appBarLayout.getTotalScrollRange();
        float percentage = (float) Math.abs(verticalOffset) / maxScroll;
        // The header content fades out as the bar collapses and reaches alpha 0 when fully
        // collapsed.
        findViewById(R.id.layout_main).setAlpha(1 - percentage);
        // The toolbar avatar appears only at full collapse, checked through MiscUtil.equalFloats
        // against 1.0.
        if (MiscUtil.equalFloats(percentage, 1.0f)) {
            mToolbarImageAvatar.setVisibility(View.VISIBLE);
        } else {
            mToolbarImageAvatar.setVisibility(View.INVISIBLE);
        }
        // From 90 percent collapse the grid sits flat at zero translation Z. Below that it is
        // raised by the card elevation dimension. The title fade runs only when mIsTheTitleVisible
        // changes.
        if (percentage >= 0.9f) {
            if (!mIsTheTitleVisible) {
                startAlphaAnimation(mToolbarTextTitle, 200, View.VISIBLE);
                mIsTheTitleVisible = true;
            }
            ViewCompat.setTranslationZ(mRecyclerView, 0);
        } else {
            if (mIsTheTitleVisible) {
                startAlphaAnimation(mToolbarTextTitle, 200, View.INVISIBLE);
                mIsTheTitleVisible = false;
            }
            ViewCompat.setTranslationZ(
                    mRecyclerView,
                    getResources().getDimensionPixelSize(R.dimen.card_view_elevation));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            // Finishes with the shared-element return, logs the back event, and still passes the
            // item to super.
            supportFinishAfterTransition();
            KAE.LogEvent(this, "designer_page", "back", "item");
            break;
        default:
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Loading starts here, after onCreate has bound every view that buildUi and the callbacks
     * touch.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // A parcelable designer is rendered at once and supplies the key. Without one, the key
        // comes from the key_designer_key string extra. An empty or missing key starts no request,
        // so the grid stays empty.
        Designer designer = getIntent().getParcelableExtra("key_designer");
        String key = null;
        if (designer == null) {
            key = getIntent().getStringExtra("key_designer_key");
        } else {
            key = designer.key;
            buildUi(designer);
        }

        if (!TextUtils.isEmpty(key)) {
            fetchDesignerInfo(key);
            fetchDesignerThemes(key);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Logs a show event on every start, including returns from other activities.
        KAE.LogEvent(this, "designer_page", "show", "item");
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * This override writes to mToolbarTextTitle, so it relies on being called after onCreate has
     * bound that view.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        mToolbarTextTitle.setText(title);
    }
}

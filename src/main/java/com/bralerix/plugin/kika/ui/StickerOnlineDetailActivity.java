/*
 * Shows the detail page of one online sticker pack and runs its download. onCreate reads a Sticker
 * parcelable, a key and a list index from the Intent. With a parcelable it calls buildUi at once;
 * with only a key it fetches the detail and calls buildUi from the success callback. buildUi fills
 * in the name, description, icon and preview, either from an installed package's resources or
 * through Glide, then shows the downloaded button, the progress area or the download button. The
 * download button leads to startStickerDownload, and DetailStickerDownloadListener reports
 * progress, success and failure back to these views.
 */
package com.bralerix.plugin.kika.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.Target;
import com.emoji.ikeyboard.theme.LovelyPanda.R;
import com.bralerix.plugin.event.KAE;
import com.bralerix.plugin.kika.download.DownloadInfo;
import com.bralerix.plugin.kika.download.DownloadListener;
import com.bralerix.plugin.kika.download.DownloadManager;
import com.bralerix.plugin.kika.download.Downloader;
import com.bralerix.plugin.kika.glide.ImeGlideModule;
import com.bralerix.plugin.kika.model.app.Item;
import com.bralerix.plugin.kika.model.app.ResultData;
import com.bralerix.plugin.kika.model.app.Sticker;
import com.bralerix.plugin.kika.model.app.StickerList;
import com.bralerix.plugin.kika.request.RequestManager;
import com.bralerix.plugin.kika.sticker.StickerDownloadListener;
import com.bralerix.plugin.kika.utils.GooglePlay;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Acts as its own click listener; only the download button is routed to onClick.
 */
public class StickerOnlineDetailActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mImagePreview;
    private ImageView mImageStickerIcon;
    private TextView mTextStickerName;
    private TextView mTextStickerDesc;
    private Button mBtnStickerDownload;
    private Button mBtnStickerDownloaded;

    private ProgressBar mProgressStickerDownload;
    private TextView mTextDownloadPercent;
    private ProgressBar mProgressBar;

    private RelativeLayout mLayoutDownload;
    /**
     * One instance is shared by buildUi and startStickerDownload, so onDestroy can remove it from
     * mDownloader.
     */
    private DetailStickerDownloadListener mDownloadListener;
    /**
     * Either the downloader that buildUi finds for the entry's key or a new one built by
     * startStickerDownload; onDestroy detaches the page listener from whichever is current.
     */
    private Downloader mDownloader;
    private Sticker mEntry;
    /**
     * Key from the launching Intent; it is used only when no Sticker parcelable was passed.
     */
    private String mStickerKey;

    /**
     * Index of the sticker in the list it was opened from; it is only reported in the download
     * click event and is 0 when the Intent lacks it.
     */
    private int mPosition = 0;

    /**
     * Fills the page from mEntry and sets the state of the download area. It runs from onCreate or
     * from the fetch callback; when mEntry is null, for example after a fetch that returned an
     * empty list, it only hides the spinner.
     */
    private void buildUi() {
        mProgressBar.setVisibility(View.GONE);
        if (mEntry == null) {
            return;
        }
        // For a channel type 5 pack marked hasDownload, the text and images come from that
        // package's own resources under the names app_name, sticker_desc, keyboard_show and
        // ic_icon, with jumpTarget as the package name.
        if (mEntry.channelType == 5 && mEntry.hasDownload) {
            Context otherContext = null;
            try {
                // CONTEXT_IGNORE_SECURITY allows loading another package's resources; if the
                // package is not installed, the exception is printed and the views keep their
                // layout defaults.
                otherContext = createPackageContext(mEntry.jumpTarget, Context.CONTEXT_IGNORE_SECURITY);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (otherContext != null) {
                Resources resources = otherContext.getResources();
                if (resources != null) {
                    int nameId = resources.getIdentifier("app_name", "string", mEntry.jumpTarget);
                    mTextStickerName.setText(resources.getString(nameId));

                    nameId = resources.getIdentifier("sticker_desc", "string", mEntry.jumpTarget);
                    mTextStickerDesc.setText(resources.getString(nameId));

                    int imgId = resources.getIdentifier("keyboard_show", "drawable", mEntry.jumpTarget);
                    Drawable drawable = ContextCompat.getDrawable(otherContext, imgId);
                    if (drawable != null) {
                        mImagePreview.setImageDrawable(drawable);

                        int width = drawable.getIntrinsicWidth();
                        int height = drawable.getIntrinsicHeight();

                        // The cast requires the preview's parent to be a FrameLayout; any other
                        // parent type throws ClassCastException.
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mImagePreview.getLayoutParams();
                        int screenWidth = getResources().getDisplayMetrics().widthPixels;
                        // The preview fills the screen width and keeps the drawable's aspect
                        // ratio: a 540x960 drawable on a 1080-pixel-wide screen gets height 1080 /
                        // 540 * 960 = 1920.
                        params.height = (int) (screenWidth * 1.0f / width * height);
                        params.width = screenWidth;
                        mImagePreview.setLayoutParams(params);
                    }
                    mImagePreview.setVisibility(View.VISIBLE);

                    int iconId = resources.getIdentifier("ic_icon", "drawable", mEntry.jumpTarget);
                    mImageStickerIcon.setImageDrawable(ContextCompat.getDrawable(otherContext, iconId));
                    mProgressBar.setVisibility(View.GONE);
                }
            }
        } else {
            // Otherwise the icon and preview load from the mEntry.icon and mEntry.hdImage URLs;
            // the icon shows gray while it loads or if it fails.
            Glide.with(this)
                    .load(mEntry.icon)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .error(R.color.default_gray)
                    .placeholder(R.color.default_gray)
                    .into(mImageStickerIcon);
            // The spinner stays visible until the preview listener reports either a bitmap or an
            // error.
            mProgressBar.setVisibility(View.VISIBLE);
            Glide.with(mImagePreview.getContext())
                    .load(mEntry.hdImage)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .listener(new ImeGlideModule.ImeRequestListener<String, Bitmap>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                            super.onException(e, model, target, isFirstResource);
                            mProgressBar.setVisibility(View.GONE);
                            // Returning false in both callbacks lets Glide go on to put the result
                            // or the error on the target as usual.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            super.onResourceReady(resource, model, target, isFromMemoryCache, isFirstResource);
                            mProgressBar.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(mImagePreview);
            mTextStickerName.setText(mEntry.name);
            mTextStickerDesc.setText(mEntry.description);
        }

        // The lookup key must match the one the download was registered under: zipPackage for
        // channel type 1 and stickerKey for every other type.
        if (mEntry.channelType == 1) {
            mDownloader = DownloadManager.getInstance().getDownloader(mEntry.zipPackage);
        } else {
            mDownloader = DownloadManager.getInstance().getDownloader(mEntry.stickerKey);
        }
        // The pack shows as downloaded when hasDownload is set and either its local file exists or
        // it is channel type 5, which needs no local file. Otherwise, a downloader found for the
        // key shows progress and gets listeners, and when there is none the download button
        // appears.
        if (mEntry.hasDownload
                && ((!TextUtils.isEmpty(mEntry.localPath)
                && new File(mEntry.localPath).exists())
                || mEntry.channelType == 5)) {
            mBtnStickerDownload.setVisibility(View.GONE);
            mLayoutDownload.setVisibility(View.GONE);
            mBtnStickerDownloaded.setVisibility(View.VISIBLE);
        } else if (mDownloader != null) {
            mBtnStickerDownload.setVisibility(View.GONE);
            mLayoutDownload.setVisibility(View.VISIBLE);
            mProgressStickerDownload.setVisibility(View.VISIBLE);
            if (mDownloadListener == null) {
                mDownloadListener = new DetailStickerDownloadListener();
            }
            // Besides the page's own listener, a fresh StickerDownloadListener is added each time
            // buildUi finds a downloader.
            mDownloader.putListener(mDownloadListener);
            mDownloader.putListener(new StickerDownloadListener());
        } else {
            mBtnStickerDownload.setVisibility(View.VISIBLE);
            mLayoutDownload.setVisibility(View.GONE);
            mProgressStickerDownload.setVisibility(View.GONE);
        }

        //detail event
        if (mEntry != null) {
            // Logs a show event with the sticker name each time buildUi gets past its null check.
            KAE.LogEvent(StickerOnlineDetailActivity.this, "sticker_details", "show",
                    "page", "n", mEntry.name);
        }
    }

    /**
     * Requests the detail for key and uses only the first sticker returned; with a null or empty
     * list mEntry stays null and buildUi just hides the spinner.
     */
    private void fetch(String key) {
        Call<ResultData<StickerList>> call = RequestManager.getInstance().api().fetchStickerDetail(key);
        call.enqueue(new RequestManager.Callback<ResultData<StickerList>>() {
            @Override
            public void success(Response<ResultData<StickerList>> response, ResultData<StickerList> data) {
                List<Sticker> stickerList = data.data.stickerList;
                if (stickerList != null && stickerList.size() > 0) {
                    mEntry = stickerList.get(0);
                }
                buildUi();
            }
        });
        addRequest(call);
    }

    /**
     * Connects the download button, tints the spinner and sets up the toolbar; it must run after
     * onCreate has looked up the views.
     */
    private void initView() {
        mBtnStickerDownload.setOnClickListener(this);
        // The indeterminate drawable is mutated before the tint so the color filter stays on this
        // spinner and does not spread to other users of the same drawable; the tint is skipped for
        // the one manufacturer checked here when the device runs below Lollipop.
        if (!Build.MANUFACTURER.equals("samsung") || Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mProgressBar.getIndeterminateDrawable().mutate().setColorFilter(getTitleColor(), PorterDuff.Mode.SRC_ATOP);
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        this.setTitle(getString(R.string.title_sticker));
    }

    /**
     * Builds a launch Intent that carries only the item key, so the opened page always takes the
     * fetch path in onCreate; an empty key means nothing is loaded.
     */
    public static Intent newIntent(Context context, Item item) {
        Intent intent = new Intent(context, StickerOnlineDetailActivity.class);
        intent.putExtra("key_item", item.key);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_sticker_details);
        Intent intent = getIntent();
        if (intent != null) {
            // Any of these extras may be missing: without sticker_data, mEntry is null and the key
            // decides whether a fetch happens, and sticker_index defaults to 0.
            mEntry = intent.getParcelableExtra("sticker_data");
            mStickerKey = intent.getStringExtra("key_item");
            mPosition = intent.getIntExtra("sticker_index", 0);
        }
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        mImagePreview = (ImageView) findViewById(R.id.image_preview);
        mImageStickerIcon = (ImageView) findViewById(R.id.sticker_icon);
        mTextStickerName = (TextView) findViewById(R.id.sticker_name);
        mTextStickerDesc = (TextView) findViewById(R.id.description);
        mBtnStickerDownload = (Button) findViewById(R.id.btn_download);
        mBtnStickerDownloaded = (Button) findViewById(R.id.btn_downloaded);

        mProgressStickerDownload = (ProgressBar) findViewById(R.id.download_progress);
        mTextDownloadPercent = (TextView) findViewById(R.id.text_download_percent);

        mLayoutDownload = (RelativeLayout) findViewById(R.id.layout_download);
        // initView and all the view lookups must come before buildUi or fetch, because both use
        // these views.
        initView();
        if (mEntry != null) {
            buildUi();
        } else if (!TextUtils.isEmpty(mStickerKey)) {
            fetch(mStickerKey);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnStickerDownload) {
            // Logs the click with the sticker name and its list index before the download starts.
            if (mEntry != null) {
                Map<String, String> stickerDownloadParam = new HashMap<>();
                stickerDownloadParam.put("name", mEntry.name);
                stickerDownloadParam.put("index", String.valueOf(mPosition));
                KAE.LogEvent(StickerOnlineDetailActivity.this, "sticker_details", "download_click",
                        "item", stickerDownloadParam);
            }
            startStickerDownload(mEntry);
        }
    }

    /**
     * Channel type 5 packs are not downloaded here; their jumpTarget is passed to
     * GooglePlay.gotoGooglePlay. Other types hide both buttons, show the progress area and start a
     * new downloader built from mEntry.
     */
    private void startStickerDownload(Sticker sticker) {
        if (sticker.channelType == 5) {
            GooglePlay.gotoGooglePlay(this, sticker.jumpTarget);
        } else {
            mBtnStickerDownload.setVisibility(View.GONE);
            mBtnStickerDownloaded.setVisibility(View.GONE);
            mLayoutDownload.setVisibility(View.VISIBLE);

            if (mEntry.channelType != 5) {
                mDownloader = Sticker.newDownloader(getApplicationContext(), mEntry);
            }
            // The sticker is stored as the download object so the success callback can read its
            // hasDownload flag back through info.getDownloadObj().
            mDownloader.getLoadInfo().setDownloadObj(sticker);
            mDownloader.setPriority(1);
            mDownloader.putListener(new StickerDownloadListener());
            if (mDownloadListener == null) {
                mDownloadListener = new DetailStickerDownloadListener();
            }
            mDownloader.putListener(mDownloadListener);
            mDownloader.getLoadInfo().setType(1);
            DownloadManager.getInstance().start(mDownloader);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Detaches the page listener so a download that outlives the activity stops updating its
     * views; the StickerDownloadListener instances stay registered.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDownloader != null && mDownloadListener != null) {
            mDownloader.removeListener(mDownloadListener);
        }
    }

    /**
     * Maps download events onto the download area: processing updates the bar and the percent
     * text, and success or failure switch the buttons, while waited, prepared, paused and canceled
     * leave the views as they are.
     */
    class DetailStickerDownloadListener implements DownloadListener {

        @Override
        public void waited(DownloadInfo loadInfo) {

        }

        @Override
        public void prepared(DownloadInfo loadInfo) {

        }

        @SuppressLint("SetTextI18n")
        @Override
        public void processing(DownloadInfo loadInfo) {
            if (mProgressStickerDownload == null || mTextDownloadPercent == null) {
                return;
            }
            mProgressStickerDownload.setProgress(loadInfo.getPercent());
            // A percent of 42, for example, calls setProgress(42) on the bar and shows the text
            // "42%".
            mTextDownloadPercent.setText(loadInfo.getPercent() + "%");
        }

        @Override
        public void success(Downloader downloader, DownloadInfo info) {
            if (mBtnStickerDownload != null && mBtnStickerDownloaded != null && mLayoutDownload != null) {
                // Reads back the Sticker attached in startStickerDownload; if it is missing or its
                // hasDownload flag is false, the page falls back to the download button instead of
                // the downloaded state.
                Sticker entry = (Sticker) info.getDownloadObj();
                if (entry != null && entry.hasDownload) {
                    mBtnStickerDownload.setVisibility(View.GONE);
                    mBtnStickerDownloaded.setVisibility(View.VISIBLE);
                    mLayoutDownload.setVisibility(View.GONE);
                } else {

                    mBtnStickerDownload.setVisibility(View.VISIBLE);
                    mBtnStickerDownloaded.setVisibility(View.GONE);
                    mLayoutDownload.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void paused(Downloader downloader, DownloadInfo loadInfo) {
        }

        @Override
        public void failed(Downloader downloader, DownloadInfo loadInfo, int error) {
            if (mBtnStickerDownload != null && mBtnStickerDownloaded != null && mLayoutDownload != null) {
                mBtnStickerDownload.setVisibility(View.VISIBLE);
                mLayoutDownload.setVisibility(View.GONE);
                mBtnStickerDownloaded.setVisibility(View.GONE);
            }
        }

        @Override
        public void canceled(Downloader downloader, DownloadInfo loadInfo) {

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow finishes through supportFinishAfterTransition so a return
            // transition can run; the item is still passed on to super.
            supportFinishAfterTransition();
        }
        return super.onOptionsItemSelected(item);
    }
}

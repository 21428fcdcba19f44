/*
 * Binds one online sticker item and keeps its download state in step with a running download.
 * bindNormalView first detaches the holder from the Downloader it listened to before, sets the
 * title, icon and Google Play badge, then asks the DownloadManager singleton for a Downloader
 * keyed by the zip package or the sticker key. If one exists, the holder registers itself as its
 * DownloadListener and shows progress text; if not, it shows a finished or store icon. The
 * listener callbacks then switch between the progress text and the action button as the download
 * reports start, progress, failure or success.
 */
package com.bralerix.plugin.kika.ui.adapter.holder;

import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.emoji.ikeyboard.theme.LovelyPanda.R;
import com.bralerix.plugin.kika.download.DownloadInfo;
import com.bralerix.plugin.kika.download.DownloadListener;
import com.bralerix.plugin.kika.download.DownloadManager;
import com.bralerix.plugin.kika.download.Downloader;
import com.bralerix.plugin.kika.model.app.Sticker;

public class StickerOnlineViewHolder extends RecyclerView.ViewHolder implements DownloadListener {


    public AppCompatImageView imageIcon;
    public AppCompatImageButton buttonAction;
    public AppCompatTextView textTitle;
    public AppCompatTextView downloadProgress;

    public AppCompatImageView imageGooglePlay;
    /**
     * The Downloader this holder is registered with, kept so that the next bind can unregister
     * before the recycled holder shows another sticker.
     */
    public Downloader downloader;
    public CardView cardView;

    public StickerOnlineViewHolder(View itemView) {
        super(itemView);

        cardView = (CardView) itemView.findViewById(R.id.card_view);
        imageIcon = (AppCompatImageView) itemView.findViewById(R.id.image_icon);
        buttonAction = (AppCompatImageButton) itemView.findViewById(R.id.item_action);
        textTitle = (AppCompatTextView) itemView.findViewById(R.id.text_title);
        downloadProgress = (AppCompatTextView) itemView.findViewById(R.id.text_progress);
        imageGooglePlay = (AppCompatImageView) itemView.findViewById(R.id.image_gp);
        // The button starts out visible; bindNormalView hides it while a download is running.
        buttonAction.setVisibility(View.VISIBLE);
    }

    public void bindNormalView(Sticker sticker, int position) {
        // Without this, a recycled holder would keep getting callbacks from the previous sticker's
        // download and overwrite this item's views.
        if (downloader != null) {
            downloader.removeListener(StickerOnlineViewHolder.this);
        }
        textTitle.setText(sticker.name);
        Glide
                .with(imageIcon.getContext())
                .load(sticker.icon)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageIcon);

        // channel type 5: Google Play
        if (sticker.channelType == 5) {
            imageGooglePlay.setVisibility(View.VISIBLE);
        } else {
            imageGooglePlay.setVisibility(View.GONE);
        }

        // This local shadows the field; the field is replaced only when a running download is
        // found.
        Downloader downloader;
        // The lookup key depends on the channel: type 1 stickers use their zip package, every
        // other type uses the sticker key.
        if (sticker.channelType == 1) {
            downloader = DownloadManager.getInstance().getDownloader(sticker.zipPackage);
        } else {
            downloader = DownloadManager.getInstance().getDownloader(sticker.stickerKey);
        }

        // A non-null Downloader means this sticker is downloading now, so the progress text takes
        // the button's place and later callbacks update the views.
        if (downloader != null) {
            buttonAction.setVisibility(View.INVISIBLE);
            downloadProgress.setVisibility(View.VISIBLE);
            downloader.putListener(StickerOnlineViewHolder.this);
            this.downloader = downloader;
        } else {
            // No download is running, so hasDownload chooses between the finished icon and the
            // store icon.
            if (sticker.hasDownload) {
                buttonAction.setImageResource(R.drawable.sticker_downloadfinish);
            } else {
                buttonAction.setImageResource(R.drawable.ic_generic_store);
            }
            buttonAction.setVisibility(View.VISIBLE);
            downloadProgress.setVisibility(View.GONE);
        }
    }

    @Override
    public void prepared(DownloadInfo info) {
        // These null checks guard against views that were not found in the inflated layout.
        if (buttonAction == null || downloadProgress == null) return;
        buttonAction.setVisibility(View.INVISIBLE);
        downloadProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void processing(DownloadInfo info) {
        if (downloadProgress == null) return;
        // The percent is shown as it is; for example, 42 becomes the text "42%".
        downloadProgress.setText(info.getPercent() + "%");
    }

    @Override
    public void waited(DownloadInfo info) {

    }

    @Override
    public void paused(Downloader downloader, DownloadInfo info) {

    }

    @Override
    public void canceled(Downloader downloader, DownloadInfo info) {

    }

    @Override
    public void failed(Downloader downloader, DownloadInfo info, int errorCode) {
        // A failed download brings back the store icon and hides the progress text.
        if (buttonAction != null && downloadProgress != null) {
            buttonAction.setImageResource(R.drawable.ic_generic_store);
            buttonAction.setVisibility(View.VISIBLE);
            downloadProgress.setVisibility(View.GONE);
        }
    }

    @Override
    public void success(Downloader downloader, DownloadInfo info) {
        if (buttonAction == null || downloadProgress == null) return;
        // The cast expects the download object to be a Sticker. The finished icon appears only
        // when that Sticker is non-null and its hasDownload flag is set; otherwise the store icon
        // comes back.
        Sticker sticker = (Sticker) info.getDownloadObj();
        if (sticker != null && sticker.hasDownload) {
            buttonAction.setVisibility(View.VISIBLE);
            buttonAction.setImageResource(R.drawable.sticker_downloadfinish);
            downloadProgress.setVisibility(View.GONE);
        } else {
            buttonAction.setImageResource(R.drawable.ic_generic_store);
            buttonAction.setVisibility(View.VISIBLE);
            downloadProgress.setVisibility(View.GONE);
        }
    }
}

/*
 * Lists online sticker packs beneath a banner slider that always occupies adapter position 0, so
 * adapter position p shows sticker p - 1. Slider views are tracked through weak references so the
 * host's onPause and onResume can stop and restart their auto-cycling, and recycled sliders are
 * cleaned and dropped from tracking. Recycled sticker rows are detached from their downloader so
 * it no longer calls into them.
 */
package com.bralerix.plugin.kika.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daimajia.slider.library.SliderLayout;
import com.emoji.ikeyboard.theme.LovelyPanda.R;
import com.bralerix.plugin.kika.model.app.Banner;
import com.bralerix.plugin.kika.model.app.Sticker;
import com.bralerix.plugin.kika.ui.adapter.holder.StickerOnlineViewHolder;
import com.bralerix.plugin.kika.ui.adapter.holder.StickerSliderViewHolder;
import com.bralerix.plugin.kika.utils.DataTools;
import com.bralerix.plugin.kika.widget.AutoMoreRecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class StickersOnlineAdapter extends AutoMoreRecyclerView.Adapter {
    private final Object mObject = new Object();

    /**
     * Sticker packs, shifted one position down by the slider.
     */
    private List<Sticker> mOnlineData;
    /**
     * Banners handed to the slider on its next bind.
     */
    private List<Banner> mHeadData;
    /**
     * Weak references, so sliders whose views have been collected do not stay in memory through
     * this list.
     */
    private List<WeakReference<SliderLayout>> mSliderRefList;

    private OnItemClickListener mOnItemClickListener;

    public StickersOnlineAdapter() {
        mOnlineData = new ArrayList<>();
        mHeadData = new ArrayList<>();
        mSliderRefList = new ArrayList<>();
    }

    @Override
    public int getNormalItemCount() {
        // One extra row for the slider; for example, 5 stickers give 6 rows, and with no stickers
        // the slider still shows.
        return mOnlineData == null ? 1 : mOnlineData.size() + 1;
    }

    // 1: banner slider at the top, 2: sticker item
    @Override
    public int getNormalItemViewType(int position) {
        switch (position) {
            case 0:
                return 1;
            default:
                return 2;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateNormalViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // Stays null for any type other than 1 or 2; getNormalItemViewType produces only those
        // two.
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case 1:
                viewHolder = StickerSliderViewHolder.holder(inflater, parent);
                ((StickerSliderViewHolder) viewHolder).setPadding(0, 0, 0, DataTools.dp2px(inflater.getContext(), 4));
                break;
            case 2:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_sticker_list_item, parent, false);
                viewHolder = new StickerOnlineViewHolder(view);
                break;
            default:
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindNormalViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Position may equal the list size because of the header row. With 3 stickers, positions 0
        // to 3 bind and 4 is ignored.
        if (holder == null || mOnlineData == null || position > mOnlineData.size()) {
            return;
        }

        if (position == 0) {
            ((StickerSliderViewHolder) holder).setEntry(mHeadData);
            // Each slider bind adds a reference and starts cycling. Entries are removed in
            // onViewRecycled or pruned in onPause once cleared.
            mSliderRefList.add(new WeakReference<SliderLayout>(((StickerSliderViewHolder) holder).sliderLayout));
            ((StickerSliderViewHolder) holder).sliderLayout.startAutoCycle();
        } else {
            Sticker sticker = mOnlineData.get(position - 1);
            final StickerOnlineViewHolder stickerOnlineViewHolder = (StickerOnlineViewHolder) holder;
            stickerOnlineViewHolder.bindNormalView(sticker, position - 1);
            if (mOnItemClickListener != null) {
                // Click handlers are installed only if a listener exists when the row is bound.
                stickerOnlineViewHolder.buttonAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reads the layout position at click time rather than the bound one, then
                        // subtracts the header: layout position 3 reports sticker index 2.
                        int pos = stickerOnlineViewHolder.getLayoutPosition();
                        mOnItemClickListener.onViewClick(stickerOnlineViewHolder, pos - 1);
                    }
                });

                stickerOnlineViewHolder.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int pos = stickerOnlineViewHolder.getLayoutPosition();
                        mOnItemClickListener.onItemClick(stickerOnlineViewHolder.cardView, pos - 1);
                    }
                });
            }
        }
    }

    /**
     * Stores the list reference without refreshing; the slider shows it the next time position 0
     * is bound.
     */
    public void setHeadData(List<Banner> headData) {
        this.mHeadData = headData;
    }

    /**
     * data must be non-null; the contents are copied under the lock and every row is refreshed.
     */
    public void setOnlineData(List<Sticker> data) {
        synchronized (mObject) {
            mOnlineData.clear();
            mOnlineData.addAll(data);
            notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void onPause() {
        if (mSliderRefList != null) {
            // Walks backwards so removing an entry does not skip the next one. Cleared references
            // are dropped and live sliders stop cycling.
            for (int i = mSliderRefList.size() - 1; i >= 0; i--) {
                WeakReference<SliderLayout> r = mSliderRefList.get(i);
                if (r != null) {
                    if (r.get() == null)
                        mSliderRefList.remove(i);
                    else {
                        r.get().stopAutoCycle();
                    }
                }
            }
        }
    }

    public void onResume() {
        if (mSliderRefList != null) {
            // Restarts every slider still alive; cleared references are left for onPause or
            // onViewRecycled to remove.
            for (WeakReference<SliderLayout> r : mSliderRefList) {
                if (r != null && r.get() != null) {
                    r.get().startAutoCycle();
                }
            }
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);

        if (holder instanceof StickerSliderViewHolder) {
            ((StickerSliderViewHolder) holder).clean();

            // Scanning from the end, removes the first entry whose referent is cleared or is this
            // holder's slider, then stops.
            for (int i = mSliderRefList.size() - 1; i >= 0; i--) {
                WeakReference<SliderLayout> r = mSliderRefList.get(i);
                if (r != null) {
                    SliderLayout referent = r.get();
                    if (referent == null || referent.equals(((StickerSliderViewHolder) holder).sliderLayout)) {
                        mSliderRefList.remove(i);
                        break;
                    }
                }
            }
            ((StickerSliderViewHolder) holder).clean();
        } else {
            // Any holder that is not the slider is treated as a sticker row and unhooked from its
            // downloader.
            StickerOnlineViewHolder userHolder = (StickerOnlineViewHolder) holder;
            if (userHolder.downloader != null) {
                userHolder.downloader.removeListener(userHolder);
                userHolder.downloader = null;
            }
        }
    }

    /**
     * onViewClick reports the action button with its holder, and onItemClick reports the card;
     * both positions are sticker indices with the header excluded.
     */
    public interface OnItemClickListener {

        void onViewClick(StickerOnlineViewHolder holder, int position);

        void onItemClick(View view, int position);
    }
}

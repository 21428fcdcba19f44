/*
 * Feeds an AutoMoreRecyclerView with one row per online Emoji, each bound by
 * EmojiOnlineViewHolder. Taps on a row's action button or its container go to a single listener,
 * together with the row's position. setList replaces the data wholesale by copying into the
 * adapter's own list and refreshing every row.
 */
package com.bralerix.plugin.kika.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.emoji.ikeyboard.theme.LovelyPanda.R;
import com.bralerix.plugin.kika.model.app.Emoji;
import com.bralerix.plugin.kika.ui.adapter.holder.EmojiOnlineViewHolder;
import com.bralerix.plugin.kika.widget.AutoMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class EmojiOnlineAdapter extends AutoMoreRecyclerView.Adapter {
    /**
     * Lock that serialises list replacement in setList.
     */
    private final Object mObject = new Object();

    /**
     * Owned by the adapter; setList copies entries into it, so later changes to the caller's list
     * are not seen.
     */
    private List<Emoji> mOnlineData;

    private OnActionClickListener mOnActionClickListener;

    public EmojiOnlineAdapter() {
        mOnlineData = new ArrayList<>();
    }

    @Override
    public int getNormalItemCount() {
        return mOnlineData == null ? 0 : mOnlineData.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateNormalViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.emoji_online_item, parent, false);
        return new EmojiOnlineViewHolder(itemView);
    }

    @Override
    public void onBindNormalViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Skips positions past the end of the list, for example after the list has shrunk.
        if (holder == null || mOnlineData == null || position >= mOnlineData.size()) {
            return;
        }

        Emoji emoji = mOnlineData.get(position);
        final EmojiOnlineViewHolder emojiView = ((EmojiOnlineViewHolder) holder);
        emojiView.bindNormalView(emoji);
        // Handlers are installed only if a listener exists at bind time; rows bound earlier get
        // none until they are bound again. The position passed on is the one captured at bind
        // time.
        if (mOnActionClickListener != null) {
            emojiView.mButtonAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnActionClickListener.onViewClick(emojiView.mButtonAction, position);
                }
            });

            emojiView.mContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnActionClickListener.onViewClick(emojiView.mContainer, position);
                }
            });
        }
    }

    /**
     * data must be non-null, because addAll reads it; an empty list clears the view.
     */
    public void setList(List<Emoji> data) {
        synchronized (mObject) {
            mOnlineData.clear();
            mOnlineData.addAll(data);
            notifyDataSetChanged();
        }
    }

    public void setOnActionClickListener(OnActionClickListener onActionClickListener) {
        this.mOnActionClickListener = onActionClickListener;
    }

    /**
     * Receives the tapped view, either the action button or the container, so one callback can
     * tell the two apart.
     */
    public interface OnActionClickListener {
        void onViewClick(View v, int position);
    }
}

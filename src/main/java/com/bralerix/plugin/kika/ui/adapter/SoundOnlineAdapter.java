/*
 * Feeds an AutoMoreRecyclerView with one row per online Sound through SoundOnlineViewHolder. Each
 * row's action button and container report taps, with the row's position, to a single listener.
 * setList swaps in new data by copying it and refreshing all rows.
 */
package com.bralerix.plugin.kika.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.emoji.ikeyboard.theme.LovelyPanda.R;
import com.bralerix.plugin.kika.model.app.Sound;
import com.bralerix.plugin.kika.ui.adapter.holder.SoundOnlineViewHolder;
import com.bralerix.plugin.kika.widget.AutoMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SoundOnlineAdapter extends AutoMoreRecyclerView.Adapter {
    /**
     * Guards the clear, copy and refresh sequence in setList.
     */
    private final Object mObject = new Object();

    /**
     * The adapter's own list; contents are copied in rather than sharing the caller's list.
     */
    private List<Sound> mOnlineData;

    private OnActionClickListener mOnActionClickListener;

    public SoundOnlineAdapter() {
        mOnlineData = new ArrayList<>();
    }

    @Override
    public int getNormalItemCount() {
        return mOnlineData == null ? 0 : mOnlineData.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateNormalViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.sound_online_item, parent, false);
        return new SoundOnlineViewHolder(itemView);
    }

    @Override
    public void onBindNormalViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Ignores out-of-range positions instead of letting get throw.
        if (holder == null || mOnlineData == null || position >= mOnlineData.size()) {
            return;
        }

        Sound sound = mOnlineData.get(position);
        final SoundOnlineViewHolder soundView = ((SoundOnlineViewHolder) holder);
        soundView.bindNormalView(sound);
        // No listener at bind time means no click handlers for this row until it is bound again;
        // clicks report the bound position.
        if (mOnActionClickListener != null) {
            soundView.mButtonAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnActionClickListener.onViewClick(soundView.mButtonAction, position);
                }
            });
            soundView.mContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnActionClickListener.onViewClick(soundView.mContainer, position);
                }
            });
        }
    }

    /**
     * Expects non-null data; passing an empty list leaves the list showing nothing.
     */
    public void setList(List<Sound> data) {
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
     * The first argument is whichever view was tapped, so callers can route button and row taps
     * differently.
     */
    public interface OnActionClickListener {
        void onViewClick(View v, int position);
    }
}

/*
 * Shows an append-only list of themes, each bound to a SingleThemeViewHolder. On every bind, both
 * the card and its action button get fresh listeners that forward the bound Theme to one shared
 * OnItemClickListener. DefaultOnItemClickListener is a ready-made listener that opens the detail
 * screen or the theme's store link.
 */
package com.bralerix.plugin.kika.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bralerix.plugin.kika.model.app.Theme;
import com.bralerix.plugin.kika.ui.ThemeDetailActivity;
import com.bralerix.plugin.kika.ui.adapter.holder.SingleThemeViewHolder;
import com.bralerix.plugin.kika.utils.GooglePlay;
import com.bralerix.plugin.kika.widget.SingleThemeView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of themes, each in a SingleThemeView card.
 */
public class ThemeListAdapter extends RecyclerView.Adapter<SingleThemeViewHolder> {
    private final List<Theme> mThemes = new ArrayList<>();
    /**
     * Read when a click happens, not when a row is bound, so setting it later still reaches rows
     * already on screen; while null, clicks do nothing.
     */
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onClick(View view, Theme model);

        void onClickAction(View view, Theme model);
    }

    /**
     * A card opens the theme's detail; its button opens the theme on Google Play, else the detail.
     */
    public static class DefaultOnItemClickListener implements OnItemClickListener {
        private final Context mContext;

        public DefaultOnItemClickListener(Context context) {
            mContext = context;
        }

        @Override
        public void onClick(View view, Theme model) {
            mContext.startActivity(ThemeDetailActivity.newIntent(mContext, model));
        }

        @Override
        public void onClickAction(View view, Theme model) {
            // Both an empty downloadUrl and a link that nothing could open lead to the detail
            // screen, because startGooglePlayOrByBrowser returns false when no app handles the
            // link.
            if (TextUtils.isEmpty(model.downloadUrl)
                    || !GooglePlay.startGooglePlayOrByBrowser(mContext, model.downloadUrl)) {
                onClick(view, model);
            }
        }
    }

    /**
     * Adds to the existing themes without removing any, so passing the same list twice shows each
     * theme twice; the whole list is redrawn.
     */
    public void addAll(List<Theme> themes) {
        mThemes.addAll(themes);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public SingleThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return SingleThemeViewHolder.holder(LayoutInflater.from(parent.getContext()), parent, viewType);
    }

    @Override
    public void onBindViewHolder(SingleThemeViewHolder holder, int position) {
        // Final so the listeners below capture the theme for this position at bind time.
        final Theme theme = mThemes.get(position);
        holder.setTheme(theme);
        // Listeners are replaced on every bind, so a recycled holder never reports the theme it
        // showed before.
        holder.themeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onClick(v, theme);
                }
            }
        });
        holder.themeView.setOnActionClickListener(new SingleThemeView.OnActionClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onClickAction(v, theme);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mThemes.size();
    }
}

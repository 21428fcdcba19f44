/*
 * Binds one item into a single SingleThemeView cell. For a non-null entry, setEntry sets the title
 * and image from the first item, routes body taps to clickContent, and routes action taps to the
 * listener given through setOnActionClickListener. setRatio passes an aspect ratio on to the cell.
 */
package com.bralerix.plugin.kika.ui.adapter.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.emoji.ikeyboard.theme.LovelyPanda.R;
import com.bralerix.plugin.kika.model.LayoutItemEntry;
import com.bralerix.plugin.kika.model.app.Item;
import com.bralerix.plugin.kika.widget.SingleThemeView;

public class ItemSingleViewHolder extends BaseViewHolder {
    SingleThemeView mSingleThemeView;

    /**
     * Checked at click time, so it may be set after binding. While it is null, action taps do
     * nothing.
     */
    private OnActionClickListener mOnActionClickListener;

    public ItemSingleViewHolder(View itemView) {
        super(itemView);
        mSingleThemeView = itemView.findViewById(R.id.item);
    }

    public static ItemSingleViewHolder holder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return new ItemSingleViewHolder(view(inflater, parent, viewType));
    }

    public static View view(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return inflater.inflate(R.layout.home_item_single, parent, false);
    }

    @Override
    public void setEntry(LayoutItemEntry itemEntry) {
        // A null entry leaves the cell showing whatever was bound to it before.
        if (null != itemEntry) {
            // Only the first item is shown, so an empty item list throws.
            final Item item = itemEntry.getItems().get(0);
            mSingleThemeView.setTitle(item.name);
            mSingleThemeView.setImage(item.image);
            mSingleThemeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickContent(v, item);

                }
            });
            mSingleThemeView.setOnActionClickListener(new SingleThemeView.OnActionClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnActionClickListener != null) {
                        mOnActionClickListener.onActionClick(v, item);
                    }
                }
            });

        }

    }


    public interface OnActionClickListener {
        void onActionClick(View v, Item item);
    }

    public void setOnActionClickListener(OnActionClickListener listener) {
        mOnActionClickListener = listener;
    }

    /**
     * Forwards the ratio only when the cell was found in the inflated layout; otherwise the call
     * is ignored.
     */
    public void setRatio(float ratio) {
        if (mSingleThemeView != null){
            mSingleThemeView.setRatio(ratio);
        }
    }
}

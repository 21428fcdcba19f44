/*
 * Lays out up to two items side by side in a pair of SingleThemeView cells. setEntry fills the
 * left cell from the first item and the right cell from the second, and hides the right cell when
 * the entry has fewer than two items. Body taps go to clickContent with that cell's item, while
 * action taps go to the listener given through setOnActionClickListener. That listener is read at
 * click time, so it may be set before or after binding.
 */
package com.bralerix.plugin.kika.ui.adapter.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.emoji.ikeyboard.theme.LovelyPanda.R;
import com.bralerix.plugin.kika.model.LayoutItemEntry;
import com.bralerix.plugin.kika.model.app.Item;
import com.bralerix.plugin.kika.widget.SingleThemeView;

public class ItemDoubleViewHolder extends BaseViewHolder {
    SingleThemeView leftItem;
    SingleThemeView rightItem;

    /**
     * Read when an action is clicked, not when the cell is bound, so a listener set after setEntry
     * still receives clicks. While it is null, action taps are ignored.
     */
    private OnActionClickListener mOnActionClickListener;

    public ItemDoubleViewHolder(View itemView) {
        super(itemView);
        leftItem = itemView.findViewById(R.id.left_item);
        rightItem = itemView.findViewById(R.id.right_item);
    }

    public static ItemDoubleViewHolder holder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return new ItemDoubleViewHolder(view(inflater, parent, viewType));
    }

    public static View view(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return inflater.inflate(R.layout.home_item_double, parent, false);
    }

    @Override
    public void setEntry(LayoutItemEntry itemEntry) {
        if (null != itemEntry) {
            // The first item is required, so an empty item list throws IndexOutOfBoundsException.
            final Item left = itemEntry.getItems().get(0);
            leftItem.setTitle(left.name);
            leftItem.setImage(left.image);
            leftItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickContent(v, left);
                }
            });
            leftItem.setOnActionClickListener(new SingleThemeView.OnActionClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnActionClickListener != null) {
                        mOnActionClickListener.onActionClick(v, left);
                    }
                }
            });

            // With a one-item entry, for example, the right cell becomes INVISIBLE rather than
            // GONE, so it keeps its space in the layout.
            if (itemEntry.getItems().size() < 2) {
                rightItem.setVisibility(View.INVISIBLE);
            } else {
                // Visibility is reset here because a recycled holder may have hidden this cell for
                // an earlier one-item entry.
                rightItem.setVisibility(View.VISIBLE);
                final Item right = itemEntry.getItems().get(1);
                rightItem.setTitle(right.name);
                rightItem.setImage(right.image);
                rightItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickContent(v, right);
                    }
                });
                rightItem.setOnActionClickListener(new SingleThemeView.OnActionClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnActionClickListener != null) {
                            mOnActionClickListener.onActionClick(v, right);
                        }
                    }
                });
            }
        }
    }


    public interface OnActionClickListener {
        void onActionClick(View v, Item item);
    }

    public void setOnActionClickListener(OnActionClickListener listener) {
        mOnActionClickListener = listener;
    }


}

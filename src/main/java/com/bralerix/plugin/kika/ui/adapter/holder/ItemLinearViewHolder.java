/*
 * Binds one item as a horizontal card row with an icon, a title and an action button. setEntry
 * takes the first item of the entry and loads its image through Glide with a gray fallback. Card
 * taps go to clickContent, and action-button taps go to the listener set with
 * setOnActionClickListener.
 */
package com.bralerix.plugin.kika.ui.adapter.holder;

import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.emoji.ikeyboard.theme.LovelyPanda.R;
import com.bralerix.plugin.kika.model.LayoutItemEntry;
import com.bralerix.plugin.kika.model.app.Item;

public class ItemLinearViewHolder extends BaseViewHolder {

    public AppCompatImageButton buttonAction;
    public CardView cardView;
    public AppCompatImageView imageIcon;
    public AppCompatTextView textTitle;
    /**
     * Set by the owner of the holder. It must be set before the action button is tapped, because
     * the click handler calls it directly.
     */
    private OnActionClickListener mOnActionClickListener;

    public ItemLinearViewHolder(View itemView) {
        super(itemView);
        cardView = (CardView) itemView.findViewById(R.id.card_view);
        imageIcon = (AppCompatImageView) itemView
                .findViewById(R.id.image_icon);
        buttonAction = (AppCompatImageButton) itemView
                .findViewById(R.id.item_action);
        textTitle = (AppCompatTextView) itemView
                .findViewById(R.id.text_title);
    }

    public static ItemLinearViewHolder holder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return new ItemLinearViewHolder(view(inflater, parent, viewType));
    }

    public static View view(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return inflater.inflate(R.layout.home_item_linear, parent, false);
    }

    @Override
    public void setEntry(final LayoutItemEntry itemEntry) {
        // Only the first item is bound, so the entry must hold at least one item.
        final Item item = itemEntry.getItems().get(0);
        textTitle.setText(item.name);

        Glide.with(imageIcon.getContext()).load(item.image).error(R.color.default_gray).into(imageIcon);

        // Listeners are replaced on every bind, so a recycled holder never reports the item of an
        // earlier position.
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickContent(v, item);

            }
        });
        buttonAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at tap time, so replacing the listener later also
                // affects rows that are already bound.
                mOnActionClickListener.onActionClick(v, item);
            }
        });
    }

    public void setOnActionClickListener(OnActionClickListener listener) {
        mOnActionClickListener = listener;
    }

    public interface OnActionClickListener {
        void onActionClick(View v, Item item);
    }

}

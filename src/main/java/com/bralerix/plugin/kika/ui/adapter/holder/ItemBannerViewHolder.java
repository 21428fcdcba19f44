/*
 * Shows a single banner image card for a layout entry. The static holder and view factories
 * inflate the banner layout without attaching it, and setEntry loads the first item's image
 * center-cropped and wires the clicks. A tap on the image reports that item to clickContent, while
 * a tap on the surrounding card reports the whole entry.
 */
package com.bralerix.plugin.kika.ui.adapter.holder;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.emoji.ikeyboard.theme.LovelyPanda.R;
import com.bralerix.plugin.kika.model.LayoutItemEntry;
import com.bralerix.plugin.kika.model.app.Item;

public class ItemBannerViewHolder extends BaseViewHolder {

    CardView cardView;
    AppCompatImageView imageView;

    public ItemBannerViewHolder(View itemView) {
        super(itemView);
        cardView = (CardView) itemView.findViewById(R.id.card_view);
        imageView = (AppCompatImageView) itemView
                .findViewById(R.id.image_view);
    }

    public static ItemBannerViewHolder holder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return new ItemBannerViewHolder(view(inflater, parent, viewType));
    }

    public static View view(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // Passing false for attachToRoot leaves attaching to the RecyclerView, which expects an
        // unattached item view.
        return inflater.inflate(R.layout.home_item_banner, parent, false);
    }

    @Override
    public void setEntry(final LayoutItemEntry itemEntry) {
        // Only the first item is used, so an entry with an empty item list throws here.
        final Item item = itemEntry.getItems().get(0);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickContent(v, item);
            }
        });
        Glide.with(itemView.getContext()).load(item.image).centerCrop().error(R.color.default_gray).into(imageView);

        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickContent(v,itemEntry);
            }
        });
    }
}

/*
 * Holds the views of one online sound list item, found once when the holder is created, and fills
 * them from a Sound on each bind: the name goes to the title and the icon is loaded asynchronously
 * with Glide.
 */
package com.bralerix.plugin.kika.ui.adapter.holder;

import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bumptech.glide.Glide;
import com.emoji.ikeyboard.theme.LovelyPanda.R;
import com.bralerix.plugin.kika.model.app.Sound;
import com.bralerix.plugin.views.widgets.RatioImageView;

public class SoundOnlineViewHolder extends RecyclerView.ViewHolder {
    public View mContainer;
    public RatioImageView mImageView;
    public AppCompatTextView mTextTitle;
    public AppCompatImageButton mButtonAction;

    public SoundOnlineViewHolder(View itemView) {
        super(itemView);

        mContainer = itemView.findViewById(R.id.container);
        mImageView = (RatioImageView) itemView.findViewById(R.id.image_view);
        mTextTitle = (AppCompatTextView) itemView.findViewById(R.id.text_title);
        mButtonAction = (AppCompatImageButton) itemView.findViewById(R.id.button_action);
    }

    public void bindNormalView(Sound sound) {
        mTextTitle.setText(sound.name);

        // Glide is tied to the image view's context, so the request follows that context's
        // lifecycle; the gray color shows while the icon loads and stays if the load fails.
        Glide
                .with(mImageView.getContext())
                .load(sound.icon)
                .placeholder(R.color.default_gray)
                .error(R.color.default_gray)
                .into(mImageView);
    }

}

/*
 * Binds a section header row. setEntry writes the entry's title and shows a "more" label only when
 * the entry has a non-empty URL. In that case, tapping the label passes the whole entry to
 * clickContent.
 */
package com.bralerix.plugin.kika.ui.adapter.holder;

import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.emoji.ikeyboard.theme.LovelyPanda.R;
import com.bralerix.plugin.kika.model.LayoutItemEntry;

public class ItemTitleViewHolder extends BaseViewHolder {

    AppCompatTextView mTextTitle, mTextMore;

    public ItemTitleViewHolder(View itemView) {
        super(itemView);
        mTextTitle = (AppCompatTextView) itemView
                .findViewById(R.id.text_title);
        mTextMore = (AppCompatTextView) itemView
                .findViewById(R.id.text_action_more);
    }

    public static ItemTitleViewHolder holder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return new ItemTitleViewHolder(view(inflater, parent, viewType));
    }

    public static View view(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return inflater.inflate(R.layout.home_item_title, parent, false);
    }

    @Override
    public void setEntry(final LayoutItemEntry itemEntry) {
        if (null != itemEntry) {
            mTextTitle.setText(itemEntry.getTitle());
            // TextUtils.isEmpty treats both null and an empty string as empty. INVISIBLE, unlike
            // GONE, keeps the label's space in the layout.
            if (TextUtils.isEmpty(itemEntry.getUrl())) {
                mTextMore.setVisibility(View.INVISIBLE);
            } else {
                // Visibility is set on both branches because a recycled holder may still carry the
                // state of a previous header.
                mTextMore.setVisibility(View.VISIBLE);
                mTextMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickContent(v, itemEntry);
                    }
                });
            }

        }
    }
}

/*
 * Subclasses draw a LayoutItemEntry in setEntry and call the two clickContent overloads: one opens
 * a single tapped Item according to its type, the other follows an entry's link string. Link
 * strings are matched against fixed forms built from the Item type constants, and both paths open
 * a designer's page through one shared helper.
 */
package com.bralerix.plugin.kika.ui.adapter.holder;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.bralerix.plugin.kika.model.LayoutItemEntry;
import com.bralerix.plugin.kika.model.app.Item;
import com.bralerix.plugin.kika.ui.CategoryThemesActivity;
import com.bralerix.plugin.kika.ui.DesignerActivity;
import com.bralerix.plugin.kika.ui.DesignersActivity;
import com.bralerix.plugin.kika.ui.StickerOnlineDetailActivity;
import com.bralerix.plugin.kika.ui.ThemeDetailActivity;

/**
 * A row of a store page; a click on its content opens what was clicked.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
    /**
     * Prefix of a designer link; the designer's key is everything after the slash.
     */
    private static final String DESIGNER_LINK = Item.TYPE_DESIGNER + "/";
    private static final String CATEGORY_LINK = Item.TYPE_CATEGORY + "/";
    /**
     * Matched exactly, unlike the two prefixes above, which take a key after them.
     */
    private static final String DESIGNERS_LINK = "designers";

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void setEntry(LayoutItemEntry itemEntry);

    /** Opens the item: a theme's or a sticker's detail, a category's themes or a designer's page. */
    public void clickContent(View view, Item item) {
        // Any type other than the three checked below is opened as a theme.
        Context context = view.getContext();
        if (Item.TYPE_CATEGORY.equals(item.type)) {
            context.startActivity(CategoryThemesActivity.newIntent(context, item.key, item.name));
        } else if (Item.TYPE_DESIGNER.equals(item.type)) {
            openDesigner(context, item.key);
        } else if (Item.TYPE_STICKER.equals(item.type)) {
            context.startActivity(StickerOnlineDetailActivity.newIntent(context, item));
        } else {
            context.startActivity(ThemeDetailActivity.newIntent(context, item));
        }
    }

    /** Opens the entry's "more" link: a designer's page, a category's themes or the designers. */
    public void clickContent(View view, LayoutItemEntry entry) {
        String url = entry.getUrl();
        Context context = view.getContext();
        // An entry with no link has nowhere to go, so the click is ignored.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Links that match none of the three forms do nothing.
        if (url.equals(DESIGNERS_LINK)) {
            context.startActivity(new Intent(context, DesignersActivity.class));
        } else if (url.startsWith(DESIGNER_LINK)) {
            // The key is whatever follows the prefix, so a link that is only the prefix opens a
            // designer with an empty key.
            openDesigner(context, url.substring(DESIGNER_LINK.length()));
        } else if (url.startsWith(CATEGORY_LINK)) {
            // The link carries only the category key, so the category screen takes its title from
            // the entry's title.
            context.startActivity(CategoryThemesActivity.newIntent(context,
                    url.substring(CATEGORY_LINK.length()), entry.getTitle()));
        }
    }

    private static void openDesigner(Context context, String key) {
        // Both click paths open designers through this, so the page always gets its key under the
        // same extra name.
        context.startActivity(new Intent(context, DesignerActivity.class).putExtra("key_designer_key", key));
    }
}

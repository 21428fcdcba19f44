package com.bralerix.plugin.kika.model;

import com.bralerix.plugin.kika.model.app.Item;

import java.util.List;

/**
 * One row of a store page as the list shows it: its view type, its title and "more" link, its items.
 */
public class LayoutItemEntry {
    public static final int TYPE_BANNER = 1;
    public static final int TYPE_TITLE = 2;
    public static final int TYPE_SLIDER = 3;
    public static final int TYPE_SINGLE = 4;
    public static final int TYPE_DOUBLE = 5;
    public static final int TYPE_LINEAR = 6;
    public static final int TYPE_LIST = 7;

    private final int mType;
    private final String mTitle;
    private final String mUrl;
    private final List<Item> mItems;

    public LayoutItemEntry(int type, String title, String url, List<Item> items) {
        mType = type;
        mTitle = title;
        mUrl = url;
        mItems = items;
    }

    public int getType() {
        return mType;
    }

    public String getTitle() {
        return mTitle;
    }

    /** The "more" link: "category/KEY", "designer/KEY" or "designers". */
    public String getUrl() {
        return mUrl;
    }

    public List<Item> getItems() {
        return mItems;
    }
}

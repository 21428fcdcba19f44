/*
 * Builds the flat entry list that a store page's adapter shows from the server's layout rows,
 * mapping each row's type string to an entry type and splitting the row into entries by that type.
 * Also answers whether an item's package is installed on the device.
 */
package com.bralerix.plugin.kika.utils;

import android.text.TextUtils;

import com.bralerix.plugin.kika.model.LayoutItemEntry;
import com.bralerix.plugin.kika.model.app.Item;
import com.bralerix.plugin.kika.model.app.LayoutItem;
import com.bralerix.plugin.managers.App;
import com.bralerix.plugin.utils.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DataUtils {

    /**
     * Turns the server's rows into the list's entries: a titled row first gets a title entry with
     * its "more" link; banners, single and linear rows give an entry per item, double rows one per
     * two items, sliders and lists one entry with all their items.
     */
    public static List<LayoutItemEntry> formatHomeLayoutData(List<LayoutItem> layoutItems) {
        List<LayoutItemEntry> entries = new ArrayList<>();
        // A null response gives an empty list rather than null.
        if (layoutItems == null) {
            return entries;
        }
        for (LayoutItem layoutItem : layoutItems) {
            // The title entry is added even when the row later turns out to have no items or an
            // unknown type.
            if (!TextUtils.isEmpty(layoutItem.title)) {
                entries.add(new LayoutItemEntry(LayoutItemEntry.TYPE_TITLE, layoutItem.title, layoutItem.url,
                        Collections.<Item>emptyList()));
            }
            // A null items list is treated as empty, so such a row adds at most its title entry.
            List<Item> items = layoutItem.items == null ? Collections.<Item>emptyList() : layoutItem.items;
            int type = entryType(layoutItem.type);
            if (type == LayoutItemEntry.TYPE_SLIDER || type == LayoutItemEntry.TYPE_LIST) {
                // Sliders and lists with no items add no entry.
                if (!items.isEmpty()) {
                    entries.add(new LayoutItemEntry(type, layoutItem.title, layoutItem.url, items));
                }
            } else if (type != 0) {
                // For a double row with 5 items the loop takes sublists 0 to 2, 2 to 4 and 4 to 5,
                // so the last entry holds one item; single and linear rows take one item each.
                int size = type == LayoutItemEntry.TYPE_DOUBLE ? 2 : 1;
                for (int i = 0; i < items.size(); i += size) {
                    entries.add(new LayoutItemEntry(type, layoutItem.title, layoutItem.url,
                            items.subList(i, Math.min(i + size, items.size()))));
                }
            }
        }
        return entries;
    }

    private static int entryType(String type) {
        if ("banner".equals(type)) {
            return LayoutItemEntry.TYPE_BANNER;
        } else if ("slider".equals(type)) {
            return LayoutItemEntry.TYPE_SLIDER;
        } else if ("single".equals(type)) {
            return LayoutItemEntry.TYPE_SINGLE;
        } else if ("double".equals(type)) {
            return LayoutItemEntry.TYPE_DOUBLE;
        } else if ("linear".equals(type)) {
            return LayoutItemEntry.TYPE_LINEAR;
        } else if ("list".equals(type)) {
            return LayoutItemEntry.TYPE_LIST;
        }
        // Unknown and null type strings map to 0; rows with type 0 add no item entries.
        return 0;
    }

    /** Whether the package is installed. */
    public static boolean hasDownloaded(String pkgName) {
        // A null package counts as not installed without asking the system.
        return pkgName != null && AppUtils.isPackageInstalled(App.getContext(), pkgName);
    }

    public static boolean hasDownloaded(Item item) {
        // A null item counts as not installed.
        return item != null && hasDownloaded(item.pkgName);
    }
}

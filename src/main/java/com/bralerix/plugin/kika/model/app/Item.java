/*
 * One store entry of any kind, told apart by type, with its key, name, image, download URL and
 * package name. It can be written into and rebuilt from a Parcel.
 */
package com.bralerix.plugin.kika.model.app;

import android.os.Parcel;
import android.os.Parcelable;

public class Item implements Parcelable {
    public static final String TYPE_CATEGORY = "category";
    public static final String TYPE_DESIGNER = "designer";
    public static final String TYPE_STICKER = "sticker";

    /** What the item is: a theme (when not set), a category, a designer or a sticker. */
    public String type;
    public String key;
    public String name;
    public String image;
    public String downloadUrl;
    public String pkgName;

    public Item() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them: type, key, name, image,
     * downloadUrl, pkgName. Changing one side means changing the other.
     */
    protected Item(Parcel in) {
        type = in.readString();
        key = in.readString();
        name = in.readString();
        image = in.readString();
        downloadUrl = in.readString();
        pkgName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(key);
        dest.writeString(name);
        dest.writeString(image);
        dest.writeString(downloadUrl);
        dest.writeString(pkgName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild an Item, or an array of them, from a Parcel.
     */
    public static final Creator<Item> CREATOR = new Creator<Item>() {
        @Override
        public Item createFromParcel(Parcel in) {
            return new Item(in);
        }

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };
}

/*
 * Describes one store theme and lets it be passed between Android components as a Parcelable. The
 * Parcel constructor reads the fields in exactly the order writeToParcel writes them, so adding,
 * removing or reordering a field means changing both together. The author is carried as its own
 * nested Parcelable.
 */
package com.bralerix.plugin.kika.model.app;

import android.os.Parcel;
import android.os.Parcelable;

public class Theme implements Parcelable {
    public String key;
    public String name;
    public String icon;
    public String preview;
    public String downloadUrl;
    public String pkgName;
    public Designer author;

    public Theme() {
    }

    protected Theme(Parcel in) {
        key = in.readString();
        name = in.readString();
        icon = in.readString();
        preview = in.readString();
        downloadUrl = in.readString();
        pkgName = in.readString();
        // Designer's class loader is needed to rebuild the nested Parcelable; a null author
        // written by writeToParcel reads back as null.
        author = in.readParcelable(Designer.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(name);
        dest.writeString(icon);
        dest.writeString(preview);
        dest.writeString(downloadUrl);
        dest.writeString(pkgName);
        dest.writeParcelable(author, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Theme> CREATOR = new Creator<Theme>() {
        @Override
        public Theme createFromParcel(Parcel in) {
            return new Theme(in);
        }

        @Override
        public Theme[] newArray(int size) {
            return new Theme[size];
        }
    };
}

/*
 * A designer's key, name, description, link, icon and cover, as six strings that can be written to
 * and read from a Parcel.
 */
package com.bralerix.plugin.kika.model.app;

import android.os.Parcel;
import android.os.Parcelable;

public class Designer implements Parcelable {
    public String key;
    public String name;
    public String description;
    public String link;
    public String icon;
    public String cover;

    public Designer() {
    }

    /**
     * Reads the six strings in the same order writeToParcel writes them. A new field has to go in
     * the same place in both methods, or values shift into the wrong fields.
     */
    protected Designer(Parcel in) {
        key = in.readString();
        name = in.readString();
        description = in.readString();
        link = in.readString();
        icon = in.readString();
        cover = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(link);
        dest.writeString(icon);
        dest.writeString(cover);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Designer> CREATOR = new Creator<Designer>() {
        @Override
        public Designer createFromParcel(Parcel in) {
            return new Designer(in);
        }

        @Override
        public Designer[] newArray(int size) {
            return new Designer[size];
        }
    };
}

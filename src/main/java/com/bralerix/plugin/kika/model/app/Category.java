/*
 * A store category known only by its key. It is Parcelable so it can travel in an Intent or a
 * Bundle.
 */
package com.bralerix.plugin.kika.model.app;

import android.os.Parcel;
import android.os.Parcelable;

public class Category implements Parcelable {
    public String key;

    public Category() {
    }

    /**
     * Reads the single string that writeToParcel writes; the two methods must stay in step.
     */
    protected Category(Parcel in) {
        key = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel in) {
            return new Category(in);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };
}

package com.bralerix.plugin.kika.model.app;

import android.os.Parcel;
import android.os.Parcelable;

public class Sticker implements Parcelable {
    /** 1: a zip downloaded from the store; 5: an app on Google Play. */
    public int channelType;
    public boolean hasDownload;
    public String stickerKey;
    public String name;
    public String description;
    public String icon;
    public String hdImage;
    /** The package of the sticker's app (Google Play stickers). */
    public String jumpTarget;
    public String zipPackage;
    public String localPath;

    public Sticker() {
    }

    protected Sticker(Parcel in) {
        channelType = in.readInt();
        hasDownload = in.readByte() != 0;
        stickerKey = in.readString();
        name = in.readString();
        description = in.readString();
        icon = in.readString();
        hdImage = in.readString();
        jumpTarget = in.readString();
        zipPackage = in.readString();
        localPath = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(channelType);
        dest.writeByte((byte) (hasDownload ? 1 : 0));
        dest.writeString(stickerKey);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(icon);
        dest.writeString(hdImage);
        dest.writeString(jumpTarget);
        dest.writeString(zipPackage);
        dest.writeString(localPath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Sticker> CREATOR = new Creator<Sticker>() {
        @Override
        public Sticker createFromParcel(Parcel in) {
            return new Sticker(in);
        }

        @Override
        public Sticker[] newArray(int size) {
            return new Sticker[size];
        }
    };
}

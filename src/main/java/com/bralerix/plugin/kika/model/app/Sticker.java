package com.bralerix.plugin.kika.model.app;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.bralerix.plugin.kika.download.Downloader;

import java.io.File;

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
    /** Where the sticker's zip is downloaded from. */
    public String downloadUrl;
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
        downloadUrl = in.readString();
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
        dest.writeString(downloadUrl);
        dest.writeString(localPath);
    }

    /**
     * A downloader of the sticker's zip into the app's files, under the key the sticker's download
     * is looked up by: its zip package for a zip sticker, else its sticker key.
     */
    public static Downloader newDownloader(Context context, Sticker sticker) {
        String key = sticker.channelType == 1 ? sticker.zipPackage : sticker.stickerKey;
        return new Downloader(key, sticker.downloadUrl, new File(context.getFilesDir(), "stickers/" + key + ".zip"));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Sticker && TextUtils.equals(stickerKey, ((Sticker) o).stickerKey);
    }

    @Override
    public int hashCode() {
        return stickerKey == null ? 0 : stickerKey.hashCode();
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

package com.bralerix.plugin.kika.model.app;

public class Banner {
    public String bannerPic;
    public String bannerName;
    /** The key of the sticker the banner leads to. */
    public String jumpTarget;
}

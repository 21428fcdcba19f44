package com.bralerix.plugin.ad;

public class AdConstants {

    /** The ad places of the app; an ad unit's int id is its ordinal. */
    public enum AdUnit {
        Ins_splash, Ins_active, Ins_more, Ins_locker,
        Native_recommend, Native_back, Native_home,
        Banner_main, Banner_detail, Banner_locker
    }

    public enum AdType {
        Facebook, Admob
    }

    /** Native_ins (the default, 0): with Facebook installed, interstitials are Facebook native ads. */
    public enum AdStrategy {
        Native_ins
    }
}

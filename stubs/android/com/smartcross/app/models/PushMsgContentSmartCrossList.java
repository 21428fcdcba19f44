/*
 * Stand-in for the SmartCross SDK's push message model (com.smartcross.app.models): the apps a
 * cross-promotion push promotes, under a title. Its fields are the stand-in's own.
 */
package com.smartcross.app.models;

import java.util.List;

public class PushMsgContentSmartCrossList {
    public String title;
    public List<PromotedApp> apps;

    public static class PromotedApp {
        public String name;
        public String packageName;
    }
}

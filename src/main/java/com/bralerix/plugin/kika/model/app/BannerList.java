/*
 * Wraps a list of Banner objects in a single bannerList field.
 */
package com.bralerix.plugin.kika.model.app;

import java.util.List;

public class BannerList {
    public List<Banner> bannerList;
}

/*
 * Stand-in for Facebook Audience Network (com.facebook.ads), which cannot be had: an ad network is
 * not rebuilt. Ad is what every loaded ad is.
 */
package com.facebook.ads;

public interface Ad {
}

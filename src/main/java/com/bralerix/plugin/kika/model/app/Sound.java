/*
 * Plain holder of four string fields that describe one sound entry.
 */
package com.bralerix.plugin.kika.model.app;

public class Sound {
    public String name;
    public String icon;
    public String pkgName;
    public String url;
}

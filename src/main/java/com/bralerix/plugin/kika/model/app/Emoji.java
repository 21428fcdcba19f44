/*
 * Holds an emoji pack's name, icon, package name and URL as public strings.
 */
package com.bralerix.plugin.kika.model.app;

public class Emoji {
    public String name;
    public String icon;
    public String pkgName;
    public String url;
}

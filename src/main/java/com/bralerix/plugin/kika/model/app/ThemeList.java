/*
 * Holds a list of themes, null until something sets it.
 */
package com.bralerix.plugin.kika.model.app;

import java.util.List;

public class ThemeList {
    public List<Theme> themeList;
}

/*
 * Holds the ordered rows that make up one store page's layout.
 */
package com.bralerix.plugin.kika.model.app;

import java.util.List;

public class LayoutList {
    public List<LayoutItem> layoutList;
}

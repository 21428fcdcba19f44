package com.bralerix.plugin.kika.model.app;

import java.util.List;

/**
 * One row of a store page as the server lays it out.
 */
public class LayoutItem {
    public String type;
    public String title;
    /** The key of the category that the row's "more" opens; none for no "more". */
    public String url;
    public List<Item> items;
}

/*
 * Holds one list of store items, null until something sets it.
 */
package com.bralerix.plugin.kika.model.app;

import java.util.List;

public class ResourceList {
    public List<Item> resourceList;
}

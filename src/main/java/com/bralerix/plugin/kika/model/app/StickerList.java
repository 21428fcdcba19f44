/*
 * Holds a list of stickers, null until something sets it.
 */
package com.bralerix.plugin.kika.model.app;

import java.util.List;

public class StickerList {
    public List<Sticker> stickerList;
}

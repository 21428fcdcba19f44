/*
 * Wraps a list of Emoji objects in a single emojiList field.
 */
package com.bralerix.plugin.kika.model.app;

import java.util.List;

public class EmojiList {
    public List<Emoji> emojiList;
}

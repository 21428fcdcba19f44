/*
 * Starts the online sticker detail screen in one of two ways: with a full Sticker object, or with
 * only its key. Both pass the list position under the same extra.
 */
package com.bralerix.plugin.kika.sticker;

import android.content.Context;
import android.content.Intent;

import com.bralerix.plugin.kika.model.app.Sticker;
import com.bralerix.plugin.kika.ui.StickerOnlineDetailActivity;

public class StickerUtils {

    public static void gotoStickerDetailActivity(Context context, Sticker sticker, int position) {
        Intent intent = new Intent(context, StickerOnlineDetailActivity.class);
        // Sticker is Parcelable, so the whole object goes into the extra.
        intent.putExtra("sticker_data", sticker);
        intent.putExtra("sticker_index", position);
        context.startActivity(intent);
    }

    public static void gotoStickerDetailActivity(Context context, String stickerKey, int position) {
        Intent intent = new Intent(context, StickerOnlineDetailActivity.class);
        // Only the key is passed, under an extra name different from the one the full-sticker
        // overload uses.
        intent.putExtra("key_item", stickerKey);
        intent.putExtra("sticker_index", position);
        context.startActivity(intent);
    }
}

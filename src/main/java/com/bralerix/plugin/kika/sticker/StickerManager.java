/*
 * Keeps the downloaded stickers as one JSON array in a private preferences file. saveLocalSticker
 * reads the whole list, updates it and writes the whole list back, so every save costs a full
 * parse and a full serialization. The single instance is created on first use.
 */
package com.bralerix.plugin.kika.sticker;

import android.content.SharedPreferences;

import com.bralerix.plugin.kika.model.app.Sticker;
import com.bralerix.plugin.managers.App;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The downloaded stickers, kept in SharedPreferences.
 */
public class StickerManager {
    private static final String PREFS_NAME = "sticker";
    private static final String KEY_LOCAL_STICKERS = "local_stickers";
    private static StickerManager mInstance;
    private final Gson mGson = new Gson();

    public static StickerManager getInstance() {
        if (mInstance == null) {
            mInstance = new StickerManager();
        }
        return mInstance;
    }

    public List<Sticker> loadLocalStickerFromSharedPreferences() {
        // Gson returns null when nothing has been stored yet, so an empty list is returned in that
        // case and callers never get null.
        List<Sticker> stickers = mGson.fromJson(getPreferences().getString(KEY_LOCAL_STICKERS, null),
                new TypeToken<List<Sticker>>() {
                }.getType());
        return stickers == null ? new ArrayList<Sticker>() : stickers;
    }

    public void saveLocalSticker(Sticker sticker) {
        List<Sticker> stickers = loadLocalStickerFromSharedPreferences();
        // Sticker.equals compares only stickerKey, so this drops any earlier copy with the same
        // key and the re-added sticker moves to the end; saving A, B, then A again stores B, A.
        stickers.remove(sticker);
        stickers.add(sticker);
        // apply updates the in-memory preferences at once and writes to disk in the background.
        getPreferences().edit().putString(KEY_LOCAL_STICKERS, mGson.toJson(stickers)).apply();
    }

    private SharedPreferences getPreferences() {
        // Mode 0 is MODE_PRIVATE.
        return App.getContext().getSharedPreferences(PREFS_NAME, 0);
    }
}

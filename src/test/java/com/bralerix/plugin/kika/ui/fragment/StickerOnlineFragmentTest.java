/*
 * Tests the sticker tab of NavigationActivity. Its list has a banner row followed by sticker
 * cards, and both banners and cards open StickerOnlineDetailActivity. A card's action button
 * downloads the sticker into StickerManager's saved list, and another card opens a market link.
 * stickerList selects tab index 2 and polls until the adapter and the RecyclerView both hold more
 * than one item, so each test reads the list only after it has loaded. The rule field wraps each
 * test.
 */
package com.bralerix.plugin.kika.ui.fragment;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralerix.plugin.TestSupport;
import com.bralerix.plugin.kika.NavigationActivity;
import com.bralerix.plugin.kika.download.DownloadManager;
import com.bralerix.plugin.kika.model.app.Sticker;
import com.bralerix.plugin.kika.sticker.StickerManager;
import com.bralerix.plugin.kika.ui.StickerOnlineDetailActivity;
import com.bralerix.plugin.kika.widget.UltimateRecyclerView;
import com.emoji.ikeyboard.theme.LovelyPanda.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StickerOnlineFragmentTest {
    @Rule
    public final TestSupport.StoreServerRule mStore = new TestSupport.StoreServerRule();
    private final Application mApp = RuntimeEnvironment.getApplication();

    @Test
    public void stickerTabShowsBannersAndStickersThatOpenTheirDetail() throws Exception {
        // A sticker saved locally before the activity starts. Only its key, "bamboo_snacks", is
        // set.
        Sticker downloaded = new Sticker();
        downloaded.stickerKey = "bamboo_snacks";
        StickerManager.getInstance().saveLocalSticker(downloaded);
        NavigationActivity activity = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        // The list is loaded, rebuilt with TestSupport.recreateOnlineList, and loaded again. After
        // that it holds three items.
        stickerList(activity);
        TestSupport.recreateOnlineList(activity);
        final RecyclerView list = stickerList(activity);
        assertEquals(3, list.getAdapter().getItemCount());

        // The banner image may be added after the list has loaded, so the test polls for it.
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return bannerOf(list) != null;
            }
        });
        // A banner passes only the key "panda_hugs" under "key_item", the key-only way of opening
        // the detail screen.
        bannerOf(list).performClick();
        Intent banner = shadowOf(mApp).getNextStartedActivity();
        assertEquals(StickerOnlineDetailActivity.class.getName(), banner.getComponent().getClassName());
        assertEquals("panda_hugs", banner.getStringExtra("key_item"));

        // The card at adapter position 2 parcels its whole sticker and sends sticker_index 1, one
        // less than its position, with position 0 taken by the banner row.
        TestSupport.holderAt(list, 2).itemView.findViewById(R.id.card_view).performClick();
        Intent card = shadowOf(mApp).getNextStartedActivity();
        assertEquals("panda_party", ((Sticker) card.getParcelableExtra("sticker_data")).stickerKey);
        assertEquals(1, card.getIntExtra("sticker_index", -1));
    }

    @Test
    public void downloadFromTheListSavesTheStickerAndGooglePlayStickersOpenGooglePlay() throws Exception {
        Activity activity = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        RecyclerView list = stickerList(activity);
        final View card = TestSupport.holderAt(list, 1).itemView;
        assertEquals("Panda Hugs", ((TextView) card.findViewById(R.id.text_title)).getText().toString());
        card.findViewById(R.id.item_action).performClick();
        // The downloader is registered under the sticker's package as soon as the click returns.
        assertTrue(DownloadManager.getInstance().getDownloader("com.sticker.pandahugs") != null);
        // Removal of the downloader marks the end of the download. Only after that are the 100%
        // text and the saved list checked.
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return DownloadManager.getInstance().getDownloader("com.sticker.pandahugs") == null;
            }
        });
        assertEquals("100%", ((TextView) card.findViewById(R.id.text_progress)).getText().toString());
        List<Sticker> saved = StickerManager.getInstance().loadLocalStickerFromSharedPreferences();
        assertEquals("panda_hugs", saved.get(0).stickerKey);
        // The saved sticker's localPath must hold the extracted panda_hugs.png.
        assertTrue(new File(saved.get(0).localPath, "panda_hugs.png").exists());

        // The card at position 3 opens a market link. The "&" after the package id shows that more
        // query parameters follow it.
        TestSupport.holderAt(list, 3).itemView.findViewById(R.id.item_action).performClick();
        assertTrue(shadowOf(mApp).getNextStartedActivity().getDataString()
                .startsWith("market://details?id=com.sticker.pandaparty&"));

        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(0).select();
        // Going to tab 0 and back through stickerList still shows three items.
        assertEquals(3, stickerList(activity).getAdapter().getItemCount());
    }

    /**
     * Idling after the tab switch lets the fragment attach before the RecyclerView is looked up.
     */
    private static RecyclerView stickerList(Activity activity) throws Exception {
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(2).select();
        TestSupport.idle();
        final RecyclerView list = ((UltimateRecyclerView) activity.findViewById(R.id.recycler_view)).getRecyclerView();
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Requiring more than one bound child ensures at least one row past the banner
                // exists before holders are read.
                return list.getAdapter().getItemCount() > 1 && list.getChildCount() > 1;
            }
        });
        return list;
    }

    /**
     * Returns the first clickable image inside the slider of the row at position 0, or null while
     * none has been added.
     */
    private static View bannerOf(RecyclerView list) {
        return firstImageIn((ViewGroup) TestSupport.holderAt(list, 0).itemView.findViewById(R.id.slider_layout));
    }

    /**
     * Depth-first search in child order. It returns the first ImageView that has a click listener
     * and descends only into ViewGroups. An ImageView without a listener is skipped, and null
     * comes back when nothing matches.
     */
    private static View firstImageIn(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            View found = child instanceof ImageView && child.hasOnClickListeners() ? child
                    : child instanceof ViewGroup ? firstImageIn((ViewGroup) child) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}

/*
 * Checks the card that RecommendViewItemBuilder builds. With no native ad it animates a loading
 * image and later notifies observers. With a loaded Facebook NativeAd already in AdManager.mAdMap,
 * it shows that ad instead. Both tests start from TestSupport.resetAds(true) and move time forward
 * on the main looper.
 */
package com.bralerix.plugin.kika.ui.adapter.holder;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bralerix.plugin.TestSupport;
import com.bralerix.plugin.ad.Ad;
import com.bralerix.plugin.ad.AdConstants.AdUnit;
import com.bralerix.plugin.kika.common.notice.ObserverManager;
import com.bralerix.plugin.managers.AdManager;
import com.emoji.ikeyboard.theme.LovelyPanda.R;
import com.facebook.ads.NativeAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecommendViewItemBuilderTest {

    @Test
    public void cardAnimatesThenTellsObserversThatNoAdCame() throws Exception {
        TestSupport.resetAds(true);
        final List<Integer> events = new ArrayList<>();
        // Records every event delivered to observer id 20001, so the test can see when the card
        // gives up.
        ObserverManager.getInstance().register(20001, new ObserverManager.Observer() {
            @Override
            public void onNotify(int event, long arg1, long arg2, Object obj) {
                events.add(event);
            }
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View card = new RecommendViewItemBuilder().build(activity);

        // At half a second the loading image has turned on its Y axis and no event has come. After
        // three more seconds, exactly one event, 20001, has arrived.
        shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
        assertNotEquals(0f, card.findViewById(R.id.loading_image).getRotationY());
        assertEquals(0, events.size());
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertEquals("[20001]", events.toString());
    }

    @Test
    public void loadedAdFillsTheCard() throws Exception {
        TestSupport.resetAds(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The ad is put straight into mAdMap under the Native_home ordinal and loaded before the
        // card is built, so the builder finds it ready.
        Ad home = AdManager.createAd(AdUnit.Native_home.ordinal());
        home.setFbAd(new NativeAd(activity, "test"));
        AdManager.mAdMap.put(AdUnit.Native_home.ordinal(), home);
        ((NativeAd) home.getFbAd()).loadAd();
        View card = new RecommendViewItemBuilder().build(activity);
        TestSupport.idle();

        // A filled card shows the ad layout and hides the loading container, with the ad's title
        // and call-to-action text.
        assertEquals(View.VISIBLE, card.findViewById(R.id.includeLayoutFbLayout).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.load_container).getVisibility());
        assertEquals("Test Ad", ((TextView) card.findViewById(R.id.native_ad_title)).getText());
        assertEquals("Install Now", ((TextView) card.findViewById(R.id.nativeAdCallToAction)).getText());
    }
}

package com.bralerix.plugin.kika.ui.adapter.holder;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bralerix.plugin.TestSupport;
import com.bralerix.plugin.kika.common.notice.ObserverManager;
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
        ObserverManager.getInstance().register(20001, new ObserverManager.Observer() {
            @Override
            public void onNotify(int event, long arg1, long arg2, Object obj) {
                events.add(event);
            }
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View card = new RecommendViewItemBuilder().build(activity);

        shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
        assertNotEquals(0f, card.findViewById(R.id.loading_image).getRotationY());
        assertEquals(0, events.size());
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertEquals("[20001]", events.toString());
    }

    @Test
    public void loadedAdFillsTheCard() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecommendViewItemBuilder builder = new RecommendViewItemBuilder();
        View card = builder.build(activity);
        builder.nativeAd = new NativeAd(activity, "test");
        builder.nativeAd.loadAd();
        TestSupport.idle();

        builder.onAdLoaded(builder.nativeAd);
        assertEquals(View.VISIBLE, card.findViewById(R.id.includeLayoutFbLayout).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.load_container).getVisibility());
        assertEquals("Test Ad", ((TextView) card.findViewById(R.id.native_ad_title)).getText());
        assertEquals("Install Now", ((TextView) card.findViewById(R.id.nativeAdCallToAction)).getText());
    }
}

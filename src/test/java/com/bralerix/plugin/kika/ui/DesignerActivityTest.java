/*
 * Robolectric tests of DesignerActivity, opened through newIntent with a Designer that has only a
 * key and a name. The name shows at once. The description and theme cards appear after the store
 * server answers. A theme card opens its detail, and the link opens the designer's page. A
 * designer with no link on the server shows a sample link instead.
 */
package com.bralerix.plugin.kika.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.bralerix.plugin.TestSupport;
import com.bralerix.plugin.kika.model.app.Designer;
import com.bralerix.plugin.kika.model.app.Theme;
import com.bralerix.plugin.kika.widget.UltimateRecyclerView;
import com.emoji.ikeyboard.theme.LovelyPanda.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DesignerActivityTest {
    @Rule
    public final TestSupport.StoreServerRule mStore = new TestSupport.StoreServerRule();
    private final Application mApp = RuntimeEnvironment.getApplication();

    @Test
    public void showsTheDesignerAndTheirThemes() throws Exception {
        Designer designer = new Designer();
        designer.key = "panda_studio";
        designer.name = "Panda Studio";
        Activity activity = Robolectric.buildActivity(DesignerActivity.class,
                DesignerActivity.newIntent(mApp, designer)).setup().get();
        assertEquals("Panda Studio", text(activity, R.id.text_title));
        final RecyclerView list = ((UltimateRecyclerView) activity.findViewById(R.id.recycler_view)).getRecyclerView();
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Two child views means both theme cards are laid out. The description is checked
                // only after this because it arrives with the loaded data.
                return list.getChildCount() == 2;
            }
        });
        assertEquals("Soft, cute themes with pandas.", text(activity, R.id.text_description));

        list.getChildAt(0).findViewById(R.id.item).performClick();
        Intent detail = shadowOf(mApp).getNextStartedActivity();
        assertEquals(ThemeDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen receives the Theme under "key_theme", and its author key matches this
        // designer.
        assertEquals("panda_studio", ((Theme) detail.getParcelableExtra("key_theme")).author.key);

        // Tapping the link text opens the designer's page as a view intent.
        activity.findViewById(R.id.text_link).performClick();
        assertEquals("https://www.example.com/panda-studio", shadowOf(mApp).getNextStartedActivity().getDataString());
    }

    @Test
    public void aDesignerWithoutLinkShowsTheSampleLink() {
        Designer designer = new Designer();
        designer.key = "bamboo_lab";
        designer.name = "Bamboo Lab";
        Activity activity = Robolectric.buildActivity(DesignerActivity.class,
                DesignerActivity.newIntent(mApp, designer)).setup().get();
        // This is read right after setup without waiting, so the sample link is shown for
        // bamboo_lab's page.
        assertEquals("https://www.facebook.com/SamplePage", text(activity, R.id.text_link));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}

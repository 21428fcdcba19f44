/*
 * Robolectric tests of the store's NavigationActivity tabs and the designers page, against the
 * local store server. listOf reaches each list through UltimateRecyclerView's inner RecyclerView
 * and waits until it has items and laid-out children. viewTypes turns the adapter's view types
 * into a string, so one assertion fixes the order of a page's sections. Clicks are checked through
 * the next started intent and its extras.
 */
package com.bralerix.plugin.kika;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bralerix.plugin.TestSupport;
import com.bralerix.plugin.kika.model.app.Item;
import com.bralerix.plugin.kika.ui.CategoryThemesActivity;
import com.bralerix.plugin.kika.ui.DesignerActivity;
import com.bralerix.plugin.kika.ui.DesignersActivity;
import com.bralerix.plugin.kika.ui.ThemeDetailActivity;
import com.bralerix.plugin.kika.widget.UltimateRecyclerView;
import com.emoji.ikeyboard.theme.LovelyPanda.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NavigationActivityTest {
    @Rule
    public final TestSupport.StoreServerRule mStore = new TestSupport.StoreServerRule();
    private final Application mApp = RuntimeEnvironment.getApplication();

    @Test
    public void storeOpensOnItsHomePage() throws Exception {
        Activity activity = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        RecyclerView list = listOf(activity, R.id.home_list);
        // Each number is one row's view type, so this string fixes the home page's section order
        // and its eleven rows.
        assertEquals("[1, 2, 5, 3, 2, 4, 4, 6, 2, 7, 2]", viewTypes(list));

        // Row 0's image opens the detail screen for lovely_panda.
        TestSupport.holderAt(list, 0).itemView.findViewById(R.id.image_view).performClick();
        Intent detail = shadowOf(mApp).getNextStartedActivity();
        assertEquals(ThemeDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("lovely_panda", ((Item) detail.getParcelableExtra("key_item")).key);

        // Row 2 holds a pair of cards. The action button on the right card opens sleepy_panda's
        // detail.
        TestSupport.holderAt(list, 2).itemView.findViewById(R.id.right_item).findViewById(R.id.button_action).performClick();
        assertEquals("sleepy_panda",
                ((Item) shadowOf(mApp).getNextStartedActivity().getParcelableExtra("key_item")).key);

        // Row 1's "more" link opens the category list for "cute".
        TestSupport.holderAt(list, 1).itemView.findViewById(R.id.text_action_more).performClick();
        Intent more = shadowOf(mApp).getNextStartedActivity();
        assertEquals(CategoryThemesActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("cute", more.getStringExtra("key_category_key"));

        // Row 10 is the last row, and its "more" link opens the designers list.
        TestSupport.holderAt(list, 10).itemView.findViewById(R.id.text_action_more).performClick();
        assertEquals(DesignersActivity.class.getName(),
                shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void themesTabShowsTheThemePage() throws Exception {
        Activity activity = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        // Tab 1 is the themes page: one type-2 row followed by three type-4 rows.
        select(activity, 1);
        assertEquals("[2, 4, 4, 4]", viewTypes(listOf(activity, R.id.recycler_view)));
    }

    @Test
    public void emojiAndSoundTabsListWhatIsNotInstalledAndOpenGooglePlay() throws Exception {
        // Both packages are installed so that each tab lists only the panda entry that is not
        // installed, which gives one item per tab.
        install("com.emoji.bamboo");
        install("com.sound.forest");
        FragmentActivity activity = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        // Tab 3 lists emoji and tab 4 lists sounds.
        for (int tab = 3; tab <= 4; tab++) {
            select(activity, tab);
            RecyclerView list = listOf(activity, R.id.recycler_view);
            assertEquals(1, list.getAdapter().getItemCount());
            View card = TestSupport.holderAt(list, 0).itemView;
            String name = ((TextView) card.findViewById(R.id.text_title)).getText().toString();
            String pkg = tab == 3 ? "com.emoji.panda" : "com.sound.panda";
            assertEquals(tab == 3 ? "Panda Emoji" : "Panda Sounds", name);
            card.performClick();
            assertEquals("https://play.google.com/store/apps/details?id=" + pkg,
                    shadowOf(mApp).getNextStartedActivity().getDataString());
            // The action button opens the Play Store app (com.android.vending), while a click on
            // the card opens the web page.
            card.findViewById(R.id.button_action).performClick();
            assertEquals("com.android.vending", shadowOf(mApp).getNextStartedActivity().getPackage());
            // After the list is rebuilt it still holds one item, so the installed packages stay
            // filtered out.
            TestSupport.recreateOnlineList(activity);
            assertEquals(1, listOf(activity, R.id.recycler_view).getAdapter().getItemCount());
        }
    }

    @Test
    public void designersPageListsTheDesignersAndOpensOne() throws Exception {
        Activity activity = Robolectric.buildActivity(DesignersActivity.class).setup().get();
        RecyclerView list = listOf(activity, R.id.recycler_view);
        // The designers page alternates title rows (type 2) and theme rows (type 5), two designers
        // in all.
        assertEquals("[2, 5, 2, 5]", viewTypes(list));
        View title = TestSupport.holderAt(list, 2).itemView;
        assertEquals("Bamboo Lab", ((TextView) title.findViewById(R.id.text_title)).getText().toString());
        title.findViewById(R.id.text_action_more).performClick();
        Intent designer = shadowOf(mApp).getNextStartedActivity();
        assertEquals(DesignerActivity.class.getName(), designer.getComponent().getClassName());
        assertEquals("bamboo_lab", designer.getStringExtra("key_designer_key"));
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(mApp.getPackageManager()).installPackage(info);
    }

    /**
     * Idling after select lets the tab's page be created and its list bound before it is read.
     */
    private static void select(Activity activity, int tab) {
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(tab).select();
        TestSupport.idle();
    }

    /**
     * Both conditions are needed: holderAt needs bound child views, not just a filled adapter.
     */
    private static RecyclerView listOf(Activity activity, int id) throws Exception {
        final RecyclerView list = ((UltimateRecyclerView) activity.findViewById(id)).getRecyclerView();
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0;
            }
        });
        return list;
    }

    /**
     * List.toString gives the "[1, 2, ...]" form that the assertions compare.
     */
    private static String viewTypes(RecyclerView list) {
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            types.add(list.getAdapter().getItemViewType(i));
        }
        return types.toString();
    }
}

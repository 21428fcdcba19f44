/*
 * Robolectric tests of CategoryThemesActivity, started through newIntent with a category key and a
 * title. The title becomes the activity title and the themes come from the local store server. An
 * unknown key or a stopped server brings up the empty text, and tapping it fetches again. Children
 * of UltimateRecyclerView are read by index: 1 is the loading spinner and 2 is the empty text.
 */
package com.bralerix.plugin.kika.ui;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralerix.plugin.TestSupport;
import com.bralerix.plugin.kika.widget.UltimateRecyclerView;
import com.emoji.ikeyboard.theme.LovelyPanda.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import storeserver.StoreServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CategoryThemesActivityTest {
    @Rule
    public final TestSupport.StoreServerRule mStore = new TestSupport.StoreServerRule();
    private final Application mApp = RuntimeEnvironment.getApplication();

    @Test
    public void listsTheCategorysThemes() throws Exception {
        CategoryThemesActivity activity = Robolectric.buildActivity(CategoryThemesActivity.class,
                CategoryThemesActivity.newIntent(mApp, "cute", "Cute")).setup().get();
        assertEquals("Cute", activity.getTitle().toString());
        final UltimateRecyclerView list = (UltimateRecyclerView) activity.findViewById(R.id.recycler_view);
        waitForItems(list);
        // "cute" has two themes on the store server.
        assertEquals(2, list.getAdapter().getItemCount());

        activity = Robolectric.buildActivity(CategoryThemesActivity.class,
                CategoryThemesActivity.newIntent(mApp, "sleepy", "Sleepy")).setup().get();
        // For "sleepy" the test only checks that the spinner is hidden once loading ends.
        final View spinner = ((ViewGroup) activity.findViewById(R.id.recycler_view)).getChildAt(1);
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return spinner.getVisibility() == View.GONE;
            }
        });
    }

    @Test
    public void unknownKeyOrStoppedServerShowsTheEmptyTextThatFetchesAgain() throws Exception {
        CategoryThemesActivity activity = Robolectric.buildActivity(CategoryThemesActivity.class,
                CategoryThemesActivity.newIntent(mApp, "nothing", "Nothing")).setup().get();
        final TextView empty = emptyView((UltimateRecyclerView) activity.findViewById(R.id.recycler_view));
        waitUntilShown(empty);
        // An unknown key shows the server's error message, which contains "unknown", in the empty
        // text.
        assertTrue(empty.getText().toString().contains("unknown"));

        // With the server stopped, the next activity's fetch fails and its empty text appears.
        mStore.server.stop();
        activity = Robolectric.buildActivity(CategoryThemesActivity.class,
                CategoryThemesActivity.newIntent(mApp, "forest", "Forest")).setup().get();
        UltimateRecyclerView list = (UltimateRecyclerView) activity.findViewById(R.id.recycler_view);
        waitUntilShown(emptyView(list));

        // The restarted server is stored back in the rule's field, so the rule holds the running
        // instance.
        mStore.server = StoreServer.start();
        // Tapping the empty text fetches again. The one "forest" theme then appears and the empty
        // text is hidden.
        emptyView(list).performClick();
        waitForItems(list);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.GONE, emptyView(list).getVisibility());
    }

    /**
     * Index 2 of the UltimateRecyclerView's children is taken to be the empty TextView.
     */
    private static TextView emptyView(UltimateRecyclerView list) {
        return (TextView) ((ViewGroup) list).getChildAt(2);
    }

    private static void waitUntilShown(final View view) throws Exception {
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view.getVisibility() == View.VISIBLE;
            }
        });
    }

    private static void waitForItems(final UltimateRecyclerView list) throws Exception {
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() > 0;
            }
        });
    }
}

/*
 * Starts StoreServer first and stops it in finally, even when a wait times out. The launcher
 * activity is set up and expected to start another activity, which is then built as the home
 * screen. Once the recommend list has data, the screen is measured and laid out by hand at
 * 480x800, its visible texts are printed and it is drawn into a bitmap saved as PNG.
 */
package com.bralerix.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.emoji.ikeyboard.theme.LovelyPanda.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;

import storeserver.StoreServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command, not a test (mvn -q -Pstart test): runs the store server stand-in, launches the
 * manifest's launcher activity under Robolectric, follows it to the home screen once the recommended
 * themes have come, prints the texts the screen shows and writes a PNG of it to target/screenshots/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private static final int WIDTH = 480;
    private static final int HEIGHT = 800;

    @Test
    public void start() throws Exception {
        StoreServer server = StoreServer.start();
        try {
            final Application app = RuntimeEnvironment.getApplication();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // The launcher's class comes from the manifest's launch intent, so no activity is
            // named here.
            Robolectric.buildActivity(activityOf(launch), launch).setup();
            TestSupport.waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // The launcher is assumed to move on by starting another activity, and
                    // waitUntil idles the main looper up to about five seconds before failing with
                    // "timed out".
                    return shadowOf(app).peekNextStartedActivity() != null;
                }
            });
            // Unlike peek, this takes the intent off the started list.
            Intent home = shadowOf(app).getNextStartedActivity();
            Activity activity = Robolectric.buildActivity(activityOf(home), home).setup().get();
            final RecyclerView recommended = (RecyclerView) activity.findViewById(R.id.rv_recommend);
            TestSupport.waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // The list must hold at least two items before the screen counts as loaded.
                    return recommended.getAdapter().getItemCount() > 1;
                }
            });

            View screen = activity.getWindow().getDecorView();
            // Measuring and laying out by hand gives the view tree the same 480x800 bounds as the
            // bitmap it is drawn into.
            screen.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, WIDTH, HEIGHT);
            System.out.println("The home screen (" + activity.getClass().getSimpleName() + ") shows:");
            printTexts(screen);

            Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            File file = new File("target/screenshots/home.png");
            file.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            System.out.println("Screenshot: " + file.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    /**
     * Turns an intent's component into its Activity class; a class that is no Activity makes
     * asSubclass throw ClassCastException.
     */
    private static Class<? extends Activity> activityOf(Intent intent) throws ClassNotFoundException {
        return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    }

    /**
     * Walks depth first in child order, skipping invisible or gone subtrees entirely, and prints
     * each non-empty TextView, buttons included, indented by two spaces.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

/*
 * Subclasses register each Retrofit call they start through addRequest, and onDestroy cancels
 * every registered call before the activity is torn down. The class also gives store screens a
 * root view to anchor Snackbars and a link opener that prefers Google Play and falls back to a
 * browser.
 */
package com.bralerix.plugin.kika.ui;

import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.bralerix.plugin.kika.utils.GooglePlay;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * Base of the store's screens: keeps their requests and cancels them when the screen goes.
 */
public class BaseActivity extends AppCompatActivity {
    private final List<Call<?>> mRequests = new ArrayList<>();

    public void addRequest(Call<?> call) {
        mRequests.add(call);
    }

    public View getRootLayout() {
        // android.R.id.content is the frame that holds the activity's layout, so a Snackbar
        // anchored here spans the whole screen.
        return findViewById(android.R.id.content);
    }

    public void showSnackbar(int resId) {
        Snackbar.make(getRootLayout(), resId, Snackbar.LENGTH_SHORT).show();
    }

    public boolean openPlayStore(String url) {
        // Returns false when the link is empty or when neither Google Play nor any other app can
        // open it.
        return GooglePlay.startGooglePlayOrByBrowser(this, url);
    }

    @Override
    protected void onDestroy() {
        for (Call<?> call : mRequests) {
            call.cancel();
        }
        // Dropping the references lets the finished calls be collected along with the activity.
        mRequests.clear();
        super.onDestroy();
    }
}

/*
 * Subclasses name their layout through getLayoutResource; onCreate inflates it and, if it contains
 * a view with id toolbar, installs that toolbar as the action bar with an up arrow. startUrl opens
 * any link with whatever app handles it.
 */
package com.bralerix.plugin.kika.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.emoji.ikeyboard.theme.LovelyPanda.R;

/**
 * A store screen with its layout's toolbar as the action bar.
 */
public abstract class ToolBarActivity extends BaseActivity {

    protected abstract int getLayoutResource();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResource());
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Layouts without a toolbar view are allowed; they just get no action bar from this class.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    public boolean startUrl(String url) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}

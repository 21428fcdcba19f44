package com.bralerix.plugin.state;

import android.content.Context;

/**
 * The state before the keyboard's is known: Activate does nothing.
 */
public class EmptyState extends State {

    public EmptyState(String imePkgName) {
        super(imePkgName);
    }

    @Override
    public void action(Context context) {
    }
}

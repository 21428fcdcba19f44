package com.bralerix.plugin.state;

import android.content.Context;

/**
 * The keyboard's state, and what Activate does in it.
 */
public abstract class State {
    protected String imePkgName;

    public State(String imePkgName) {
        this.imePkgName = imePkgName;
    }

    public abstract void action(Context context);
}

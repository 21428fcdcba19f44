/*
 * Wraps one inflated single-theme list item for a RecyclerView, finding its SingleThemeView once
 * in the constructor so that each bind can pass a Theme straight to it through setTheme.
 */
package com.bralerix.plugin.kika.ui.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.emoji.ikeyboard.theme.LovelyPanda.R;
import com.bralerix.plugin.kika.model.app.Theme;
import com.bralerix.plugin.kika.widget.SingleThemeView;

public class SingleThemeViewHolder extends RecyclerView.ViewHolder {


    public SingleThemeView themeView;

    public SingleThemeViewHolder(View itemView) {
        super(itemView);
        themeView = (SingleThemeView) itemView.findViewById(R.id.item);
    }

    /**
     * viewType is not used here; inflating with attachToRoot false leaves it to the RecyclerView
     * to attach the view.
     */
    public static SingleThemeViewHolder holder(LayoutInflater inflater, ViewGroup parent,
                                               int viewType) {
        View view = inflater.inflate(R.layout.item_theme_single, parent, false);
        return new SingleThemeViewHolder(view);
    }

    public void setTheme(Theme theme) {
        themeView.setTheme(theme);
    }
}

/*
 * Shows the store's wallpapers in a two-column grid. On a tap it saves the chosen image under
 * bg_path in the private locker preferences and finishes. Fetcher keeps one static list: initLoad
 * can fill it before the screen opens, and load either hands the cached list straight to the
 * activity or requests it through RequestManager and shows it when the response arrives. show
 * copies the list into mWallpapers, which the adapter reads.
 */
package com.bralerix.plugin.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bralerix.plugin.kika.model.app.Item;
import com.bralerix.plugin.kika.model.app.ResourceList;
import com.bralerix.plugin.kika.model.app.ResultData;
import com.bralerix.plugin.kika.request.RequestManager;
import com.bralerix.plugin.kika.utils.DataTools;
import com.bumptech.glide.Glide;
import com.emoji.ikeyboard.theme.LovelyPanda.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/**
 * The lock screen's wallpapers: the one picked is the lock screen's background.
 */
public class WallpaperActivity extends Activity {
    /**
     * Every cell is this tall in dp, converted to pixels by DataTools.dp2px, while its width fills
     * the column.
     */
    private static final int WALLPAPER_HEIGHT_DP = 200;
    /**
     * This is the adapter's backing list. It starts empty, so the grid shows nothing until show
     * fills it.
     */
    private final List<Item> mWallpapers = new ArrayList<>();
    private BaseAdapter mAdapter;

    /**
     * Fetches the wallpapers from the store ahead of time.
     */
    public static class Fetcher {
        /**
         * Null until a fetch succeeds. From then on, load reuses this list and sends no request.
         */
        private static List<Item> sWallpapers;

        /**
         * context is not used. Passing null as the activity only fills the cache.
         */
        public static void initLoad(Context context) {
            load(null);
        }

        /** Loads the wallpapers once, then shows them in the activity, if one is given. */
        private static void load(final WallpaperActivity activity) {
            if (sWallpapers != null) {
                if (activity != null) {
                    activity.show(sWallpapers);
                }
                return;
            }
            // With no cached list, each call here sends a request. The callback defines only
            // success, so sWallpapers stays null unless a fetch succeeds, and the next load asks
            // again.
            RequestManager.getInstance().api().fetchWallpapers().enqueue(
                    new RequestManager.Callback<ResultData<ResourceList>>() {
                        @Override
                        public void success(Response<ResultData<ResourceList>> response, ResultData<ResourceList> body) {
                            // Cached for all later loads, including the ones made with no
                            // activity.
                            sWallpapers = body.data.resourceList;
                            if (activity != null) {
                                activity.show(sWallpapers);
                            }
                        }
                    });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GridView grid = new GridView(this);
        grid.setNumColumns(2);
        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mWallpapers.size();
            }

            @Override
            public Item getItem(int position) {
                return mWallpapers.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses convertView when the grid recycles one. Every cell made here is an
                // ImageView, so the cast holds.
                ImageView image = convertView == null ? new ImageView(parent.getContext()) : (ImageView) convertView;
                // The column width and fixed height keep the rows even, whatever size each image
                // is.
                image.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        DataTools.dp2px(parent.getContext(), WALLPAPER_HEIGHT_DP)));
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Loads the item's image URL into the cell and falls back to default_gray if the
                // load fails; CENTER_CROP fills the fixed box.
                Glide.with(parent.getContext()).load(getItem(position).image).error(R.color.default_gray).into(image);
                return image;
            }
        };
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // apply() writes the path in the background, so the screen can close at once.
                getSharedPreferences("locker", MODE_PRIVATE).edit()
                        .putString("bg_path", mWallpapers.get(position).image).apply();
                finish();
            }
        });
        setContentView(grid);
        // Runs after the adapter exists, because a cached list is shown synchronously through
        // show.
        Fetcher.load(this);
    }

    /**
     * Clears first, so a repeated load replaces the cells instead of doubling them.
     */
    private void show(List<Item> wallpapers) {
        mWallpapers.clear();
        mWallpapers.addAll(wallpapers);
        mAdapter.notifyDataSetChanged();
    }
}

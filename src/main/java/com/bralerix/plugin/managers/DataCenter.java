/*
 * Caches the recommended-theme list fetched through RequestManager, held in a lazily created
 * singleton. getRecommendData starts a fetch only when nothing is cached and none is running. The
 * callback stores the body and sends a local broadcast so MainActivity can ask again. releaseAll
 * drops the cache, so the next ask fetches anew.
 */
package com.bralerix.plugin.managers;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.bralerix.plugin.activities.MainActivity;
import com.bralerix.plugin.kika.model.app.ResourceList;
import com.bralerix.plugin.kika.model.app.ResultData;
import com.bralerix.plugin.kika.request.RequestManager;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Keeps the recommended themes: the first ask fetches them, and the home screen is told when they come.
 */
public class DataCenter {
    private static DataCenter mInstance;
    private final Gson mGson = new Gson();
    private ResultData<ResourceList> mRecommendData;
    /**
     * True while a request is in flight; it stops repeated asks from starting a second fetch.
     */
    private boolean mFetching;

    public static DataCenter getInstance() {
        if (mInstance == null) {
            mInstance = new DataCenter();
        }
        return mInstance;
    }

    /** The recommended themes, or null until they have come. */
    public ResultData getRecommendData() {
        if (mRecommendData == null && !mFetching) {
            fetchRecommendData();
        }
        return mRecommendData;
    }

    public Gson getGson() {
        return mGson;
    }

    public void releaseAll() {
        mRecommendData = null;
    }

    private void fetchRecommendData() {
        mFetching = true;
        RequestManager.getInstance().api().fetchRecommendThemes().enqueue(
                new RequestManager.Callback<ResultData<ResourceList>>() {
                    @Override
                    public void onResponse(Call<ResultData<ResourceList>> call, Response<ResultData<ResourceList>> response) {
                        // Cleared on both outcomes before the base callback runs, so a failure
                        // lets the next ask try again.
                        mFetching = false;
                        super.onResponse(call, response);
                    }

                    @Override
                    public void onFailure(Call<ResultData<ResourceList>> call, Throwable t) {
                        mFetching = false;
                        super.onFailure(call, t);
                    }

                    @Override
                    public void success(Response<ResultData<ResourceList>> response, ResultData<ResourceList> body) {
                        // The broadcast comes after the field is set, so a receiver that calls
                        // getRecommendData gets the new data.
                        mRecommendData = body;
                        LocalBroadcastManager.getInstance(App.getContext())
                                .sendBroadcast(new Intent(MainActivity.RD_LOAD_SUCCESS_ACTION));
                    }
                });
    }
}

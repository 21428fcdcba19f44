/*
 * Builds one Retrofit client over BuildConfig.API_URL and hands out its Api through
 * getInstance().api(). Callers enqueue an Api call with a Callback subclass, which sends each
 * outcome to exactly one of four hooks. One Gson serves both for converting bodies and for reading
 * error bodies.
 */
package com.bralerix.plugin.kika.request;

import com.bralerix.plugin.BuildConfig;
import com.bralerix.plugin.kika.model.app.BannerList;
import com.bralerix.plugin.kika.model.app.Designer;
import com.bralerix.plugin.kika.model.app.EmojiList;
import com.bralerix.plugin.kika.model.app.LayoutList;
import com.bralerix.plugin.kika.model.app.ResourceList;
import com.bralerix.plugin.kika.model.app.ResultData;
import com.bralerix.plugin.kika.model.app.SoundList;
import com.bralerix.plugin.kika.model.app.StickerList;
import com.bralerix.plugin.kika.model.app.Theme;
import com.bralerix.plugin.kika.model.app.ThemeList;
import com.google.gson.Gson;
import com.smartcross.app.LOG;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * The theme store's server API, on BuildConfig.API_URL.
 */
public class RequestManager {
    private static RequestManager mInstance;
    /**
     * Shared by the Gson converter and by parseError, so success bodies and error bodies are read
     * with the same Gson settings.
     */
    private final Gson mGson = new Gson();
    private final Api mApi;

    public interface Api {
        @GET("home")
        Call<ResultData<LayoutList>> fetchHomePage();

        @GET("themes")
        Call<ResultData<LayoutList>> fetchThemePage();

        @GET("designers")
        Call<ResultData<LayoutList>> fetchDesignersPage();

        @GET("emojis")
        Call<ResultData<EmojiList>> fetchEmojis();

        @GET("sounds")
        Call<ResultData<SoundList>> fetchSounds();

        @GET("banners")
        Call<ResultData<BannerList>> fetchBanners();

        @GET("stickers")
        Call<ResultData<StickerList>> fetchStickers();

        @GET("stickers/{key}")
        Call<ResultData<StickerList>> fetchStickerDetail(@Path("key") String key);

        @GET("categories/{key}/themes")
        Call<ResultData<ThemeList>> fetchCategoryThemes(@Path("key") String key);

        @GET("designers/{key}/themes")
        Call<ResultData<ThemeList>> fetchThemesOfDesigner(@Path("key") String key);

        @GET("designers/{key}")
        Call<ResultData<Designer>> fetchDesigner(@Path("key") String key);

        @GET("themes/{key}")
        Call<ResultData<Theme>> fetchTheme(@Path("key") String key);

        @GET("recommend")
        Call<ResultData<ResourceList>> fetchRecommendThemes();

        @GET("wallpapers")
        Call<ResultData<ResourceList>> fetchWallpapers();
    }

    /** The error body the server answers a client error with. */
    public static class Error {
        public String message;
    }

    /**
     * Sends a 2xx body to success, a 4xx to clientError, a 5xx to serverError and a failed
     * connection or an unreadable body to networkError; a cancelled call reports nothing.
     */
    public static abstract class Callback<T> implements retrofit2.Callback<T> {

        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            // isSuccessful() covers codes 200 to 299.
            if (response.isSuccessful()) {
                success(response, response.body());
            } else if (response.code() >= 400 && response.code() < 500) {
                // For a 404 with the body {"message":"no such theme"}, clientError gets "no such
                // theme"; if the body is not that JSON, parseError yields null and the HTTP reason
                // phrase is passed instead.
                Error error = parseError(response);
                clientError(response, error, error != null && error.message != null ? error.message : response.message());
            } else {
                // Every remaining non-2xx code lands here, which includes 3xx as well as 5xx.
                serverError(response, response.message());
            }
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            // Retrofit reports a cancelled call through onFailure; returning early keeps a cancel
            // from reaching networkError.
            if (call.isCanceled()) {
                return;
            }
            if (t instanceof IOException) {
                networkError((IOException) t);
            } else {
                LOG.e("request failed: " + t);
                // A throwable that is not an IOException, such as a body conversion failure, is
                // logged and then wrapped, so networkError always receives an IOException.
                networkError(new IOException(t));
            }
        }

        public abstract void success(Response<T> response, T body);

        /**
         * The default hooks only log; subclasses override them to react in the UI.
         */
        public void clientError(Response<T> response, Error error, String message) {
            LOG.e("client error " + response.code() + ": " + message);
        }

        public void serverError(Response<T> response, String message) {
            LOG.e("server error " + response.code() + ": " + message);
        }

        public void networkError(IOException e) {
            LOG.e("network error: " + e);
        }

        /**
         * Reads and consumes the error body; any failure, such as an unreadable body, gives null,
         * and so does an empty body, for which Gson returns null.
         */
        private Error parseError(Response<T> response) {
            try {
                // Goes through getInstance(), so handling a 4xx creates the singleton if it does
                // not exist yet.
                return getInstance().mGson.fromJson(response.errorBody().string(), Error.class);
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * Retrofit requires the base URL to end in "/", and API_URL does.
     */
    private RequestManager() {
        mApi = new Retrofit.Builder()
                .baseUrl(BuildConfig.API_URL)
                .addConverterFactory(GsonConverterFactory.create(mGson))
                .build()
                .create(Api.class);
    }

    /**
     * Created on first use and then reused; TestSupport.forgetInstance clears the field by
     * reflection under the name mInstance, so renaming the field breaks that reset.
     */
    public static RequestManager getInstance() {
        if (mInstance == null) {
            mInstance = new RequestManager();
        }
        return mInstance;
    }

    public Api api() {
        return mApi;
    }
}

/*
 * Fills a one-column list with banners and stickers fetched in two independent requests. Banners
 * become the adapter's header data. Stickers are filtered so that only those missing from the
 * locally saved set are shown, and each of those is marked as not downloaded. Tapping a card opens
 * the sticker detail screen. Tapping the download control either sends the user to Google Play or
 * builds a Downloader, which is started through DownloadManager with the view holder as a
 * listener. Pause and resume are forwarded to the adapter.
 */
package com.bralerix.plugin.kika.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.emoji.ikeyboard.theme.LovelyPanda.R;
import com.bralerix.plugin.event.KAE;
import com.bralerix.plugin.kika.download.DownloadManager;
import com.bralerix.plugin.kika.download.Downloader;
import com.bralerix.plugin.kika.model.app.Banner;
import com.bralerix.plugin.kika.model.app.BannerList;
import com.bralerix.plugin.kika.model.app.ResultData;
import com.bralerix.plugin.kika.model.app.Sticker;
import com.bralerix.plugin.kika.model.app.StickerList;
import com.bralerix.plugin.kika.request.RequestManager;
import com.bralerix.plugin.kika.sticker.StickerDownloadListener;
import com.bralerix.plugin.kika.sticker.StickerManager;
import com.bralerix.plugin.kika.sticker.StickerUtils;
import com.bralerix.plugin.kika.ui.adapter.StickersOnlineAdapter;
import com.bralerix.plugin.kika.ui.adapter.holder.StickerOnlineViewHolder;
import com.bralerix.plugin.kika.utils.GooglePlay;
import com.bralerix.plugin.kika.widget.UltimateRecyclerView;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class StickerOnlineFragment extends BaseOnlineFragment implements StickersOnlineAdapter.OnItemClickListener {
    private StickersOnlineAdapter mStickerOnLineAdapter;
    /**
     * Only stickers absent from local storage; onItemClick and onViewClick use the adapter
     * position directly as an index into this list.
     */
    private List<Sticker> mNormalData = new LinkedList<>();

    /**
     * Synchronized so overlapping updates cannot interleave the clear and refill of mNormalData.
     */
    private synchronized void updateUI(List<Sticker> data) {
        if (data == null || data.size() == 0) {
            if (getContext() != null) {
                error(getString(R.string.empty_data));
            }
        } else {
            if (mStickerOnLineAdapter != null) {
                // The locally saved stickers are reloaded on every update, so the filter reflects
                // downloads made since the last fetch.
                List<Sticker> localData = StickerManager.getInstance().loadLocalStickerFromSharedPreferences();
                mNormalData.clear();
                for (Sticker sticker : data) {
                    // List.contains relies on Sticker's equals. For example, 10 server stickers of
                    // which 3 are saved locally leave 7 in mNormalData.
                    if (!localData.contains(sticker)) {
                        // Reset to false so that onViewClick acts on every sticker shown.
                        sticker.hasDownload = false;
                        mNormalData.add(sticker);
                    }
                }
                mStickerOnLineAdapter.setOnlineData(mNormalData);
            }
        }

    }

    @Override
    protected void fetch() {
        // The banner request is enqueued separately from the sticker request, so the two responses
        // can arrive in either order.
        Call<ResultData<BannerList>> bannerListCall = RequestManager.getInstance().api().fetchBanners();
        bannerListCall.enqueue(new RequestManager.Callback<ResultData<BannerList>>() {
            // Only success is overridden here, so a failed banner request falls back to the base
            // Callback's handling and shows no error in this fragment.
            @Override
            public void success(Response<ResultData<BannerList>> response, ResultData<BannerList> data) {
                List<Banner> bannerList = data.data.bannerList;
                mStickerOnLineAdapter.setHeadData(bannerList);
                // A full dataset refresh follows the header change so the adapter redraws the
                // banner area.
                mStickerOnLineAdapter.notifyDataSetChanged();
            }
        });
        addRequest(bannerListCall);
        Call<ResultData<StickerList>> call = RequestManager.getInstance().api().fetchStickers();
        call.enqueue(new RequestManager.Callback<ResultData<StickerList>>() {
            @Override
            public void success(Response<ResultData<StickerList>> response, ResultData<StickerList> data) {
                updateUI(data.data.stickerList);
            }

            @Override
            public void networkError(IOException e) {
                if (getContext() != null)
                    error(getString(R.string.connection_error_network));
            }

            @Override
            public void clientError(Response<ResultData<StickerList>> response, RequestManager.Error error, String response_string) {
                // The base Callback's client-error handling runs before the message is shown.
                super.clientError(response, error, response_string);
                // display error
                error(response_string);
            }

            @Override
            public void serverError(Response<ResultData<StickerList>> response, String response_string) {
                error(response_string);
            }
        });
        addRequest(call);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recycler_view_layout, container, false);
        mUltimateRecyclerView = (UltimateRecyclerView) view.findViewById(R.id.recycler_view);
        resetPadding(mUltimateRecyclerView.getRecyclerView());
        return view;
    }

    @Override
    public void onItemClick(View view, int position) {
        Sticker sticker = mNormalData.get(position);
        StickerUtils.gotoStickerDetailActivity(getContext(), sticker, position);
        // Opening a detail screen is logged with the sticker name as a single key/value pair.
        KAE.LogEvent(getContext(), "sticker_recommend", "details", "item", "name", sticker.name);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The adapter gets the pause after the fragment's own onPause, and it gets the resume
        // below after super.onResume.
        mStickerOnLineAdapter.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mStickerOnLineAdapter.onResume();
    }

    @Override
    public void onViewClick(StickerOnlineViewHolder holder, int position) {
        Sticker sticker = mNormalData.get(position);
        // Stickers already flagged as downloaded ignore the click, and no event is logged for
        // them.
        if (!sticker.hasDownload) {
            Map<String, String> map = new HashMap<>();
            map.put("name", sticker.name);
            map.put("index", String.valueOf(position));
            KAE.LogEvent(getContext(), "sticker_recommend", "download_click", "item", map);
            Downloader downloader = null;
            // For channel type 5, the sticker's jumpTarget opens in Google Play and downloader
            // stays null, so the download block below is skipped.
            if (sticker.channelType == 5) {
                GooglePlay.gotoGooglePlay(getContext(), sticker.jumpTarget);
            } else {
                // Every other channel type gets a downloader from Sticker.newDownloader; a null
                // result also skips the download block.
                downloader = Sticker.newDownloader(getContext(), sticker);
            }
            if (downloader != null) {
                // Two listeners are attached: a StickerDownloadListener and the clicked view
                // holder, so the card itself can follow the download.
                downloader.putListener(new StickerDownloadListener());
                // The sticker travels with the download as its load object, with priority 1 and
                // load type 1, before DownloadManager starts it.
                downloader.getLoadInfo().setDownloadObj(sticker);
                downloader.setPriority(1);
                downloader.getLoadInfo().setType(1);
                downloader.putListener(holder);
                DownloadManager.getInstance().start(downloader);
            }
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // One column, so each sticker row spans the full width.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
        mUltimateRecyclerView.setLayoutManager(gridLayoutManager);
        mStickerOnLineAdapter = new StickersOnlineAdapter();
        mStickerOnLineAdapter.setOnItemClickListener(this);
        mUltimateRecyclerView.setAdapter(mStickerOnLineAdapter);
        mUltimateRecyclerView.showProgress();
        fetch();
    }
}

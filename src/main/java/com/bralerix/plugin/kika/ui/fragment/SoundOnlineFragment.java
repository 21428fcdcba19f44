/*
 * Fetches the online sound list, drops every entry whose package DataUtils reports as already
 * downloaded, and shows the rest in a two-column grid. onCreateView inflates the layout and finds
 * the shared recycler view. onViewCreated then installs the layout manager and adapter, shows
 * progress and calls fetch. The request's callbacks route the result either to updateUI or to the
 * base class's error display. A click opens the item's url through Google Play or a browser and
 * logs an analytics event.
 */
package com.bralerix.plugin.kika.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.emoji.ikeyboard.theme.LovelyPanda.R;
import com.bralerix.plugin.event.KAE;
import com.bralerix.plugin.kika.model.app.ResultData;
import com.bralerix.plugin.kika.model.app.Sound;
import com.bralerix.plugin.kika.model.app.SoundList;
import com.bralerix.plugin.kika.request.RequestManager;
import com.bralerix.plugin.kika.ui.adapter.SoundOnlineAdapter;
import com.bralerix.plugin.kika.utils.DataUtils;
import com.bralerix.plugin.kika.utils.GooglePlay;
import com.bralerix.plugin.kika.widget.UltimateRecyclerView;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class SoundOnlineFragment extends BaseOnlineFragment implements SoundOnlineAdapter.OnActionClickListener {
    private SoundOnlineAdapter mSoundOnlineAdapter;
    /**
     * Holds exactly the list last given to the adapter, so click positions in onViewClick index
     * into it; the same instance is cleared and refilled on each update.
     */
    private List<Sound> mData = new LinkedList<>();

    /**
     * Synchronized so two updates cannot interleave their clear-and-refill of mData. For example,
     * 5 sounds with 2 already downloaded leave 3 in the adapter, at positions 0 to 2.
     */
    private synchronized void updateUI(List<Sound> data) {
        if (data == null || data.size() == 0) {
            // getString needs an attached fragment, so the empty-data message is skipped once
            // getContext returns null.
            if (getContext() != null) {
                error(getString(R.string.empty_data));
            }
        } else {
            // If the adapter has not been created yet, the fetched data is dropped rather than
            // stored.
            if (mSoundOnlineAdapter != null) {
                // Clearing first keeps a repeated fetch from appending duplicates to the previous
                // list.
                mData.clear();
                for (Sound s : data) {
                    if (!DataUtils.hasDownloaded(s.pkgName)) {
                        mData.add(s);
                    }
                }
                mSoundOnlineAdapter.setList(mData);
            }
        }
    }

    @Override
    protected void fetch() {
        Call<ResultData<SoundList>> call = RequestManager.getInstance().api().fetchSounds();
        call.enqueue(new RequestManager.Callback<ResultData<SoundList>>() {
            @Override
            public void success(Response<ResultData<SoundList>> response, ResultData<SoundList> data) {
                updateUI(data.data.soundList);
            }

            @Override
            public void networkError(IOException e) {
                // Same attachment check as in updateUI, since getString needs a context.
                if (getContext() != null)
                    error(getString(R.string.connection_error_network));
            }

            @Override
            public void clientError(Response<ResultData<SoundList>> response, RequestManager.Error error, String response_string) {
                // The base Callback's client-error handling runs first, then the response text is
                // shown through error.
                super.clientError(response, error, response_string);
                error(response_string);
            }

            @Override
            public void serverError(Response<ResultData<SoundList>> response, String response_string) {
                error(response_string);
            }
        });
        // The call is handed to the base class's addRequest after it has been enqueued.
        addRequest(call);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recycler_view_layout, container, false);
        mUltimateRecyclerView = (UltimateRecyclerView) view.findViewById(R.id.recycler_view);
        // Padding is reset on the inner RecyclerView, not on the UltimateRecyclerView wrapper.
        resetPadding(mUltimateRecyclerView.getRecyclerView());
        return view;
    }

    @Override
    public void onViewClick(View view, int position) {
        // The size check skips clicks whose position lies past the current list, for example after
        // a refresh has shortened it.
        if (mData != null && mData.size() > position) {
            GooglePlay.startGooglePlayOrByBrowser(getContext(), mData.get(position).url);
            Map<String, String> map = new HashMap<>();
            // The event map carries the sound name under "n" and its grid position under "i".
            map.put("n", mData.get(position).name);
            map.put("i", String.valueOf(position));
            // A tap on the image button is logged as "download"; a tap anywhere else on the card
            // is logged as "sound_card".
            String eventType = view instanceof AppCompatImageButton ? "download" : "sound_card";
            KAE.LogEvent(getContext(), "sound_online", eventType, "item", map);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Two columns per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        mUltimateRecyclerView.setLayoutManager(gridLayoutManager);
        mSoundOnlineAdapter = new SoundOnlineAdapter();
        mSoundOnlineAdapter.setOnActionClickListener(this);
        mUltimateRecyclerView.setAdapter(mSoundOnlineAdapter);
        mUltimateRecyclerView.showProgress();
        // fetch runs only after the adapter is set, so the null check in updateUI normally passes.
        fetch();
    }
}

/*
 * Lists online emoji packs that are not reported as downloaded, and opens the store page of any
 * pack that is tapped. onViewCreated sets up a one-column grid and its adapter and calls fetch.
 * The response's emoji list goes to updateUI, which keeps in mData only the packs DataUtils has
 * not marked as downloaded and hands that list to the adapter. The adapter reports clicks through
 * onViewClick, which uses the same mData index to find the emoji, opens its url in Google Play or
 * a browser, and logs whether the button or the card was tapped.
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
import com.bralerix.plugin.kika.model.app.Emoji;
import com.bralerix.plugin.kika.model.app.EmojiList;
import com.bralerix.plugin.kika.model.app.ResultData;
import com.bralerix.plugin.kika.request.RequestManager;
import com.bralerix.plugin.kika.ui.adapter.EmojiOnlineAdapter;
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

public class EmojiOnlineFragment extends BaseOnlineFragment implements EmojiOnlineAdapter.OnActionClickListener {
    /**
     * onViewClick uses adapter positions to index this list, so it must stay in the order it had
     * when handed to the adapter.
     */
    private List<Emoji> mData = new LinkedList<>();
    private EmojiOnlineAdapter mEmojiOnlineAdapter;

    private synchronized void updateUI(List<Emoji> data) {
        if (data == null || data.size() == 0) {
            if (getContext() == null) {
                return;
            }
            error(getString(R.string.empty_data));
        } else {
            // The list is cleared and refilled rather than replaced. For example, five emojis with
            // two already downloaded leave three entries, at positions 0 to 2. If every pack is
            // downloaded, the adapter gets an empty list instead of the empty-data error.
            mData.clear();
            for (Emoji emoji : data) {
                if (!DataUtils.hasDownloaded(emoji.pkgName)) {
                    mData.add(emoji);
                }
            }
            if (mEmojiOnlineAdapter != null) {
                mEmojiOnlineAdapter.setList(mData);
            }
        }
    }

    @Override
    protected void fetch() {
        final Call<ResultData<EmojiList>> call = RequestManager.getInstance().api().fetchEmojis();
        call.enqueue(new RequestManager.Callback<ResultData<EmojiList>>() {
            @Override
            public void success(Response<ResultData<EmojiList>> response, ResultData<EmojiList> data) {
                // Success bodies are assumed to carry data; a null emoji list reaches updateUI and
                // shows the empty-data error.
                updateUI(data.data.emojiList);
            }

            @Override
            public void networkError(IOException e) {
                if (getContext() == null) {
                    return;
                }
                // getString needs a context, so this path returns first if the fragment is
                // detached.
                EmojiOnlineFragment.this.error(getString(R.string.connection_error_network));
            }

            @Override
            public void clientError(Response<ResultData<EmojiList>> response, RequestManager.Error error, String message) {
                super.clientError(response, error, message);
                EmojiOnlineFragment.this.error(message);
            }

            @Override
            public void serverError(Response<ResultData<EmojiList>> response, String message) {
                EmojiOnlineFragment.this.error(message);
            }
        });
        addRequest(call);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_recycler_view_layout, container, false);
        mUltimateRecyclerView = (UltimateRecyclerView) view.findViewById(R.id.recycler_view);
        resetPadding(mUltimateRecyclerView.getRecyclerView());
        return view;
    }

    @Override
    public void onViewClick(View view, int position) {
        // Clicks that point past the end of the current list are dropped; for example, position 3
        // is ignored when mData holds three items.
        if (mData == null || mData.size() <= position) {
            return;
        }
        GooglePlay.startGooglePlayOrByBrowser(getContext(), mData.get(position).url);

        final Map<String, String> map = new HashMap<>();
        map.put("n", mData.get(position).name);
        // The event records the pack name under "n" and its list position as a string under "i".
        map.put("i", String.valueOf(position));
        final String eventType;
        // The image button counts as a download, and any other view counts as a tap on the emoji
        // card.
        if (view instanceof AppCompatImageButton) {
            eventType = "download";
        } else {
            eventType = "emoji_card";
        }
        KAE.LogEvent(getContext(), "emoji_online", eventType, "item", map);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // fetch runs only after the adapter is attached, so the asynchronous updateUI finds a
        // non-null adapter to fill.
        super.onViewCreated(view, savedInstanceState);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1);
        mUltimateRecyclerView.setLayoutManager(layoutManager);
        mEmojiOnlineAdapter = new EmojiOnlineAdapter();
        mEmojiOnlineAdapter.setOnActionClickListener(this);
        mUltimateRecyclerView.setAdapter(mEmojiOnlineAdapter);
        mUltimateRecyclerView.showProgress();
        fetch();
    }
}

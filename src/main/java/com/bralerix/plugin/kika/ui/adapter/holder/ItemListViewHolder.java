/*
 * Shows an entry's items as a horizontally scrolling list of text labels nested inside one row.
 * The holder owns a private adapter, created once in the constructor, whose item-click callback is
 * routed to clickContent. setEntry copies the entry's items into that adapter, which refreshes
 * itself. It then attaches a horizontal LinearLayoutManager and the adapter to the inner
 * RecyclerView.
 */
package com.bralerix.plugin.kika.ui.adapter.holder;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.emoji.ikeyboard.theme.LovelyPanda.R;
import com.bralerix.plugin.kika.model.LayoutItemEntry;
import com.bralerix.plugin.kika.model.app.Item;

import java.util.ArrayList;
import java.util.List;

public class ItemListViewHolder extends BaseViewHolder {

    public RecyclerView recyclerView;
    private RecyclerListViewAdapter mAdapter;

    public ItemListViewHolder(View itemView) {
        super(itemView);
        recyclerView = itemView.findViewById(R.id.recycler_view);
        // There is one adapter per holder, so rebinding a recycled holder reuses the adapter and
        // only swaps its data.
        mAdapter = new RecyclerListViewAdapter();
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(View v, Item item) {
                clickContent(v, item);
            }
        });
    }

    public static ItemListViewHolder holder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return new ItemListViewHolder(view(inflater, parent, viewType));
    }

    public static View view(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return inflater.inflate(R.layout.home_item_list, parent, false);
    }

    @Override
    public void setEntry(LayoutItemEntry itemEntry) {
        // setData copies the items, so later changes to the entry's list do not reach the adapter
        // until setEntry runs again.
        mAdapter.setData(itemEntry.getItems());

        LinearLayoutManager manager = new LinearLayoutManager(itemView.getContext(),
                LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(manager);

        recyclerView.setAdapter(mAdapter);
    }


    static class ListItemViewHolder extends RecyclerView.ViewHolder {

        public TextView text;

        public ListItemViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.text);
        }
    }

    static class RecyclerListViewAdapter extends RecyclerView.Adapter<ListItemViewHolder> {

        /**
         * Created empty in the constructor and afterwards changed only in place by setData.
         */
        private List<Item> data;

        private OnItemClickListener mOnItemClickListener;

        public RecyclerListViewAdapter() {
            data = new ArrayList<>();
        }

        @Override
        public int getItemCount() {
            return data == null ? 0 : data.size();
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);

        }

        @Override
        public void onBindViewHolder(ListItemViewHolder holder, int position) {
            if (data != null && position <= data.size()) {
                final Item item = data.get(position);
                holder.text.setText(item.name);
                // A new click listener is set on each bind, so a label reports the item at its
                // current position rather than one from an earlier binding.
                holder.text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != mOnItemClickListener) {
                            mOnItemClickListener.onClick(v, item);
                        }
                    }
                });
            }
        }

        @Override
        public ListItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.home_item_list_textview_item, parent, false);
            return new ListItemViewHolder(view);
        }

        /**
         * Clears and refills the adapter's own list rather than keeping the caller's list.
         * notifyDataSetChanged then redraws every row, and a null argument throws from addAll.
         */
        public void setData(List<Item> data) {
            this.data.clear();
            this.data.addAll(data);
            notifyDataSetChanged();
        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            mOnItemClickListener = onItemClickListener;
        }
    }

    /**
     * Implemented in the holder's constructor to forward a label tap, together with its item, to
     * clickContent.
     */
    public interface OnItemClickListener {
        void onClick(View v, Item item);
    }
}

/*
 * Gives a RecyclerView adapter whose every framework call is passed on to a matching "normal"
 * method that subclasses implement. The item count, view type, holder creation and binding each go
 * straight through with the same position, so a position in the list is the same position in the
 * subclass's data.
 */
package com.bralerix.plugin.kika.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

public class AutoMoreRecyclerView extends RecyclerView {

    public AutoMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * An adapter whose subclasses give their own ("normal") items.
     */
    public static abstract class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public abstract int getNormalItemCount();

        public abstract RecyclerView.ViewHolder onCreateNormalViewHolder(LayoutInflater inflater, ViewGroup parent,
                int viewType);

        public abstract void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position);

        /**
         * Every row gets view type 0 unless a subclass overrides this.
         */
        public int getNormalItemViewType(int position) {
            return 0;
        }

        @Override
        public int getItemCount() {
            return getNormalItemCount();
        }

        @Override
        public int getItemViewType(int position) {
            return getNormalItemViewType(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The inflater is made from the parent's context, so inflated rows take that context's
            // theme.
            return onCreateNormalViewHolder(LayoutInflater.from(parent.getContext()), parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            onBindNormalViewHolder(holder, position);
        }
    }
}

/*
 * A generic RecyclerView adapter over a fixed list and one row layout. onCreateViewHolder inflates
 * the layout, and onBindViewHolder hands each row to convert. When a listener is given, it also
 * wires a click that reports the row's view, item and position. ViewHolder offers lookups and
 * setters by view id for convert to use.
 */
package com.fenrorex.callcenterui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/** A RecyclerView adapter of one row layout; subclasses fill a row in convert(). */
public abstract class QuickAdapter<T> extends RecyclerView.Adapter<QuickAdapter.ViewHolder> {
    private final Context context;
    private final int layoutId;
    private final List<T> list;
    private final ItemClickListeners<T> listener;

    public QuickAdapter(Context context, int layoutId, List<T> list, ItemClickListeners<T> listener) {
        this.context = context;
        this.layoutId = layoutId;
        // The list is kept by reference, so changes to it appear after a notify call.
        this.list = list;
        this.listener = listener;
    }

    public abstract void convert(ViewHolder h, T item, int position);

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets RecyclerView add the row itself, while parent still
        // supplies the layout params.
        return new ViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder h, final int position) {
        final T item = list.get(position);
        convert(h, item, position);
        if (listener != null) h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v, item, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * The generic return lets callers assign without a cast; a wrong type throws
         * ClassCastException at the assignment.
         */
        public <V extends View> V getView(int id) {
            return itemView.findViewById(id);
        }

        public void setText(int id, String text) {
            ((TextView) getView(id)).setText(text);
        }

        public void setBackgroundRes(int id, int res) {
            getView(id).setBackgroundResource(res);
        }

        public void setVisibility(int id, boolean visible) {
            // Hidden views use GONE, so they take no space.
            getView(id).setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public interface ItemClickListeners<T> {
        void onItemClick(View view, T item, int position);
    }
}

/*
 * Generic list adapter: subclasses supply a row layout and a convert method. getView gets a new or
 * recycled ViewHolder for the row, lets convert fill it with the item at that position, and
 * returns the holder's root view. Count, items and ids come straight from the list, and each
 * item's id equals its position.
 */
package com.priteren.environment.en.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用的Adapter
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected Context context;

    /**
     * Stored as passed in, not copied. getCount and getItem read it on every call, so it must not
     * be null.
     */
    protected List<T> items;

    protected int layoutId;

    public CommonAdapter(Context context, int layoutId, List<T> items) {
        this.context = context;
        this.layoutId = layoutId;
        this.items = items;
        LayoutInflater.from(context);
    }

    /**
     * Called for every row shown, whether new or recycled, so it has to set every view it touches
     * instead of relying on what a reused row already shows.
     */
    public abstract void convert(ViewHolder holder, T item);

    @Override
    public boolean areAllItemsEnabled() {
        return super.areAllItemsEnabled();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the holder stored in a recycled convertView; otherwise it inflates layoutId into
        // a new row.
        final ViewHolder viewHolder = ViewHolder.get(context, convertView, parent, layoutId, position);
        convert(viewHolder, getItem(position));
        return viewHolder.getConvertView();
    }

    @Override
    public boolean isEnabled(int position) {
        return super.isEnabled(position);
    }
}

/*
 * Caches the child views of one inflated list row so that repeated lookups by id skip
 * findViewById. get either inflates a new row, whose root view carries the holder as its tag, or
 * takes the holder back from a recycled row's tag and updates its position. getView fills a
 * SparseArray cache on the first lookup of each id. The setters go through getView and return the
 * holder, so calls can be chained.
 */
package com.priteren.environment.common;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder {

    /**
     * Maps a view id to the view found under convertView; each id is searched for in the row only
     * on first use.
     */
    private SparseArray<View> views;
    private int position;
    private View convertView;

    public ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {

        this.views = new SparseArray<View>();
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag is what lets get recover this holder when the same row view is handed back for
        // reuse.
        convertView.setTag(this);
    }

    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {

        if (convertView == null) {

            return new ViewHolder(context, parent, layoutId, position);

        } else {

            // A non-null convertView must have been built by this class, since its tag is cast
            // straight back to a holder.
            ViewHolder holder = (ViewHolder) convertView.getTag();
            // On reuse only the position changes; the cached child views stay valid because they
            // belong to the same row view.
            holder.position = position;
            return holder;
        }
    }

    public View getConvertView() {
        return convertView;
    }

    public <T extends View> T getView(int viewId) {

        View view = views.get(viewId);

        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }

        // Unchecked cast: the caller's target type decides T, so a view of another type fails with
        // ClassCastException at the caller's assignment.
        return (T) view;
    }

    public ViewHolder setImageResource2(int viewId, int resid) {
        ImageView iv = getView(viewId);
        iv.setImageResource(resid);
        return this;
    }

    public ViewHolder setText2(int viewId, String text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    public ViewHolder setTextSize2(int viewId, float textSize) {
        TextView tv = getView(viewId);
        tv.setTextSize(textSize);
        return this;
    }
}

/*
 * Generic list-row holder: get either inflates a row and attaches a new holder as its tag, or
 * takes the holder from a recycled row's tag and updates its position. getView then caches child
 * views by id in a SparseArray, so each id is searched once per row.
 */
package com.priteren.environment.en.main.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MyViewHolderExpandbleListView {
    public View mConvertView;
    public SparseArray<View> mViews;
    public int mPosition;

    public MyViewHolderExpandbleListView(Context context, ViewGroup parent, int layoutId, int position) {
        this.mPosition = position;
        this.mViews = new SparseArray<View>();
        // With attachToRoot false, the parent supplies layout params but the list adds the row
        // itself.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // setTag
        mConvertView.setTag(this);
    }

    /**
     * 拿到一个ViewHolder对象
     */
    public static MyViewHolderExpandbleListView get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new MyViewHolderExpandbleListView(context, parent, layoutId, position);
        } else {
            // Assumes convertView was made here, so its tag is a holder of this class.
            MyViewHolderExpandbleListView holder = (MyViewHolderExpandbleListView) convertView.getTag();
            holder.mPosition = position;
            return holder;
        }
    }

    public View getConvertView() {
        return mConvertView;
    }

    /**
     * 通过控件的Id获取对于的控件，如果没有则加入views
     */
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        // An id missing from the layout caches null, so the search repeats on every call.
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // Unchecked cast: a wrong T fails with ClassCastException at the caller.
        return (T) view;
    }

}

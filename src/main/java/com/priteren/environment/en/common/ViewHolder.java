/*
 * Wraps one inflated list-item layout so an adapter can reuse it. The constructor inflates the
 * layout and stores the holder as the root view's tag, and get returns that tagged holder when a
 * recycled view is passed in. getView caches child views by id in a SparseArray, so each id is
 * searched once per holder. Each setter looks a child up through getView, changes it and returns
 * the holder, so calls can be chained.
 */
package com.priteren.environment.en.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 通用的ViewHolder
 */
public class ViewHolder {
    /**
     * 每个条目的布局
     */
    public View convertView;

    /**
     * Child views keyed by view id, filled lazily by getView.
     */
    public SparseArray<View> mViews;

    /**
     * 位置
     */
    public int position;

    /**
     * 初始化
     */
    public ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.position = position;
        mViews = new SparseArray<>();
        // attachToRoot is false, so the parent supplies layout params and the adapter, not the
        // inflater, adds the view to the parent.
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        //setTag
        convertView.setTag(this);

    }

    /**
     * 复用已有的ViewHolder，没有时新建
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId,
                                 int position) {

        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId, position);
        }
        // A non-null convertView must have been created by this class, because its tag is cast to
        // ViewHolder. Only position is refreshed, and layoutId is not compared with the one the
        // view was inflated from.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.position = position;
        return holder;
    }

    /**
     * 获取convertView
     */
    public View getConvertView() {
        return convertView;
    }

    public int getPosition() {
        return position;
    }

    public String getText(int viewId) {
        TextView view = getView(viewId);
        return view.getText().toString();
    }

    /**
     * 获取View
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        // A failed lookup is cached as null, and SparseArray.get also returns null for it, so a
        // later call for that id searches again.
        if (view == null) {
            view = convertView.findViewById(viewId);
            //放入缓存
            mViews.put(viewId, view);
        }
        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // where the caller assigns the result.
        return (T) view;
    }


    public ViewHolder setBackgroundResource(int viewId, int resId) {
        View view = getView(viewId);
        view.setBackgroundResource(resId);
        return this;
    }

    /**
     * 通过viewId设置Background
     */
    public ViewHolder setImageBackground(int viewId, int drawableId) {
        // Sets the ImageView's background, not its image content.
        ImageView view = getView(viewId);
        view.setBackgroundResource(drawableId);
        return this;
    }

    /**
     * 通过viewId设置图片
     */
    public ViewHolder setImageBitmap(int viewId, Bitmap bm) {
        ImageView view = getView(viewId);
        view.setImageBitmap(bm);
        return this;
    }

    public ViewHolder setImageResource(int viewId, int drawableId) {
        ImageView view = getView(viewId);
        view.setImageResource(drawableId);
        return this;
    }

    /**
     * 通过viewId设置图片URI
     */
    public ViewHolder setImageURI(int viewId, Uri url) {
        ImageView view = getView(viewId);
        view.setImageURI(url);
        return this;
    }

    /**
     * 设置文本
     */
    public ViewHolder setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public ViewHolder setTextBackgroundColor(int viewId, String color) {
        TextView tv = getView(viewId);
        // The color string goes through Color.parseColor, for example "#FF0000". An unrecognized
        // string throws IllegalArgumentException.
        tv.setBackgroundColor(Color.parseColor(color));
        return this;

    }

    /**
     * 设置字体颜色
     */
    public ViewHolder setTextColor(int viewId, int color) {
        TextView view = getView(viewId);
        view.setTextColor(color);
        return this;
    }

    public ViewHolder setTextSize(int viewId, float size) {
        TextView view = getView(viewId);
        // TextView.setTextSize(float) takes the size in scaled pixels (sp).
        view.setTextSize(size);
        return this;
    }

    public ViewHolder setVisibility(int viewId, int visible) {
        View view = getView(viewId);
        // visible takes View.VISIBLE, View.INVISIBLE or View.GONE.
        view.setVisibility(visible);
        return this;
    }

    public ViewHolder setTextBackgroundColor(int viewId, Drawable drawable) {
        TextView tv = getView(viewId);
        tv.setBackground(drawable);
        return this;
    }
}

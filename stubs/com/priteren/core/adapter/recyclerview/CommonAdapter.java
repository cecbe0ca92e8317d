// Stand-in for the maker's library class com.priteren.core.adapter.recyclerview.CommonAdapter (not to
// be had): a RecyclerView adapter that inflates one layout per row and lets convert fill it from the item.
package com.priteren.core.adapter.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.priteren.core.adapter.ViewHolder;

import java.util.List;

public abstract class CommonAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    protected Context mContext;
    protected int mLayoutId;
    protected List<T> mDatas;
    protected OnItemClickListener mOnItemClickListener;

    public CommonAdapter(Context context, int layoutId, List<T> datas) {
        mContext = context;
        mLayoutId = layoutId;
        mDatas = datas;
    }

    public abstract void convert(ViewHolder holder, T t);

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(mLayoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        convert(holder, mDatas.get(position));
        // A click hands the listener the row's item at the holder's current position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    int index = holder.getAdapterPosition();
                    mOnItemClickListener.onItemClick((ViewGroup) v.getParent(), v, mDatas.get(index), index);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int index = holder.getAdapterPosition();
                return mOnItemClickListener != null
                        && mOnItemClickListener.onItemLongClick((ViewGroup) v.getParent(), v, mDatas.get(index), index);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }
}

// Stand-in for the maker's library interface com.priteren.core.adapter.recyclerview.OnItemClickListener
// (not to be had): the row click and long-click callbacks of CommonAdapter.
package com.priteren.core.adapter.recyclerview;

import android.view.View;
import android.view.ViewGroup;

public interface OnItemClickListener {

    void onItemClick(ViewGroup parent, View view, Object item, int position);

    boolean onItemLongClick(ViewGroup parent, View view, Object item, int position);
}

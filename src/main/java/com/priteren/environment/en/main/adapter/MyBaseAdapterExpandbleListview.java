/*
 * Base for ExpandableListView adapters that leaves only binding to subclasses. getGroupView and
 * getChildView get a holder for the row, pass it with the item to convertParent or convertChild,
 * and return the holder's view. Counts and items are read from the lists on each call, and the
 * lists are kept by reference, so changes made to them appear after notifyDataSetChanged.
 */
package com.priteren.environment.en.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import java.util.List;

/**
 * 通用的ExpandableListView Adapter: groups come from parents, the children of group i from
 * children.get(i), so the two lists must stay index-aligned.
 */
public abstract class MyBaseAdapterExpandbleListview<P, C> extends BaseExpandableListAdapter {
    protected Context context;

    protected List<P> parents;

    /**
     * Needs an entry for every group: a group with no children must have an empty list here, since
     * getChildrenCount calls children.get(groupPosition).size().
     */
    protected List<List<C>> children;

    protected int parentLayoutId;

    protected int childLayoutId;

    public MyBaseAdapterExpandbleListview(Context context, List<P> parents, List<List<C>> children,
                                          int parentLayoutId, int childLayoutId) {
        this.context = context;
        this.parents = parents;
        this.children = children;
        this.parentLayoutId = parentLayoutId;
        this.childLayoutId = childLayoutId;
    }

    /**
     * Subclasses fill the holder's views for one item; the positions let rows differ by index.
     */
    public abstract void convertParent(MyViewHolderExpandbleListView holder, P parent, int groupPosition);

    public abstract void convertChild(MyViewHolderExpandbleListView holder, C child, int groupPosition, int childPosition);

    @Override
    public int getGroupCount() {
        return parents.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return children.get(groupPosition).size();
    }

    @Override
    public P getGroup(int groupPosition) {
        return parents.get(groupPosition);
    }

    @Override
    public C getChild(int groupPosition, int childPosition) {
        return children.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are only positions within a group, so group 0 and group 1 both have a child
        // with id 0; this is why hasStableIds returns false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Group rows use parentLayoutId and pass the group position to the holder.
        MyViewHolderExpandbleListView holder = MyViewHolderExpandbleListView.get(context, convertView, parent, parentLayoutId, groupPosition);
        convertParent(holder, getGroup(groupPosition), groupPosition);
        return holder.getConvertView();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Child rows use childLayoutId and pass only the child position to the holder, not the
        // group position.
        MyViewHolderExpandbleListView holder = MyViewHolderExpandbleListView.get(context, convertView, parent, childLayoutId, childPosition);
        convertChild(holder, getChild(groupPosition, childPosition), groupPosition, childPosition);
        return holder.getConvertView();
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children must be selectable, or the list never calls the OnChildClickListener.
        return true;
    }
}

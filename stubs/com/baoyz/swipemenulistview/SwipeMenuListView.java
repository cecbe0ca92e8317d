// Stand-in for baoyz SwipeMenuListView (not on Maven Central): a ListView whose rows show their menu buttons when swiped left.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Each row is the adapter's view followed by its menu, made by the creator. A swipe to the left
 * opens the row's menu (closing any other), a swipe to the right closes it. A tap on a button
 * calls the listener with the row position, the menu and the button index; the menu closes
 * unless the listener returns true.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private final int touchSlop;
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private float downX;
    private float downY;
    private boolean swiping;
    private MenuRow openRow;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(final ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    private boolean isSideways(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        return dx > touchSlop && dx > Math.abs(ev.getY() - downY);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Takes a swipe that starts on a clickable child, such as an open menu's button.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            swiping = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && isSideways(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!swiping && isSideways(ev)) {
                    swiping = true;
                    // The list drops its press and scroll so the swipe gives no item click.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swiping) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (swiping) {
                    swiping = false;
                    View row = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
                    if (row instanceof MenuRow) {
                        showMenu((MenuRow) row, ev.getX() < downX);
                    }
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void showMenu(MenuRow row, boolean open) {
        if (openRow != null && openRow != row) {
            openRow.menuView.setVisibility(GONE);
        }
        row.menuView.setVisibility(open ? VISIBLE : GONE);
        openRow = open ? row : null;
    }

    /**
     * The adapter's row view with the menu buttons on its right, hidden until swiped open.
     */
    private class MenuRow extends LinearLayout implements OnClickListener {

        final View content;
        final SwipeMenu menu = new SwipeMenu();
        final LinearLayout menuView;
        int position;

        MenuRow(View content) {
            super(SwipeMenuListView.this.getContext());
            this.content = content;
            ViewGroup.LayoutParams params = content.getLayoutParams();
            addView(content, new LayoutParams(0, params == null ? LayoutParams.WRAP_CONTENT : params.height, 1));
            menuView = new LinearLayout(getContext());
            if (menuCreator != null) {
                menuCreator.create(menu);
            }
            for (int i = 0; i < menu.menuItems.size(); i++) {
                SwipeMenuItem item = menu.menuItems.get(i);
                TextView button = new TextView(getContext());
                button.setText(item.title);
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.titleSize);
                button.setTextColor(item.titleColor);
                button.setBackground(item.background);
                button.setGravity(Gravity.CENTER);
                button.setTag(i);
                button.setOnClickListener(this);
                // Not focusable, so the list still gives item clicks on the rest of the row.
                button.setFocusable(false);
                menuView.addView(button, new LayoutParams(item.width, LayoutParams.MATCH_PARENT));
            }
            menuView.setVisibility(GONE);
            addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }

        @Override
        public void onClick(View v) {
            if (onMenuItemClickListener == null
                    || !onMenuItemClickListener.onMenuItemClick(position, menu, (Integer) v.getTag())) {
                showMenu(this, false);
            }
        }
    }

    /**
     * Wraps the caller's adapter so each of its views sits in a MenuRow.
     */
    private class MenuAdapter extends BaseAdapter {

        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuRow row = (MenuRow) convertView;
            View content = adapter.getView(position, row == null ? null : row.content, parent);
            if (row == null || row.content != content) {
                row = new MenuRow(content);
            } else if (row.position != position && row == openRow) {
                // A recycled row shows another item, so its menu closes.
                showMenu(row, false);
            }
            row.position = position;
            return row;
        }
    }
}

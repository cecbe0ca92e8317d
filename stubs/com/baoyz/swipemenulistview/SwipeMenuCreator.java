// Stand-in for baoyz SwipeMenuListView's SwipeMenuCreator (not on Maven Central): fills the menu of each row.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}

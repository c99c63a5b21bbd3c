// Stand-in for com.baoyz.swipemenulistview.SwipeMenuCreator (SwipeMenuListView library, not served here):
// a small working replacement written from the app's callers.
package com.baoyz.swipemenulistview;

/** Fills the menu of one list row; called once for every row the list shows. */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}

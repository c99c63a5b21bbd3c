// Stand-in for com.baoyz.swipemenulistview.SwipeMenuItem (SwipeMenuListView library, not served here):
// a small working replacement written from the app's callers.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** One button of a row's menu: background, width in pixels and icon resource. */
public class SwipeMenuItem {
    private final Context mContext;
    private Drawable mBackground;
    private int mWidth;
    private int mIcon;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void setBackground(Drawable background) {
        mBackground = background;
    }

    public Drawable getBackground() {
        return mBackground;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setIcon(int resId) {
        mIcon = resId;
    }

    public int getIcon() {
        return mIcon;
    }
}

package com.wellavik.portsishaliyikama.helper;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Layout helpers for lists placed inside a scrolling parent.
 */
public class UIUtils {

    /**
     * Sets the ListView's height to the sum of its rows and dividers, so every row shows without
     * the list scrolling itself. Returns false when the list has no adapter.
     */
    public static boolean setListViewHeightBasedOnItems(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null)
            return false;

        int genislik = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
        int toplamYukseklik = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View satir = listAdapter.getView(i, null, listView);
            satir.measure(genislik, View.MeasureSpec.UNSPECIFIED);
            toplamYukseklik += satir.getMeasuredHeight();
        }
        int araliklar = listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1);

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = toplamYukseklik + araliklar + listView.getPaddingTop() + listView.getPaddingBottom();
        listView.setLayoutParams(params);
        listView.requestLayout();
        return true;
    }
}

/*
 * Tab bar that draws the labels of tabs added through addTab(Tab) in the Roboto-Medium font loaded
 * from the app's assets.
 */
package com.wellavik.portsishaliyikama.customfonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

public class CustomTabLayout extends TabLayout {

    private Typeface mTypeface;

    public CustomTabLayout(Context context) {
        super(context);
        init();
    }

    public CustomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Each constructor calls this, so mTypeface is loaded once per instance before any tab can be
     * added.
     */
    private void init() {
        mTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Medium.ttf");
    }

    /**
     * Adds the tab and applies the custom typeface to its text views.
     *
     * @param tab The tab to add.
     */
    @Override
    public void addTab(Tab tab) {
        super.addTab(tab);
        // Expects TabLayout's first child to be the container holding one view per tab, indexed by
        // tab position; only direct TextView children of that tab view get the font, in NORMAL
        // style.
        ViewGroup mainView = (ViewGroup) getChildAt(0);
        ViewGroup tabView = (ViewGroup) mainView.getChildAt(tab.getPosition());
        int tabChildCount = tabView.getChildCount();
        for (int i = 0; i < tabChildCount; i++) {
            View tabViewChild = tabView.getChildAt(i);
            if (tabViewChild instanceof TextView) {
                ((TextView) tabViewChild).setTypeface(mTypeface, Typeface.NORMAL);
            }
        }
    }
}

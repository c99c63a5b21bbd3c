// Stand-in for com.github.florent37.expansionpanel.ExpansionHeader (ExpansionPanel library, not served here):
// a small working replacement written from the app's callers, for its row layouts to toggle an ExpansionLayout.
package com.github.florent37.expansionpanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A clickable header: a click toggles its ExpansionLayout, which is the one set with
 * setExpansionLayout or else the first ExpansionLayout that follows the header in the same parent.
 * It reads no custom XML attributes.
 */
public class ExpansionHeader extends FrameLayout {
    private ExpansionLayout mExpansionLayout;

    public ExpansionHeader(Context context) {
        this(context, null);
    }

    public ExpansionHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpansionHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ExpansionLayout layout = getExpansionLayout();
                if (layout != null) {
                    layout.toggle(true);
                }
            }
        });
    }

    public void setExpansionLayout(ExpansionLayout expansionLayout) {
        mExpansionLayout = expansionLayout;
    }

    private ExpansionLayout getExpansionLayout() {
        if (mExpansionLayout == null && getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) getParent();
            for (int i = parent.indexOfChild(this) + 1; i < parent.getChildCount(); i++) {
                if (parent.getChildAt(i) instanceof ExpansionLayout) {
                    return (ExpansionLayout) parent.getChildAt(i);
                }
            }
        }
        return mExpansionLayout;
    }
}

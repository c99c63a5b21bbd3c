// Stand-in for com.github.florent37.expansionpanel.ExpansionLayout (ExpansionPanel library, not served here):
// a small working replacement written from the app's callers.
package com.github.florent37.expansionpanel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A container that shows its content when expanded and is gone when collapsed (collapsed at
 * start). No animation: the boolean "animated" arguments are accepted and ignored.
 */
public class ExpansionLayout extends FrameLayout {

    /** Told after the layout expands or collapses. */
    public interface Listener {
        void onExpansionChanged(ExpansionLayout expansionLayout, boolean expanded);
    }

    private final List<Listener> mListeners = new ArrayList<Listener>();
    private boolean mExpanded;

    public ExpansionLayout(Context context) {
        this(context, null);
    }

    public ExpansionLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpansionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVisibility(GONE);
    }

    public void addListener(Listener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public boolean isExpanded() {
        return mExpanded;
    }

    public void expand(boolean animated) {
        setExpanded(true);
    }

    public void collapse(boolean animated) {
        setExpanded(false);
    }

    public void toggle(boolean animated) {
        setExpanded(!mExpanded);
    }

    private void setExpanded(boolean expanded) {
        setVisibility(expanded ? VISIBLE : GONE);
        if (mExpanded == expanded) {
            return;
        }
        mExpanded = expanded;
        for (Listener listener : new ArrayList<Listener>(mListeners)) {
            listener.onExpansionChanged(this, expanded);
        }
    }
}

// Stand-in for com.github.florent37.expansionpanel.viewgroup.ExpansionLayoutCollection (ExpansionPanel
// library, not served here): a small working replacement written from the app's callers.
package com.github.florent37.expansionpanel.viewgroup;

import com.github.florent37.expansionpanel.ExpansionLayout;

import java.util.ArrayList;
import java.util.List;

/** A set of ExpansionLayouts; with openOnlyOne(true), expanding one collapses the others. */
public class ExpansionLayoutCollection {
    private final List<ExpansionLayout> mLayouts = new ArrayList<ExpansionLayout>();
    private boolean mOpenOnlyOne;

    private final ExpansionLayout.Listener mListener = new ExpansionLayout.Listener() {
        @Override
        public void onExpansionChanged(ExpansionLayout expansionLayout, boolean expanded) {
            if (expanded && mOpenOnlyOne) {
                for (ExpansionLayout other : mLayouts) {
                    if (other != expansionLayout) {
                        other.collapse(true);
                    }
                }
            }
        }
    };

    public ExpansionLayoutCollection add(ExpansionLayout expansionLayout) {
        if (expansionLayout != null && !mLayouts.contains(expansionLayout)) {
            mLayouts.add(expansionLayout);
            expansionLayout.addListener(mListener);
        }
        return this;
    }

    public ExpansionLayoutCollection openOnlyOne(boolean openOnlyOne) {
        mOpenOnlyOne = openOnlyOne;
        return this;
    }
}

/*
 * Links a RecyclerHolder to its ExpansionLayout view. The constructor finds the view by id in the
 * given source view and stores it on the holder. unbind clears both that field and the stored
 * target.
 */
package com.wellavik.portsishaliyikama.yonetim;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.florent37.expansionpanel.ExpansionLayout;
import com.wellavik.portsishaliyikama.R;

public final class musterileriYonet$RecyclerAdapter$RecyclerHolder_ViewBinding implements Unbinder {
  private musterileriYonet.RecyclerAdapter.RecyclerHolder target;

  public musterileriYonet$RecyclerAdapter$RecyclerHolder_ViewBinding(
      musterileriYonet.RecyclerAdapter.RecyclerHolder target, View source) {
    this.target = target;

    target.expansionLayout = Utils.findRequiredViewAsType(source, R.id.expansionLayout, "field 'expansionLayout'", ExpansionLayout.class);
  }

  @Override
  public void unbind() {
    musterileriYonet.RecyclerAdapter.RecyclerHolder target = this.target;
    // Because the target was nulled by the first call, a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.expansionLayout = null;
  }
}

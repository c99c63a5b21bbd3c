/*
 * ButterKnife binding for the debt-row holder: the constructor finds the required ExpansionLayout
 * in the row view and stores it in the holder, and unbind clears that field again.
 */
package com.wellavik.portsishaliyikama.yonetim;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.florent37.expansionpanel.ExpansionLayout;
import com.wellavik.portsishaliyikama.R;

public final class borcluMusteriDetay$RecyclerAdapter$RecyclerHolder_ViewBinding implements Unbinder {
  private borcluMusteriDetay.RecyclerAdapter.RecyclerHolder target;

  public borcluMusteriDetay$RecyclerAdapter$RecyclerHolder_ViewBinding(borcluMusteriDetay.RecyclerAdapter.RecyclerHolder target, View source) {
    this.target = target;

    target.expansionLayout = Utils.findRequiredViewAsType(source, R.id.expansionLayout, "field 'expansionLayout'", ExpansionLayout.class);
  }

  @Override
  public void unbind() {
    borcluMusteriDetay.RecyclerAdapter.RecyclerHolder target = this.target;
    // A second unbind throws, because the first one already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.expansionLayout = null;
  }
}

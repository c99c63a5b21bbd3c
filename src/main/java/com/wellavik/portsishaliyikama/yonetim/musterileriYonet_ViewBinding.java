/*
 * Binds the activity's recyclerView field for ButterKnife. The one-argument constructor searches
 * from the window's decor view, while the two-argument constructor finds the RecyclerView by id
 * and stores it. unbind nulls both the field and the target, so a second call throws.
 */
package com.wellavik.portsishaliyikama.yonetim;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.wellavik.portsishaliyikama.R;

public class musterileriYonet_ViewBinding implements Unbinder {
  private musterileriYonet target;

  public musterileriYonet_ViewBinding(musterileriYonet target) {
    this(target, target.getWindow().getDecorView());
  }

  public musterileriYonet_ViewBinding(musterileriYonet target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    musterileriYonet target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}

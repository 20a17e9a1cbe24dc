/*
 * Binds ActionsFragment's recyclerView to the view with id recycler_view inside the source view,
 * and clears that field on unbind.
 */
package com.obmero.personalstats.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obmero.personalstats.R;

public class ActionsFragment_ViewBinding implements Unbinder {
  private ActionsFragment target;

  @UiThread
  public ActionsFragment_ViewBinding(ActionsFragment target, View source) {
    this.target = target;

    // Throws if the id is missing or the view is not a RecyclerView; the field name is in the
    // error message.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActionsFragment target = this.target;
    // Unbinding twice throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}

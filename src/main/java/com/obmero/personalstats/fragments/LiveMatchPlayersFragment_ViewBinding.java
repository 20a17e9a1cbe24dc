/*
 * Binds LiveMatchPlayersFragment's recyclerView to the view with id recycler_view inside the
 * source view, and clears it on unbind.
 */
package com.obmero.personalstats.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obmero.personalstats.R;

public class LiveMatchPlayersFragment_ViewBinding implements Unbinder {
  private LiveMatchPlayersFragment target;

  @UiThread
  public LiveMatchPlayersFragment_ViewBinding(LiveMatchPlayersFragment target, View source) {
    this.target = target;

    // Throws if the id is missing or the view is not a RecyclerView; the field name is in the
    // message.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveMatchPlayersFragment target = this.target;
    // A repeated unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}

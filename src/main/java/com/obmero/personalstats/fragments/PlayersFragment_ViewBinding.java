/*
 * ButterKnife binding for PlayersFragment. The constructor assigns the recycler view and the
 * empty-state layout, and unbind clears both fields; unbind may be called only once.
 */
package com.obmero.personalstats.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obmero.personalstats.R;

public class PlayersFragment_ViewBinding implements Unbinder {
  private PlayersFragment target;

  @UiThread
  public PlayersFragment_ViewBinding(PlayersFragment target, View source) {
    this.target = target;

    // The lookup throws if the id is missing or the view is not the expected type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.noPlayersView = Utils.findRequiredViewAsType(source, R.id.noPlayersView, "field 'noPlayersView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlayersFragment target = this.target;
    // Calling unbind twice throws an IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.noPlayersView = null;
  }
}

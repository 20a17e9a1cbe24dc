/*
 * ButterKnife view binder for LiveMatchDataFragment. The constructor looks up each view id in the
 * inflated layout and writes it into the fragment's matching field. unbind clears those fields
 * again and may be called only once, because it drops the target reference first and uses that as
 * its guard.
 */
package com.obmero.personalstats.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obmero.personalstats.R;

public class LiveMatchDataFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also marks the binding as cleared.
   */
  private LiveMatchDataFragment target;

  @UiThread
  public LiveMatchDataFragment_ViewBinding(LiveMatchDataFragment target, View source) {
    this.target = target;

    // Throws IllegalStateException if the id is missing or the view has another type; the quoted
    // field name appears in that message.
    target.menuLL = Utils.findRequiredViewAsType(source, R.id.menuLL, "field 'menuLL'", LinearLayout.class);
    target.buttonData = Utils.findRequiredViewAsType(source, R.id.buttonData, "field 'buttonData'", Button.class);
    target.buttonStats = Utils.findRequiredViewAsType(source, R.id.buttonStats, "field 'buttonStats'", Button.class);
    target.dataRL = Utils.findRequiredViewAsType(source, R.id.dataRL, "field 'dataRL'", RelativeLayout.class);
    target.statsRL = Utils.findRequiredViewAsType(source, R.id.statsRL, "field 'statsRL'", RelativeLayout.class);
    target.spinnerStat = Utils.findRequiredViewAsType(source, R.id.spinnerStat, "field 'spinnerStat'", Spinner.class);
    target.spinnerStatsItem = Utils.findRequiredViewAsType(source, R.id.spinnerStatsItem, "field 'spinnerStatsItem'", Spinner.class);
    target.statsTopLabel = Utils.findRequiredViewAsType(source, R.id.statsTopLabel, "field 'statsTopLabel'", TextView.class);
    target.statsRecyclerView = Utils.findRequiredViewAsType(source, R.id.statsRecyclerView, "field 'statsRecyclerView'", RecyclerView.class);
    target.eventsRecyclerView = Utils.findRequiredViewAsType(source, R.id.eventsRecyclerView, "field 'eventsRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveMatchDataFragment target = this.target;
    // A second unbind call fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so any later call hits the check above.
    this.target = null;

    // Dropping the view references lets the destroyed view hierarchy be garbage-collected while
    // the fragment lives on.
    target.menuLL = null;
    target.buttonData = null;
    target.buttonStats = null;
    target.dataRL = null;
    target.statsRL = null;
    target.spinnerStat = null;
    target.spinnerStatsItem = null;
    target.statsTopLabel = null;
    target.statsRecyclerView = null;
    target.eventsRecyclerView = null;
  }
}

/*
 * Fills each bound view field of MatchDetailActivity by looking up its id under a root view, and
 * clears those fields again on unbind. The one-argument constructor uses the window's decor view
 * as that root, so it must run after setContentView. Each lookup requires that the view exists and
 * has the declared type; otherwise it fails, naming the field in the message.
 */
package com.obmero.personalstats.activities;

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

public class MatchDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null marks bindings already released.
   */
  private MatchDetailActivity target;

  @UiThread
  public MatchDetailActivity_ViewBinding(MatchDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MatchDetailActivity_ViewBinding(MatchDetailActivity target, View source) {
    this.target = target;

    // Lookups run in field order, so a missing view stops binding there with the earlier fields
    // already set.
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
    MatchDetailActivity target = this.target;
    // A second unbind throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the activity's references to its views after unbinding.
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

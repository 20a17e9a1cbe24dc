/*
 * Fills fifteen fields of a ShareStatsActivity with views found in its layout and clears them
 * again on unbind. Each lookup requires the view to exist and to have the declared class, so a
 * layout mismatch fails at construction instead of later in the activity. No listeners are
 * attached, so unbind only nulls the target's fields and keeps no per-view references. Unbind must
 * follow construction and may run once.
 */
package com.obmero.personalstats.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.PieChart;
import com.obmero.personalstats.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ShareStatsActivity_ViewBinding implements Unbinder {
  private ShareStatsActivity target;

  @UiThread
  public ShareStatsActivity_ViewBinding(ShareStatsActivity target) {
    // The decor view is the lookup root, so setContentView must have run before this constructor
    // is called.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShareStatsActivity_ViewBinding(ShareStatsActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws with the given description if the id is missing or the view is
    // not of the requested class; for example, a view under R.id.idPieChart that is not a PieChart
    // aborts binding and leaves later fields unset.
    target.spinnerStatsItem = Utils.findRequiredViewAsType(source, R.id.spinnerStatsItem, "field 'spinnerStatsItem'", Spinner.class);
    target.spinnerStatsItemTwo = Utils.findRequiredViewAsType(source, R.id.spinnerStatsItemTwo, "field 'spinnerStatsItemTwo'", Spinner.class);
    target.statsRecyclerView = Utils.findRequiredViewAsType(source, R.id.statsRecyclerView, "field 'statsRecyclerView'", RecyclerView.class);
    target.createButton = Utils.findRequiredViewAsType(source, R.id.create_button, "field 'createButton'", Button.class);
    target.statsGeneratedRecyclerView = Utils.findRequiredViewAsType(source, R.id.statsGeneratedRecyclerView, "field 'statsGeneratedRecyclerView'", RecyclerView.class);
    target.scrollResults = Utils.findRequiredViewAsType(source, R.id.scrollResults, "field 'scrollResults'", ScrollView.class);
    target.pieChartLL = Utils.findRequiredViewAsType(source, R.id.pieChartLL, "field 'pieChartLL'", LinearLayout.class);
    target.statsTopLabel = Utils.findRequiredViewAsType(source, R.id.statsTopLabel, "field 'statsTopLabel'", TextView.class);
    target.circleImageView = Utils.findRequiredViewAsType(source, R.id.circleImageView, "field 'circleImageView'", CircleImageView.class);
    target.statsDetailLabel = Utils.findRequiredViewAsType(source, R.id.statsDetailLabel, "field 'statsDetailLabel'", TextView.class);
    target.circleLabel = Utils.findRequiredViewAsType(source, R.id.circleLabel, "field 'circleLabel'", TextView.class);
    target.mainRelative = Utils.findRequiredViewAsType(source, R.id.mainRelative, "field 'mainRelative'", RelativeLayout.class);
    target.statsLL = Utils.findRequiredViewAsType(source, R.id.statsLL, "field 'statsLL'", LinearLayout.class);
    target.idPieChart = Utils.findRequiredViewAsType(source, R.id.idPieChart, "field 'idPieChart'", PieChart.class);
    target.statsTitleLabel = Utils.findRequiredViewAsType(source, R.id.statsTitleLabel, "field 'statsTitleLabel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareStatsActivity target = this.target;
    // A second call finds target already null and throws, so each binding is released exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the views, so stale views are not
    // reachable through the activity after unbinding.
    target.spinnerStatsItem = null;
    target.spinnerStatsItemTwo = null;
    target.statsRecyclerView = null;
    target.createButton = null;
    target.statsGeneratedRecyclerView = null;
    target.scrollResults = null;
    target.pieChartLL = null;
    target.statsTopLabel = null;
    target.circleImageView = null;
    target.statsDetailLabel = null;
    target.circleLabel = null;
    target.mainRelative = null;
    target.statsLL = null;
    target.idPieChart = null;
    target.statsTitleLabel = null;
  }
}

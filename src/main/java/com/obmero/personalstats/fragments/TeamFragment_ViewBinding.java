/*
 * ButterKnife binding for TeamFragment. The constructor looks up seventeen views by id, covering
 * the team name field, the create and image buttons, the data and stats panels, three spinners, a
 * stats list, and an MPAndroidChart PieChart with its container, and assigns each to the fragment
 * field of the same name. unbind sets all seventeen fields back to null. The binding holds the
 * fragment only until unbind runs, and calling unbind again throws.
 */
package com.obmero.personalstats.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.PieChart;
import com.obmero.personalstats.R;

public class TeamFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks this binding as used up.
   */
  private TeamFragment target;

  @UiThread
  public TeamFragment_ViewBinding(TeamFragment target, View source) {
    // The target is stored before any lookup, so unbind can later clear the same instance.
    this.target = target;

    // Each lookup is required: a missing id or a view of a different type throws, and the quoted
    // field name appears in the error message.
    target.menuLL = Utils.findRequiredViewAsType(source, R.id.menuLL, "field 'menuLL'", LinearLayout.class);
    target.escudoView = Utils.findRequiredViewAsType(source, R.id.escudoView, "field 'escudoView'", RelativeLayout.class);
    target.nombreEquipoET = Utils.findRequiredViewAsType(source, R.id.nombre_equipo_ET, "field 'nombreEquipoET'", EditText.class);
    target.crearEquipoButton = Utils.findRequiredViewAsType(source, R.id.crear_equipo_button, "field 'crearEquipoButton'", Button.class);
    target.escudoButton = Utils.findRequiredViewAsType(source, R.id.escudoButton, "field 'escudoButton'", ImageButton.class);
    target.cameraButton = Utils.findRequiredViewAsType(source, R.id.cameraButton, "field 'cameraButton'", ImageButton.class);
    target.buttonData = Utils.findRequiredViewAsType(source, R.id.buttonData, "field 'buttonData'", Button.class);
    target.buttonStats = Utils.findRequiredViewAsType(source, R.id.buttonStats, "field 'buttonStats'", Button.class);
    target.dataRL = Utils.findRequiredViewAsType(source, R.id.dataRL, "field 'dataRL'", RelativeLayout.class);
    target.statsRL = Utils.findRequiredViewAsType(source, R.id.statsRL, "field 'statsRL'", RelativeLayout.class);
    target.spinnerTemporada = Utils.findRequiredViewAsType(source, R.id.spinnerTemporada, "field 'spinnerTemporada'", Spinner.class);
    target.spinnerCompeticion = Utils.findRequiredViewAsType(source, R.id.spinnerCompeticion, "field 'spinnerCompeticion'", Spinner.class);
    target.spinnerStat = Utils.findRequiredViewAsType(source, R.id.spinnerStat, "field 'spinnerStat'", Spinner.class);
    target.statsTopLabel = Utils.findRequiredViewAsType(source, R.id.statsTopLabel, "field 'statsTopLabel'", TextView.class);
    target.statsRecyclerView = Utils.findRequiredViewAsType(source, R.id.statsRecyclerView, "field 'statsRecyclerView'", RecyclerView.class);
    // The idPieChart view in the layout must be a PieChart for this typed lookup to succeed.
    target.idPieChart = Utils.findRequiredViewAsType(source, R.id.idPieChart, "field 'idPieChart'", PieChart.class);
    target.pieChartLL = Utils.findRequiredViewAsType(source, R.id.pieChartLL, "field 'pieChartLL'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TeamFragment target = this.target;
    // unbind is single-use; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields, so the binding releases the fragment even if a
    // later step fails.
    this.target = null;

    // All seventeen view fields are nulled so the fragment no longer refers to views from the old
    // layout.
    target.menuLL = null;
    target.escudoView = null;
    target.nombreEquipoET = null;
    target.crearEquipoButton = null;
    target.escudoButton = null;
    target.cameraButton = null;
    target.buttonData = null;
    target.buttonStats = null;
    target.dataRL = null;
    target.statsRL = null;
    target.spinnerTemporada = null;
    target.spinnerCompeticion = null;
    target.spinnerStat = null;
    target.statsTopLabel = null;
    target.statsRecyclerView = null;
    target.idPieChart = null;
    target.pieChartLL = null;
  }
}

/*
 * Finds the views of the team-creation form in a view hierarchy and stores them in the matching
 * CreateTeamActivity fields, then sets those fields back to null on unbind. The one-argument
 * constructor searches the window's decor view, so it only works after the content view is set.
 * Each lookup fails when the id is missing or the view has another class.
 */
package com.obmero.personalstats.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obmero.personalstats.R;

public class CreateTeamActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, and that null is what rejects a second unbind call.
   */
  private CreateTeamActivity target;

  @UiThread
  public CreateTeamActivity_ViewBinding(CreateTeamActivity target) {
    // Searches the whole window, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreateTeamActivity_ViewBinding(CreateTeamActivity target, View source) {
    this.target = target;

    target.nombreEquipoET = Utils.findRequiredViewAsType(source, R.id.nombre_equipo_ET, "field 'nombreEquipoET'", EditText.class);
    target.nombreTemporadaET = Utils.findRequiredViewAsType(source, R.id.nombre_temporada_ET, "field 'nombreTemporadaET'", EditText.class);
    target.nombreCampeonatoET = Utils.findRequiredViewAsType(source, R.id.nombre_campeonato_ET, "field 'nombreCampeonatoET'", EditText.class);
    target.escudoView = Utils.findRequiredViewAsType(source, R.id.escudoView, "field 'escudoView'", RelativeLayout.class);
    target.descTextView = Utils.findRequiredViewAsType(source, R.id.descTextView, "field 'descTextView'", TextView.class);
    target.sportsSpinner = Utils.findRequiredViewAsType(source, R.id.sports_S, "field 'sportsSpinner'", Spinner.class);
    target.crearEquipoButton = Utils.findRequiredViewAsType(source, R.id.crear_equipo_button, "field 'crearEquipoButton'", Button.class);
    // escudoButton is bound as an ImageButton here, so the team layout must use that class for
    // this id.
    target.escudoButton = Utils.findRequiredViewAsType(source, R.id.escudoButton, "field 'escudoButton'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateTeamActivity target = this.target;
    // Calling unbind twice on the same binding fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the references to the old views so the activity no longer keeps them.
    target.nombreEquipoET = null;
    target.nombreTemporadaET = null;
    target.nombreCampeonatoET = null;
    target.escudoView = null;
    target.descTextView = null;
    target.sportsSpinner = null;
    target.crearEquipoButton = null;
    target.escudoButton = null;
  }
}

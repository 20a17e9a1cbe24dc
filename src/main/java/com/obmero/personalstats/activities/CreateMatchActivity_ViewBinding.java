/*
 * Binds CreateMatchActivity's seven view fields by id and sets them back to null on unbind, for
 * ButterKnife.bind. The binding holds the activity until unbind, and a second unbind throws
 * instead of repeating the clear.
 */
package com.obmero.personalstats.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obmero.personalstats.R;

public class CreateMatchActivity_ViewBinding implements Unbinder {
  private CreateMatchActivity target;

  @UiThread
  public CreateMatchActivity_ViewBinding(CreateMatchActivity target) {
    // With no root given, all seven views are searched in the window's decor view, so they must be
    // in the activity's content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreateMatchActivity_ViewBinding(CreateMatchActivity target, View source) {
    this.target = target;

    // Each lookup throws if its id is absent or its view is not of the stated class, and the field
    // name appears in the message. The two spinners must be Spinner instances for the activity's
    // adapters and listeners.
    target.spinnerTemporada = Utils.findRequiredViewAsType(source, R.id.spinnerTemporada, "field 'spinnerTemporada'", Spinner.class);
    target.spinnerCompeticion = Utils.findRequiredViewAsType(source, R.id.spinnerCompeticion, "field 'spinnerCompeticion'", Spinner.class);
    target.homeCB = Utils.findRequiredViewAsType(source, R.id.homeCB, "field 'homeCB'", CheckBox.class);
    target.rivalET = Utils.findRequiredViewAsType(source, R.id.rival_ET, "field 'rivalET'", EditText.class);
    target.comentariosET = Utils.findRequiredViewAsType(source, R.id.comentarios_ET, "field 'comentariosET'", EditText.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.createButton = Utils.findRequiredViewAsType(source, R.id.create_button, "field 'createButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateMatchActivity target = this.target;
    // A null target means the bindings were already cleared, so repeated unbinds fail loudly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every bound field is nulled, so the activity keeps no reference to these views after unbind.
    target.spinnerTemporada = null;
    target.spinnerCompeticion = null;
    target.homeCB = null;
    target.rivalET = null;
    target.comentariosET = null;
    target.recyclerView = null;
    target.createButton = null;
  }
}

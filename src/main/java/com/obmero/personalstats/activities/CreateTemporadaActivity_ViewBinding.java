/*
 * Connects a CreateTemporadaActivity to its layout. Construction looks up the team-name EditText
 * and the create button by id and stores them in the activity's fields. unbind later nulls those
 * fields. The fields are usable only after binding, and unbind can run only once.
 */
package com.obmero.personalstats.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obmero.personalstats.R;

public class CreateTemporadaActivity_ViewBinding implements Unbinder {
  private CreateTemporadaActivity target;

  @UiThread
  public CreateTemporadaActivity_ViewBinding(CreateTemporadaActivity target) {
    // With only the activity given, the id lookups search from its window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreateTemporadaActivity_ViewBinding(CreateTemporadaActivity target, View source) {
    this.target = target;

    target.nombreEquipoET = Utils.findRequiredViewAsType(source, R.id.nombre_equipo_ET, "field 'nombreEquipoET'", EditText.class);
    target.crearTemporadaButton = Utils.findRequiredViewAsType(source, R.id.crear_equipo_button, "field 'crearTemporadaButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateTemporadaActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means a second unbind hits the null check and throws.
    this.target = null;

    target.nombreEquipoET = null;
    target.crearTemporadaButton = null;
  }
}

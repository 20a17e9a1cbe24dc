/*
 * Binds CreateCampeonatoActivity's two view fields by id and clears them again on unbind, for
 * ButterKnife.bind. The target is held until unbind, and a second unbind fails.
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

public class CreateCampeonatoActivity_ViewBinding implements Unbinder {
  private CreateCampeonatoActivity target;

  @UiThread
  public CreateCampeonatoActivity_ViewBinding(CreateCampeonatoActivity target) {
    // Without an explicit root, views are looked up from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreateCampeonatoActivity_ViewBinding(CreateCampeonatoActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view is not of the
    // given class, naming the field in the message.
    target.nombreEquipoET = Utils.findRequiredViewAsType(source, R.id.nombre_equipo_ET, "field 'nombreEquipoET'", EditText.class);
    target.crearCampeonatoButton = Utils.findRequiredViewAsType(source, R.id.crear_equipo_button, "field 'crearCampeonatoButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateCampeonatoActivity target = this.target;
    // The cleared target reference marks the binding as used, so a second unbind throws instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views.
    target.nombreEquipoET = null;
    target.crearCampeonatoButton = null;
  }
}

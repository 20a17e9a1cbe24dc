/*
 * Wires an EditActionActivity to the eleven views of its edit screen. The constructor finds each
 * view by id under a root view, casts it to the declared widget type and stores it in the matching
 * activity field. unbind drops the link to the activity and nulls all eleven fields. Binding must
 * come before the activity reads these fields, and unbind works only once.
 */
package com.obmero.personalstats.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obmero.personalstats.R;

public class EditActionActivity_ViewBinding implements Unbinder {
  private EditActionActivity target;

  @UiThread
  public EditActionActivity_ViewBinding(EditActionActivity target) {
    // With only the activity given, the search root is its window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditActionActivity_ViewBinding(EditActionActivity target, View source) {
    this.target = target;

    // Each lookup throws at once if the id is absent or the view has another type, instead of
    // leaving a null field.
    target.nombreEventoET = Utils.findRequiredViewAsType(source, R.id.nombre_evento_ET, "field 'nombreEventoET'", EditText.class);
    target.valueCB = Utils.findRequiredViewAsType(source, R.id.valueCB, "field 'valueCB'", CheckBox.class);
    target.valueLL = Utils.findRequiredViewAsType(source, R.id.valueLL, "field 'valueLL'", LinearLayout.class);
    target.minusButton = Utils.findRequiredViewAsType(source, R.id.minusButton, "field 'minusButton'", ImageButton.class);
    target.plusButton = Utils.findRequiredViewAsType(source, R.id.plusButton, "field 'plusButton'", ImageButton.class);
    target.valueTV = Utils.findRequiredViewAsType(source, R.id.valueTV, "field 'valueTV'", TextView.class);
    target.colorView = Utils.findRequiredViewAsType(source, R.id.colorView, "field 'colorView'", Button.class);
    target.reverseCB = Utils.findRequiredViewAsType(source, R.id.reverseCB, "field 'reverseCB'", CheckBox.class);
    target.nombreReverseET = Utils.findRequiredViewAsType(source, R.id.nombre_reverse_ET, "field 'nombreReverseET'", EditText.class);
    target.deleteButton = Utils.findRequiredViewAsType(source, R.id.delete_button, "field 'deleteButton'", Button.class);
    target.saveButton = Utils.findRequiredViewAsType(source, R.id.save_button, "field 'saveButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditActionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a second unbind throw at the null check.
    this.target = null;

    // Nulling the fields releases the activity's references to the views.
    target.nombreEventoET = null;
    target.valueCB = null;
    target.valueLL = null;
    target.minusButton = null;
    target.plusButton = null;
    target.valueTV = null;
    target.colorView = null;
    target.reverseCB = null;
    target.nombreReverseET = null;
    target.deleteButton = null;
    target.saveButton = null;
  }
}

/*
 * Connects the annotated fields of AssignPlayerToEventActivity to the recycler view and the two
 * buttons in its layout, and releases them again. Construction looks up each view by id under a
 * root view and casts it, failing if any is missing; unbind nulls the fields and may be called
 * only once.
 */
package com.obmero.personalstats.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obmero.personalstats.R;

public class AssignPlayerToEventActivity_ViewBinding implements Unbinder {
  private AssignPlayerToEventActivity target;

  @UiThread
  public AssignPlayerToEventActivity_ViewBinding(AssignPlayerToEventActivity target) {
    // Without an explicit root, the activity window's decor view is searched, so this must run
    // after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AssignPlayerToEventActivity_ViewBinding(AssignPlayerToEventActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.deleteButton = Utils.findRequiredViewAsType(source, R.id.delete_button, "field 'deleteButton'", Button.class);
    target.saveButton = Utils.findRequiredViewAsType(source, R.id.save_button, "field 'saveButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AssignPlayerToEventActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of silently repeating the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.deleteButton = null;
    target.saveButton = null;
  }
}

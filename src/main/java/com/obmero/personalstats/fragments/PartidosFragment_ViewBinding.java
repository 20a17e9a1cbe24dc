/*
 * ButterKnife binding class for PartidosFragment. The constructor looks up the recycler view, both
 * spinners and the empty-list layout by id and assigns them to the fragment's fields. unbind
 * clears those fields again and can run only once per binding.
 */
package com.obmero.personalstats.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obmero.personalstats.R;

public class PartidosFragment_ViewBinding implements Unbinder {
  private PartidosFragment target;

  @UiThread
  public PartidosFragment_ViewBinding(PartidosFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception that names the field when the id is missing
    // or the view has a different type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.spinnerTemporada = Utils.findRequiredViewAsType(source, R.id.spinnerTemporada, "field 'spinnerTemporada'", Spinner.class);
    target.spinnerCompeticion = Utils.findRequiredViewAsType(source, R.id.spinnerCompeticion, "field 'spinnerCompeticion'", Spinner.class);
    target.noMatchesView = Utils.findRequiredViewAsType(source, R.id.noMatchesView, "field 'noMatchesView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PartidosFragment target = this.target;
    // A second unbind call throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to views from the destroyed layout.
    target.recyclerView = null;
    target.spinnerTemporada = null;
    target.spinnerCompeticion = null;
    target.noMatchesView = null;
  }
}

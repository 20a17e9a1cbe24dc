/*
 * Binds LiveMatchEventsFragment's gridView to the view with id gridView inside the source view,
 * and nulls the field again on unbind.
 */
package com.obmero.personalstats.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obmero.personalstats.R;

public class LiveMatchEventsFragment_ViewBinding implements Unbinder {
  private LiveMatchEventsFragment target;

  @UiThread
  public LiveMatchEventsFragment_ViewBinding(LiveMatchEventsFragment target, View source) {
    this.target = target;

    // Throws if the id is missing or the view is not a GridView; the field name is in the message.
    target.gridView = Utils.findRequiredViewAsType(source, R.id.gridView, "field 'gridView'", GridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveMatchEventsFragment target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gridView = null;
  }
}

/*
 * Connects PremiumActivity's button and label fields to the views with matching ids, and clears
 * those fields again on unbind.
 */
package com.obmero.personalstats.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obmero.personalstats.R;

public class PremiumActivity_ViewBinding implements Unbinder {
  private PremiumActivity target;

  @UiThread
  public PremiumActivity_ViewBinding(PremiumActivity target) {
    // The one-argument form looks the views up under the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PremiumActivity_ViewBinding(PremiumActivity target, View source) {
    this.target = target;

    // Finds the view by id and casts it to the given class; the quoted field name is used in the
    // error raised if the view is absent.
    target.subscribeButton = Utils.findRequiredViewAsType(source, R.id.subscribeButton, "field 'subscribeButton'", Button.class);
    target.subscribeTextView = Utils.findRequiredViewAsType(source, R.id.subscribeTextView, "field 'subscribeTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PremiumActivity target = this.target;
    // Unbinding works once: the target is nulled first, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.subscribeButton = null;
    target.subscribeTextView = null;
  }
}

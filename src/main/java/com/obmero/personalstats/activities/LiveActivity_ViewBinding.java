/*
 * Fills the seven bound view fields of LiveActivity by looking up required views by id in the
 * source view and checking their types. unbind clears the fields again. The string argument names
 * the field in the failure message when a view is missing or of the wrong type.
 */
package com.obmero.personalstats.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obmero.personalstats.R;

public class LiveActivity_ViewBinding implements Unbinder {
  private LiveActivity target;

  @UiThread
  public LiveActivity_ViewBinding(LiveActivity target) {
    // With no source given, the activity's decor view is searched, which covers the whole window
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LiveActivity_ViewBinding(LiveActivity target, View source) {
    this.target = target;

    target.labelTime = Utils.findRequiredViewAsType(source, R.id.labelTime, "field 'labelTime'", TextView.class);
    target.labelParte = Utils.findRequiredViewAsType(source, R.id.labelParte, "field 'labelParte'", TextView.class);
    target.labelPlay = Utils.findRequiredViewAsType(source, R.id.labelPlay, "field 'labelPlay'", TextView.class);
    target.labelNext = Utils.findRequiredViewAsType(source, R.id.labelNext, "field 'labelNext'", TextView.class);
    target.playButton = Utils.findRequiredViewAsType(source, R.id.playButton, "field 'playButton'", ImageButton.class);
    target.stopButton = Utils.findRequiredViewAsType(source, R.id.stopButton, "field 'stopButton'", ImageButton.class);
    target.nextButton = Utils.findRequiredViewAsType(source, R.id.nextButton, "field 'nextButton'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveActivity target = this.target;
    // A second call finds target already null and throws. The first call drops the reference to
    // the activity and sets each bound field to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.labelTime = null;
    target.labelParte = null;
    target.labelPlay = null;
    target.labelNext = null;
    target.playButton = null;
    target.stopButton = null;
    target.nextButton = null;
  }
}

/*
 * Wires the views of a RegisterActivity layout into the activity's fields and connects their
 * events to its methods, then undoes all of it on unbind. The constructor finds each required view
 * under the given root, casts it and stores it in the target field. It also keeps its own
 * reference to each view that gets a listener, because unbind needs those references to detach the
 * listeners later. Three text fields forward afterTextChanged to the activity, and four clickable
 * views call activity methods through debouncing click listeners. Unbind must come after
 * construction and works only once.
 */
package com.obmero.personalstats.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obmero.personalstats.R;

public class RegisterActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null here means the bindings are already
   * released, so a second unbind throws.
   */
  private RegisterActivity target;

  /**
   * One reference is kept per listened view so that unbind can remove the exact watcher or click
   * listener added here, after the activity's own fields are nulled.
   */
  private View emailView;
  private TextWatcher emailTextWatcher;
  private View passwordView;
  private TextWatcher passwordTextWatcher;
  private View nameView;
  private TextWatcher nameTextWatcher;
  private View registrateView;
  private View iniciaView;
  private View terminosView;
  private View politicaView;

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set or the required-view lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with this description when the id is absent from the layout, so
    // binding stops at the first missing view and later fields stay unset.
    view = Utils.findRequiredView(source, R.id.emailET, "field 'emailET' and method 'afterEmailInput'");
    target.emailET = Utils.castView(view, R.id.emailET, "field 'emailET'", EditText.class);
    emailView = view;
    // Only afterTextChanged does work; the other two callbacks are empty, so the activity gets the
    // edited text once per change, after it is applied.
    emailTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        target.afterEmailInput(editable);
      }
    };
    ((TextView) view).addTextChangedListener(emailTextWatcher);
    view = Utils.findRequiredView(source, R.id.passwordET, "field 'passwordET' and method 'afterPasswordInput'");
    target.passwordET = Utils.castView(view, R.id.passwordET, "field 'passwordET'", EditText.class);
    passwordView = view;
    passwordTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        target.afterPasswordInput(editable);
      }
    };
    ((TextView) view).addTextChangedListener(passwordTextWatcher);
    view = Utils.findRequiredView(source, R.id.nameET, "field 'nameET' and method 'afterNameInput'");
    target.nameET = Utils.castView(view, R.id.nameET, "field 'nameET'", EditText.class);
    nameView = view;
    nameTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        target.afterNameInput(editable);
      }
    };
    ((TextView) view).addTextChangedListener(nameTextWatcher);
    view = Utils.findRequiredView(source, R.id.registrateBt, "field 'registrateBt' and method 'onRegistrateClicked'");
    target.registrateBt = Utils.castView(view, R.id.registrateBt, "field 'registrateBt'", Button.class);
    registrateView = view;
    // DebouncingOnClickListener lets one click through and ignores further clicks until it
    // re-enables itself on the main thread, so a quick double tap calls onRegistrateClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onRegistrateClicked();
      }
    });
    // termsCB is bound as a field only, with no listener, so the activity reads its checked state
    // itself and unbind only nulls the field.
    target.termsCB = Utils.findRequiredViewAsType(source, R.id.termsCB, "field 'termsCB'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.iniciaBt, "field 'iniciaBt' and method 'onIniciaClicked'");
    target.iniciaBt = Utils.castView(view, R.id.iniciaBt, "field 'iniciaBt'", Button.class);
    iniciaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onIniciaClicked();
      }
    });
    // No activity field receives terminos or politica; they are found only to attach click
    // methods, so unbind clears their listeners but touches no target field for them.
    view = Utils.findRequiredView(source, R.id.terminos, "method 'onTerminosClicked'");
    terminosView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onTerminosClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.politica, "method 'onPoliticaClicked'");
    politicaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onPoliticaClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterActivity target = this.target;
    // Nulling target right after this check makes any later unbind fail here instead of
    // dereferencing views already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emailET = null;
    target.passwordET = null;
    target.nameET = null;
    target.registrateBt = null;
    target.termsCB = null;
    target.iniciaBt = null;

    ((TextView) emailView).removeTextChangedListener(emailTextWatcher);
    emailTextWatcher = null;
    emailView = null;
    ((TextView) passwordView).removeTextChangedListener(passwordTextWatcher);
    passwordTextWatcher = null;
    passwordView = null;
    ((TextView) nameView).removeTextChangedListener(nameTextWatcher);
    nameTextWatcher = null;
    nameView = null;
    // A null listener detaches the activity callback, so a click on a view that outlives the
    // activity no longer reaches it.
    registrateView.setOnClickListener(null);
    registrateView = null;
    iniciaView.setOnClickListener(null);
    iniciaView = null;
    terminosView.setOnClickListener(null);
    terminosView = null;
    politicaView.setOnClickListener(null);
    politicaView = null;
  }
}

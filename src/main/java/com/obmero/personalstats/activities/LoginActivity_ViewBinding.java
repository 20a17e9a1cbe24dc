package com.obmero.personalstats.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obmero.personalstats.R;

/**
 * Connects LoginActivity's bound fields and listeners to the layout. unbind reverses every step.
 */
public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * The bound views are kept so unbind can detach their listeners without looking them up again.
   */
  private View view2131296352;
  private TextWatcher view2131296352TextWatcher;
  private View view2131296463;
  private TextWatcher view2131296463TextWatcher;
  private View view2131296373;
  private View view2131296478;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Without an explicit source, views are looked up from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // A required view that is missing throws, and the quoted text names the field and method in
    // the message.
    view = Utils.findRequiredView(source, R.id.emailET, "field 'emailET' and method 'afterEmailInput'");
    target.emailET = Utils.castView(view, R.id.emailET, "field 'emailET'", EditText.class);
    view2131296352 = view;
    view2131296352TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.afterEmailInput(p0);
      }
    };
    ((TextView) view).addTextChangedListener(view2131296352TextWatcher);
    view = Utils.findRequiredView(source, R.id.passwordET, "field 'passwordET' and method 'afterPasswordInput'");
    target.passwordET = Utils.castView(view, R.id.passwordET, "field 'passwordET'", EditText.class);
    view2131296463 = view;
    view2131296463TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.afterPasswordInput(p0);
      }
    };
    ((TextView) view).addTextChangedListener(view2131296463TextWatcher);
    target.loginButton = Utils.findRequiredViewAsType(source, R.id.loginBt, "field 'loginButton'", Button.class);
    // The view is optional, so plain findViewById is used and a null result just leaves it
    // unbound.
    view = source.findViewById(R.id.forgotPsswd);
    if (view != null) {
      view2131296373 = view;
      // DebouncingOnClickListener drops clicks that arrive in quick succession, so one tap opens
      // one dialog.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onForgotClicked();
        }
      });
    }
    view = Utils.findRequiredView(source, R.id.registerBt, "method 'onRegisterClicked'");
    view2131296478 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRegisterClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // Bindings can be cleared only once. A second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emailET = null;
    target.passwordET = null;
    target.loginButton = null;

    ((TextView) view2131296352).removeTextChangedListener(view2131296352TextWatcher);
    view2131296352TextWatcher = null;
    view2131296352 = null;
    ((TextView) view2131296463).removeTextChangedListener(view2131296463TextWatcher);
    view2131296463TextWatcher = null;
    view2131296463 = null;
    // This null check matches the optional lookup, since the view may never have been bound.
    if (view2131296373 != null) {
      view2131296373.setOnClickListener(null);
      view2131296373 = null;
    }
    view2131296478.setOnClickListener(null);
    view2131296478 = null;
  }
}

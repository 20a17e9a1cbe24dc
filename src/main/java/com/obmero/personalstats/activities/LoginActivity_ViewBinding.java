/*
 * Binds LoginActivity's views and handlers for ButterKnife. The constructor finds each view in the
 * source view, stores the email, password and login-button fields, and forwards after-change text
 * events to afterEmailInput and afterPasswordInput. It also attaches debounced click listeners for
 * the register button and, only when that view exists, the forgot-password link. unbind undoes all
 * of this in reverse and may run only once.
 */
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

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View emailView;
  private TextWatcher emailTextWatcher;
  private View passwordView;
  private TextWatcher passwordTextWatcher;
  private View forgotView;
  private View registerView;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Without an explicit source view, the window's decor view is searched, which covers the whole
    // content layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup, which fails with the given description if the layout lacks the view.
    view = Utils.findRequiredView(source, R.id.emailET, "field 'emailET' and method 'afterEmailInput'");
    target.emailET = Utils.castView(view, R.id.emailET, "field 'emailET'", EditText.class);
    emailView = view;
    // Only afterTextChanged forwards to the activity; the other two callbacks do nothing.
    emailTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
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
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        target.afterPasswordInput(editable);
      }
    };
    ((TextView) view).addTextChangedListener(passwordTextWatcher);
    target.loginButton = Utils.findRequiredViewAsType(source, R.id.loginBt, "field 'loginButton'", Button.class);
    // A plain lookup is used because the forgot link is optional, so a missing view just leaves
    // forgotView null.
    view = source.findViewById(R.id.forgotPsswd);
    if (view != null) {
      forgotView = view;
      // The debouncing listener drops a second click that arrives before the first has been
      // handled.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onForgotClicked();
        }
      });
    }
    view = Utils.findRequiredView(source, R.id.registerBt, "method 'onRegisterClicked'");
    registerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onRegisterClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // Clearing target first makes a second unbind call fail here instead of clearing things twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emailET = null;
    target.passwordET = null;
    target.loginButton = null;

    ((TextView) emailView).removeTextChangedListener(emailTextWatcher);
    emailTextWatcher = null;
    emailView = null;
    ((TextView) passwordView).removeTextChangedListener(passwordTextWatcher);
    passwordTextWatcher = null;
    passwordView = null;
    // Skipped when the optional forgot link was never found during binding.
    if (forgotView != null) {
      forgotView.setOnClickListener(null);
      forgotView = null;
    }
    registerView.setOnClickListener(null);
    registerView = null;
  }
}

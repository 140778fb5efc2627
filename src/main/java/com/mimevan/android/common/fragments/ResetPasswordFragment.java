/*
 * Runs the password-reset screen reached from a VIEW intent link. It checks the link's shape,
 * extracts the login and reset token, and on submit of a matching non-empty password passes the
 * token and password to `LoginManager`. The outcome arrives as broadcasts rather than through the
 * callback, and is received while the fragment is registered, from `onResume` to `onDestroy`.
 * Success stores the credentials with autologin and shows sign-in; failure shows a field error or
 * a toast. A recreated instance (non-null `savedInstanceState`) and a link that does not match
 * both go through `cancel` back to sign-in.
 */
package com.mimevan.android.common.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mimevan.android.common.application.BaseApplication;
import com.mimevan.android.common.application.Logger;
import com.mimevan.android.common.application.UserPrefs;
import com.mimevan.android.common.broadcast.BaseBroadcastReceiver;
import com.mimevan.android.common.broadcast.FragmentBroadcastReceiver;
import com.mimevan.android.common.fragments.auth.TitledFragment;
import com.mimevan.android.common.model.AuthScreen;
import com.mimevan.android.common.services2.AccountManager2;
import com.mimevan.android.common.services2.LoginManager;
import com.mimevan.android.common.views.text.PasswordToggle;
import com.mimevan.android.common.views.text.TouchListenerChain;
import com.mimevan.android.common.views.text.ViewUtils;
import com.mimevan.android.common.widgets.popup.MaterialDialogWrapper;
import com.mimevan.android.R;
import com.mimevan.api.LoginErrorMessage;
import com.mimevan.api.listener.AsyncCallback;

import java.util.List;

public class ResetPasswordFragment extends TitledFragment {
  private static final Class<?> TAG = ResetPasswordFragment.class;

  /**
   * Accepts a link only when its path has exactly three segments, the middle one is
   * "reset-password", and a login query parameter is present. For example,
   * `/x/reset-password/abc?login=user1` gives segments `[x, reset-password, abc]` and returns
   * true, while `/reset-password/abc` has two segments and returns false.
   */
  public static boolean isResetPasswordIntent(Intent intent) {
    if (intent != null) {
      final String action = intent.getAction();
      final Uri data = intent.getData();
      if (Intent.ACTION_VIEW.equals(action) && data != null) {
        List<String> pathSegments = data.getPathSegments();
        String login = data.getQueryParameter("login");
        if (pathSegments.size() == 3 && pathSegments.get(1).equals("reset-password")
            && !TextUtils.isEmpty(login)) {
          return true;
        }
      }
    }
    return false;

  }

  protected EditText passwordField;
  protected EditText confirmPasswordField;

  private String resetToken;
  private String login;

  private final BaseBroadcastReceiver actionReceiver = new FragmentBroadcastReceiver() {

    @Override
    public void onSafeReceive(Context context, Intent intent) {
      // REASON is tried first as a `LoginErrorMessage` and then as a string. When it is neither,
      // an all-null message is passed, which clears the password error and shows no toast.
      if ("com.mimevan.common.event.RESET_PASSWORD_FAILED".equals(intent.getAction())) {
        LoginErrorMessage genericError = intent.getParcelableExtra("REASON");
        if (genericError != null) {
          showLoginError(genericError);
        } else {
          String simpleError = intent.getStringExtra("REASON");
          if (simpleError != null) {
            showError(simpleError);
          } else {
            showLoginError(new LoginErrorMessage(null, null, null, null, null, null, null, null, null));
          }
        }
      } else if ("com.mimevan.common.event.RESET_PASSWORD_SUCCEEDED".equals(intent.getAction())) {
        onPasswordResetSucceeded();
      } else if ("com.mimevan.common.action.CLOSE_SCREEN".equals(intent.getAction())) {
        onCloseScreen();
      } else if ("com.mimevan.common.action.CLOSE_DIALOG".equals(intent.getAction())) {
        // do nothing
      }
    }
  };

  protected void onCloseScreen() {
    // nothing to do
  }

  protected void showLoginError(final LoginErrorMessage genericError) {
    hideProgress();
    if (passwordField != null) {
      // Applied 500 ms later, so the view may be destroyed by then; `passwordField` is checked
      // again inside the task.
      passwordField.postDelayed(new Runnable() {
        @Override
        public void run() {
          if (passwordField == null) {
            return;
          }
          // An empty password error clears any earlier error on the field.
          passwordField.setError(TextUtils.isEmpty(genericError.getPasswordError()) ? null : genericError.getPasswordError());
          if (!TextUtils.isEmpty(genericError.getCodeError())) {
            Toast.makeText(getContext(), genericError.getCodeError(), Toast.LENGTH_LONG).show();
          }
        }
      }, 500);


    }
  }

  protected void showError(String simpleError) {
    hideProgress();
    Toast.makeText(getContext(), "Failed reset password " + simpleError, Toast.LENGTH_LONG).show();
  }

  protected void onPasswordResetSucceeded() {
    hideProgress();

    Toast.makeText(getContext(), "New password set", Toast.LENGTH_LONG).show();
    //login the user with new password
    UserPrefs.getInstance().setAutologin(true);
    // Stores the login taken from the link together with the password still in the field, so the
    // view must still be bound when the success broadcast arrives.
    UserPrefs.getInstance().saveCredentials(login, passwordField.getText().toString());
    getHostActivity().showScreen(AuthScreen.SIGN_IN);
  }

  protected void cancel() {
    // Keeps the login but stores a null password before returning to sign-in.
    UserPrefs.getInstance().saveCredentials(login, null);
    getHostActivity().showScreen(AuthScreen.SIGN_IN);
  }

  /**
   * Hook called from `onCreate` only when a valid link arrives and no user is logged in with a
   * saved name.
   */
  protected void prepareReset() {
  }

  @Override
  protected AuthScreen getScreen() {
    return AuthScreen.RESET_PASSWORD;
  }

  protected void setupViews() {
    Window window = getActivity().getWindow();
    if (window != null) {
      window.setBackgroundDrawableResource(ViewUtils.getAttrResourceId(getContext(),
          R.attr.loginScreenBgBlurred));
    }

    confirmPasswordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(final TextView textView, final int actionId, final KeyEvent keyEvent) {
        // The IME "Go" action on the confirmation field submits; other actions are left to the
        // default handling.
        if (actionId == EditorInfo.IME_ACTION_GO) {
          submit();
          return true;
        }
        return false;
      }
    });

    //show (un-mask) the password
    TouchListenerChain.attach(passwordField, new PasswordToggle(passwordField));
    TouchListenerChain.attach(confirmPasswordField, new PasswordToggle(confirmPasswordField));

    ViewUtils.focusAndPlaceCursor(passwordField);

    ActionBar supportActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
    if (supportActionBar != null) {
      supportActionBar.setHomeAsUpIndicator(ViewUtils.getTintedDrawable(getContext(),
          R.drawable.ic_close_24dp, R.color.graphite));
    }
  }

  protected void submit() {
    ViewUtils.hideKeyboard(confirmPasswordField.getWindowToken());
    final String password = passwordField.getText().toString();
    final String confirmPassword = confirmPasswordField.getText().toString();

    // Only the first failing check reports an error: empty password, then mismatch, then API
    // readiness. For example, password "" with confirmation "x" shows only the empty-field error.
    if (TextUtils.isEmpty(password)) {
      passwordField.setError(getString(R.string.empty_information_msg,
          getString(R.string.password)));
    } else if (!confirmPassword.equals(password)) {
      confirmPasswordField.setError(getString(R.string.passwords_mismatch));
    } else if (BaseApplication.getInstance().isInitialized()) {
      showProgress();
      // Both callback bodies are empty. The result is handled by `actionReceiver` through the
      // `RESET_PASSWORD_*` broadcasts, whose handlers call `hideProgress`.
      LoginManager.getInstance().confirmResetPassword(resetToken, password, new AsyncCallback() {
        @Override
        public void onSucceeded() {
          // nothing to do here
        }

        @Override
        public void onFailed(final int i, final String s) {
        }
      });
    } else {
      // When the API is not ready, no progress is shown and no request is sent; only an error is
      // reported.
      Logger.reportError(TAG, "Api is not initialized");
    }
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    FragmentActivity activity = getActivity();
    // On recreation the intent is not parsed again; `cancel` sends the user to sign-in, and the
    // `return` skips the link handling.
    if (savedInstanceState != null) {
      cancel();
      return;
    }
    Intent intent = activity.getIntent();
    Logger.logInfoMessage(TAG, "Intent " + intent);
    if (isResetPasswordIntent(intent)) {
      List<String> pathSegments = intent.getData().getPathSegments();
      login = intent.getData().getQueryParameter("login");

      // The token is the third path segment, which `isResetPasswordIntent` guarantees exists.
      resetToken = pathSegments.get(2);
      String savedName = UserPrefs.getInstance().getUsername();
      // With a logged-in user and a saved name, only a dialog is shown and `prepareReset` is
      // skipped. The same login gets the "already logged" message with no button. A different
      // login gets the re-login message, whose OK button sends CLOSE_DIALOG, and the receiver
      // ignores that action.
      if (AccountManager2.getInstance().isLoggedIn() && !TextUtils.isEmpty(savedName)) {
        if (TextUtils.equals(login, savedName)) {
          MaterialDialogWrapper.create(activity)
              .setContentRes(R.string.activation_already_logged)
              .build()
              .show();
        } else {
          MaterialDialogWrapper.create(activity)
              .setContent(getString(R.string.activation_relogin))
              .setPositiveText(R.string.ok, "com.mimevan.common.action.CLOSE_DIALOG")
              .build()
              .show();
        }
      } else {
        prepareReset();
      }
    } else {
      cancel();
    }
  }

  @Override
  public void onDestroy() {
    actionReceiver.unregister(this);
    super.onDestroy();
  }

  @Override
  public void onResume() {
    super.onResume();

    setTitle(getString(R.string.reset_password_title));

    // Registration happens on each resume, while the only unregister is in `onDestroy`.
    actionReceiver.register(this,
        "com.mimevan.common.event.RESET_PASSWORD_FAILED",
        "com.mimevan.common.event.RESET_PASSWORD_SUCCEEDED",
        "com.mimevan.common.action.CLOSE_SCREEN",
        "com.mimevan.common.action.CLOSE_DIALOG");
  }
}

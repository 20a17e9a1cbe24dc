/*
 * Runs the login screen, with a looping video from a raw resource playing behind the form. A tap
 * on the login button validates the email and password, shows a blocking progress dialog and hands
 * the credentials to ApiManager. The forgot-password dialog checks its own email field in the same
 * way before it sends a request. Results come back as EventBus events, which are received only
 * between onResume and onPause. A FullInfoEvent moves on to team, season or championship setup, or
 * to the main screen, depending on which stored selections are still -1. The video is prepared on
 * a worker thread and then scaled to cover the screen.
 */
package com.obmero.personalstats.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.Optional;

import com.obmero.personalstats.R;
import com.obmero.personalstats.components.CustomProgressBar;
import com.obmero.personalstats.events.ErrorEvent;
import com.obmero.personalstats.events.FullInfoEvent;
import com.obmero.personalstats.events.SuccessEvent;
import com.obmero.personalstats.model.DataManager;
import com.obmero.personalstats.model.RealmManager;
import com.obmero.personalstats.model.Team;
import com.obmero.personalstats.model.User;
import com.obmero.personalstats.network.ApiManager;
import com.obmero.personalstats.utils.Helpers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity is its own surface, click and media-player listener, so the surface view and the
 * player both call back into this instance.
 */
public class LoginActivity extends AppCompatActivity implements SurfaceHolder.Callback, View.OnClickListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
    private final static String TAG = "LoginActivity";
    @BindView(R.id.emailET)
    EditText emailET;
    @BindView(R.id.passwordET)
    EditText passwordET;
    @BindView(R.id.loginBt)
    Button loginButton;
    private static CustomProgressBar progressBar = new CustomProgressBar();
    SurfaceView surfaceViewFrame = null;
    ProgressDialog progress;
    /**
     * Holds only the most recent forgot-password dialog; onSuccessEvent dismisses it through this
     * field.
     */
    AlertDialog alertDialog;
    EditText editTextforgotET;
    ProgressBar bar;
    private MediaPlayer player;
    private SurfaceHolder holder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RealmManager.getInstance(this).getPath();
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        // The surface view is looked up by hand rather than bound, and starts unclickable so that
        // taps cannot toggle playback before onPrepared makes it clickable.
        surfaceViewFrame = (SurfaceView) findViewById(R.id.surface);
        surfaceViewFrame.setOnClickListener(this);
        surfaceViewFrame.setClickable(false);
        // Adding this callback is what triggers surfaceCreated, and so the video, once the surface
        // exists.
        surfaceViewFrame.getHolder().addCallback(this);
        final LoginActivity act = this;
        loginButton.setOnClickListener(view -> act.loginMethod());
        ViewTreeObserver vto = emailET.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Scales the icon to the field's measured height while keeping its aspect ratio.
                // For example, a 48x32 icon in a 96-pixel-tall field gets bounds 0,0,144,96
                // (48*96/32). Multiplying before dividing keeps the integer result exact.
                Drawable img = ContextCompat.getDrawable(act, R.drawable.mail);
                img.setBounds(0, 0, img.getIntrinsicWidth() * emailET.getMeasuredHeight() / img.getIntrinsicHeight(), emailET.getMeasuredHeight());
                emailET.setCompoundDrawables(img, null, null, null);
                // Removing the listener inside its own callback makes the icon sizing run only on
                // the first layout pass.
                emailET.getViewTreeObserver().removeOnGlobalLayoutListener(this);

            }
        });
        // Same one-time sizing for the password field, using the key icon.
        ViewTreeObserver vto2 = passwordET.getViewTreeObserver();
        vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Drawable img2 = ContextCompat.getDrawable(act, R.drawable.key);
                img2.setBounds(0, 0, img2.getIntrinsicWidth() * passwordET.getMeasuredHeight() / img2.getIntrinsicHeight(), passwordET.getMeasuredHeight());
                passwordET.setCompoundDrawables(img2, null, null, null);
                passwordET.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    @OnTextChanged(value = R.id.passwordET, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void afterPasswordInput(Editable editable) {
        // An edit in either field clears the errors on both fields.
        ontextChangedMethod();
    }

    @OnTextChanged(value = R.id.emailET, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void afterEmailInput(Editable editable) {
        ontextChangedMethod();
    }

    @Optional
    @OnClick(R.id.forgotPsswd)
    void onForgotClicked() {
        // Each tap builds a new dialog and overwrites alertDialog and editTextforgotET, so the
        // send button and later events act on the newest dialog.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.alert_forgot, null);
        dialogBuilder.setView(dialogView);
        editTextforgotET = (EditText) dialogView.findViewById(R.id.forgotET);
        editTextforgotET.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                // Clears the error as soon as the user starts to change the text, before the
                // change is applied.
                editTextforgotET.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        ViewTreeObserver vto = editTextforgotET.getViewTreeObserver();
        final LoginActivity act = this;
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Drawable img = ContextCompat.getDrawable(act, R.drawable.mail);

                img.setBounds(0, 0, img.getIntrinsicWidth() * editTextforgotET.getMeasuredHeight() / img.getIntrinsicHeight(), editTextforgotET.getMeasuredHeight());
                editTextforgotET.setCompoundDrawables(img, null, null, null);
                editTextforgotET.getViewTreeObserver().removeOnGlobalLayoutListener(this);

            }
        });

        Button enviarbt = (Button) dialogView.findViewById(R.id.enviarBT);
        enviarbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(TAG, "enviarBT");
                // An empty field is reported before a badly formed address, and only one error is
                // shown at a time.
                if (editTextforgotET.getText().toString().isEmpty()) {
                    editTextforgotET.setError(getResources().getString(R.string.LoginAllFields));
                    return;
                } else if (!Patterns.EMAIL_ADDRESS.matcher(editTextforgotET.getText().toString()).matches()) {
                    editTextforgotET.setError(getString(R.string.email_not_valid));
                    return;
                } else {
                    // The answer arrives later as a SuccessEvent or an ErrorEvent, not as a return
                    // value.
                    showLoader();
                    sendForgotRequest();
                }

            }
        });

        alertDialog = dialogBuilder.create();
        alertDialog.show();

    }

    private void showLoader() {
        // The progress bar is created on first use and reused after that.
        if (bar == null) {
            bar = new ProgressBar(this);
        }
        bar.setIndeterminate(true);
        bar.setVisibility(View.VISIBLE);
    }

    private void hideLoader() {
        bar.setVisibility(View.GONE);
    }

    private void sendForgotRequest() {
        // Sends whatever is in the current dialog's field, which the send button has already
        // validated.
        ApiManager.getInstance(this).forgot(editTextforgotET.getText().toString());
    }

    @SuppressWarnings({"unused", "WeakerAccess"})
    @OnClick(R.id.registerBt)
    void onRegisterClicked() {
        Log.e(TAG, "registerCLicked");
        startActivity(new Intent(this, RegisterActivity.class));
    }

    public void loginMethod() {
        if (isValid()) {
            // The dialog cannot be cancelled, so it stays until onErrorEvent or onFullInfoEvent
            // dismisses it.
            progress = new ProgressDialog(this);
            progress.setTitle("Loading");
            progress.setCancelable(false);
            progress.show();
            ApiManager.getInstance(this).login(emailET.getText().toString(), passwordET.getText().toString());
        }
    }

    public void ontextChangedMethod() {
        emailET.setError(null);
        passwordET.setError(null);
    }

    /**
     * Checks run in order and stop at the first failure, which sets an error on exactly one field.
     * For example, a valid email with password "abc" passes the first three checks and fails the
     * length check.
     */
    private boolean isValid() {
        if (emailET.getText().toString().isEmpty()) {
            emailET.setError(getString(R.string.LoginAllFields));
            return false;
        } else if (!Patterns.EMAIL_ADDRESS.matcher(emailET.getText().toString()).matches()) {
            emailET.setError(getString(R.string.email_not_valid));
            return false;
        } else if (passwordET.getText().toString().isEmpty()) {
            passwordET.setError(getString(R.string.LoginAllFields));
            return false;
        } else if (passwordET.getText().toString().length() < 4) {
            passwordET.setError(getString(R.string.password_lenght));
            return false;
        }


        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so events are delivered only while the screen
        // is in the foreground.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSuccessEvent(SuccessEvent event) {
        // Only a success whose object is neither a User nor a Team counts as the forgot-password
        // answer. The toast appears only if this instance has opened a dialog.
        if (!(event.object instanceof User) && !(event.object instanceof Team)) {
            if (alertDialog != null) {
                alertDialog.dismiss();
                Toast.makeText(this, getResources().getString(R.string.contrasena_enviada), Toast.LENGTH_LONG).show();
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onErrorEvent(ErrorEvent event) {

        // Every ErrorEvent is handled the same way, whether it comes from login or from the
        // forgot-password request: an alert, the dialog closed, and the stored session logged out.
        Helpers.showErrorAlert(this, "Error");
        if (progress != null) {
            progress.dismiss();
        }
        DataManager.getInstance(this).logout();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFullInfoEvent(FullInfoEvent event) {
        // A new instance (after a rotation) has no dialog of its own.
        if (progress != null) {
            progress.dismiss();
        }
        User user = RealmManager.getInstance(LoginActivity.this).getUser();
        if (user != null) {
            // Checks run from the outside in. For example, a user with a selected team whose
            // season selection is -1 is sent to CreateTemporadaActivity, and the championship
            // check is never reached.
            if (user.getSelectedTeam() == -1) {
                goTo(CreateTeamActivity.class, true);
            } else if (RealmManager.getInstance(this).getSelectedTeam().getSelectedTemporada() == -1) {
                goTo(CreateTemporadaActivity.class, true);
            } else if (RealmManager.getInstance(this).getSelectedTemporada().getSelectedCampeonato() == -1) {
                goTo(CreateCampeonatoActivity.class, true);

            } else {
                goTo(MainActivity.class, true);

            }

        } else {
            // With no stored user, the login screen is started again as a fresh task.
            goTo(LoginActivity.class, true);
        }

    }

    private void goTo(Class activityClass, boolean clearTask) {
        Intent intent = new Intent(this, activityClass);
        if (clearTask) {
            // CLEAR_TOP with NEW_TASK drops the activities above the target, and this screen
            // closes, so Back does not return to it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            // finish only marks this activity to close, so the startActivity call below still runs
            // from it.
            finish();
        }
        startActivity(intent);
    }

    /// Methods for the video background
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d("MainActivity", "Surface created.");
        // A new player is made each time the surface is created; surfaceDestroyed releases it and
        // clears the field.
        player = new MediaPlayer();

        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setScreenOnWhilePlaying(true);
        // The display must be set before preparation, which playVideo starts.
        player.setDisplay(holder);
        player.setLooping(true);

        playVideo();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (player != null) {
            player.stop();
            player.release();
            // Clearing the field makes onClick ignore taps after the surface is gone.
            player = null;
        }
    }

    @Override
    public void onClick(View view) {
        // Toggles playback only for taps on the video surface, and only while a player exists.
        if (view.getId() == R.id.surface && player != null) {
            if (player.isPlaying()) {
                player.pause();
            } else {
                player.start();
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {

    }
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Scales the surface to cover the screen and lets the excess overflow. For example, a
        // 1920x1080 video (ratio 1.78) on a 1080x1920 screen (ratio 0.56) takes the first branch,
        // giving 3413x1920, so the height fits and the sides overflow.
        float videoRatio = player.getVideoWidth() / (float) player.getVideoHeight();
        int width = getWindowManager().getDefaultDisplay().getWidth();
        int height = getWindowManager().getDefaultDisplay().getHeight();
        float screenRatio = width / (float) height;
        ViewGroup.LayoutParams lp = surfaceViewFrame.getLayoutParams();
        if (videoRatio > screenRatio) {
            lp.width = (int) (((float) height) * videoRatio);
            lp.height = height;
        } else {
            lp.width = width;
            lp.height = (int) (((float) width) / videoRatio);
        }
        surfaceViewFrame.setLayoutParams(lp);
        if (!player.isPlaying()) {
            player.start();
        }
        // From this point taps on the surface pause or resume the video.
        surfaceViewFrame.setClickable(true);
        player.start();

    }

    private void playVideo() {
        final String filename = "android.resource://" + getPackageName() + "/raw/samplebasket";
        final LoginActivity act = this;
        // The worker keeps this player: surfaceDestroyed may release it and null the field meanwhile.
        final MediaPlayer mp = player;

        // prepare blocks, so it runs off the UI thread, and onPrepared fires once it finishes. If
        // it throws, the error is only logged, onPrepared never runs and the surface stays
        // unclickable.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    mp.setDataSource(act, Uri.parse(filename));
                    mp.prepare();
                } catch (Exception e) {
                    Log.i(TAG, "Error");
                    e.printStackTrace();
                }
            }
        }).start();
    }
}

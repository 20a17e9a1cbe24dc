/*
 * Registration screen drawn over a looping background video. On a tap, fields are checked in a
 * fixed order, and the first failure marks that field and stops; valid input goes to
 * ApiManager.register, whose result comes back as a SuccessEvent or ErrorEvent on the EventBus
 * while the activity is resumed. Success opens CreateTeamActivity as a fresh task and finishes
 * this activity, while an error shows an alert. The video player is created when the surface
 * appears, prepared on a worker thread, sized to cover the screen once prepared, toggled by taps,
 * and released when the surface goes away.
 */
package com.obmero.personalstats.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.util.Log;
import android.util.Patterns;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.obmero.personalstats.R;
import com.obmero.personalstats.events.ErrorEvent;
import com.obmero.personalstats.events.SuccessEvent;
import com.obmero.personalstats.network.ApiManager;
import com.obmero.personalstats.utils.Helpers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RegisterActivity extends AppCompatActivity implements SurfaceHolder.Callback, View.OnClickListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

    @BindView(R.id.registrateBt)
    Button registrateBt;
    @BindView(R.id.iniciaBt)
    Button iniciaBt;
    @BindView(R.id.termsCB)
    CheckBox termsCB;
    @BindView(R.id.nameET)
    EditText nameET;
    @BindView(R.id.emailET)
    EditText emailET;
    @BindView(R.id.passwordET)
    EditText passwordET;

    /**
     * Looked up with findViewById in onCreate rather than bound by ButterKnife.
     */
    SurfaceView surfaceViewFrame = null;
    private MediaPlayer player;
    private SurfaceHolder holder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);
        surfaceViewFrame = (SurfaceView) findViewById(R.id.surface);
        surfaceViewFrame.setOnClickListener(this);
        // Kept unclickable until onPrepared, so taps before the player is ready never reach
        // onClick.
        surfaceViewFrame.setClickable(false);
        surfaceViewFrame.getHolder().addCallback(this);
        final Activity act = this;

        // Runs on the first layout pass, when the field's measured height is known, and scales the
        // icon to that height while keeping its aspect ratio.
        nameET.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
            @Override
            public void onGlobalLayout() {
                Drawable img = ContextCompat.getDrawable( act,R.drawable.fonts);
                // Integer arithmetic, multiply before divide: a 48×32 icon in a 96 px tall field
                // gets width 48*96/32 = 144.
                int nuevoAncho = img.getIntrinsicWidth()*nameET.getMeasuredHeight()/img.getIntrinsicHeight(); //<- sacamos la proporción.
                img.setBounds(0, 0, nuevoAncho , nameET.getMeasuredHeight()); //<- cambiamos las medidas
                nameET.setCompoundDrawables(img, null, null, null);
                // The listener removes itself, so the icon is sized only once, at the first
                // layout.
                nameET.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        // Same one-time sizing for the email icon.
        emailET.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
            @Override
            public void onGlobalLayout() {
                Drawable img = ContextCompat.getDrawable( act,R.drawable.mail);
                int nuevoAncho = img.getIntrinsicWidth()*emailET.getMeasuredHeight()/img.getIntrinsicHeight(); //<- sacamos la proporción.
                img.setBounds(0, 0, nuevoAncho , emailET.getMeasuredHeight()); //<- cambiamos las medidas
                emailET.setCompoundDrawables(img, null, null, null);
                emailET.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        // Same one-time sizing for the password icon.
        passwordET.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
            @Override
            public void onGlobalLayout() {
                Drawable img = ContextCompat.getDrawable( act,R.drawable.key);
                int nuevoAncho = img.getIntrinsicWidth()*passwordET.getMeasuredHeight()/img.getIntrinsicHeight(); //<- sacamos la proporción.
                img.setBounds(0, 0, nuevoAncho , passwordET.getMeasuredHeight()); //<- cambiamos las medidas
                passwordET.setCompoundDrawables(img, null, null, null);
                passwordET.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }


    /**
     * An edit in any of the three fields clears the error marks on all fields and on the checkbox.
     */
    @OnTextChanged(value=R.id.passwordET , callback=OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void afterPasswordInput(Editable s) {
        ontextChangedMethod();
    }
    @OnTextChanged(value=R.id.emailET , callback=OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void afterEmailInput(Editable s) {
        ontextChangedMethod();
    }
    @OnTextChanged(value=R.id.nameET , callback=OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void afterNameInput(Editable s) {
        ontextChangedMethod();
    }

    @OnClick(R.id.terminos)
    void onTerminosClicked(){
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("http://app-site.example/terms"));
        startActivity(i);
    }


    @OnClick(R.id.politica)
    void onPoliticaClicked(){
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("http://app-site.example/policy"));
        startActivity(i);
    }
    /**
     * Goes back by calling onBackPressed and then finish.
     */
    @OnClick(R.id.iniciaBt)
    void onIniciaClicked(){
        super.onBackPressed();
       this.finish();
    }

    @OnClick(R.id.registrateBt)
    void onRegistrateClicked(){
        // Invalid input sends no request; it only marks the first failing field.
        if(isValid()){
            ApiManager.getInstance(this).register(nameET.getText().toString() , emailET.getText().toString(), passwordET.getText().toString());
        }
    }

    /**
     * Checks stop at the first failure, so an empty name together with a bad email flags only the
     * name.
     */
    private boolean isValid(){
        if(nameET.getText().toString().isEmpty()){
            nameET.setError(this.getString(R.string.LoginAllFields));
            return  false;
        }
        if(emailET.getText().toString().isEmpty()){
            emailET.setError(this.getString(R.string.LoginAllFields));
            return  false;
        }
        if(!Patterns.EMAIL_ADDRESS.matcher(emailET.getText().toString()).matches()){
            emailET.setError(this.getString(R.string.email_not_valid));
            return  false;

        }
        if(passwordET.getText().toString().isEmpty()){
            passwordET.setError(this.getString(R.string.LoginAllFields));
            return  false;
        }
        // Passwords shorter than 4 characters are rejected, so "abc" fails and "abcd" passes.
        if(passwordET.getText().toString().length() < 4){
            passwordET.setError(this.getString(R.string.password_lenght));
            return  false;
        }
        // The terms checkbox is checked last, only after all text fields pass.
        if(!termsCB.isChecked()){
            termsCB.setError(this.getString(R.string.MustAccept));
            return  false;
        }

        return true;

    }

    public void ontextChangedMethod() {
        emailET.setError(null);
        passwordET.setError(null);
        nameET.setError(null);
        termsCB.setError(null);
    }

    /**
     * Unregistering in onPause, paired with registering in onResume, means events arrive only
     * while the activity is in the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }



    public void onResume() {

        super.onResume();
        EventBus.getDefault().register(this);
    }

    /**
     * Delivered on the main thread, so the handler can start activities and show dialogs directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSuccessEvent(SuccessEvent event) {
        goTo(CreateTeamActivity.class, true);

    }

    /**
     * With isFinish, the intent gets NEW_TASK and CLEAR_TOP, and finish only marks the activity to
     * close, so the startActivity call that follows still runs.
     */
    private void goTo( Class activity , boolean isFinish){
        Intent intent = new Intent(this, activity);
        if (isFinish) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            finish();
        }
        startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onErrorEvent(ErrorEvent event) {
        // Shows the same fixed message for every ErrorEvent; the event's contents are not read.
        Helpers.showErrorAlert(this, "Error Register");

    }



    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {

    }

    /**
     * A new looping player is built each time the surface is created and drawn into this holder;
     * playVideo then prepares it.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d("MainActivity", "Surface created.");
        player = new MediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setScreenOnWhilePlaying(true);
        player.setDisplay(holder);
        player.setLooping(true);

        playVideo();

    }

    /**
     * Nulling the field makes onClick skip the toggle after the player is released.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    /**
     * The toggle is possible only after onPrepared has made the surface clickable and while a
     * player exists.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.surface) {
            if (player != null ) {
                if(player.isPlaying()) {
                    player.pause();
                }else{
                    player.start();
                }

            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
    }

    /**
     * Resizes the surface so the video covers the screen without distortion, cropping whichever
     * side overflows.
     */
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {


        float videoProportion = ((float) player.getVideoWidth()) / ((float) player.getVideoHeight());
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        float screenProportion = ((float) screenWidth) / ((float) screenHeight);
        android.view.ViewGroup.LayoutParams lp = surfaceViewFrame.getLayoutParams();

        // Scale the video so that it fills the whole screen
        if (videoProportion > screenProportion) {
            lp.width = (int) (videoProportion * (float) screenHeight);
            lp.height = screenHeight;
        } else {
            lp.width = screenWidth;
            lp.height = (int) ((float) screenWidth / videoProportion);
        }
        surfaceViewFrame.setLayoutParams(lp);
        if (!player.isPlaying()) {
            player.start();
        }
        // Taps are accepted only from this point, once playback has started.
        surfaceViewFrame.setClickable(true);
        player.start();
    }

    private void playVideo() {
        // Points at the raw resource named samplebasket inside this app's own package.
        final String filename = "android.resource://" + getPackageName() + "/raw/samplebasket";
        final Activity act = this;
        // The worker keeps this player: surfaceDestroyed may release it and null the field meanwhile.
        final MediaPlayer mp = player;
        // Loading and preparing are blocking calls, so they run off the main thread; if either
        // throws, the exception is only printed, onPrepared never runs and the surface stays
        // unclickable.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    mp.setDataSource(act, Uri.parse(filename));

                    mp.prepare();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        }).start();


    }

}

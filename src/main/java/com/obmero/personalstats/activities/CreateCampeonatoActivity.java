/*
 * Lets the user enter one name and asks the server, through ApiManager, to create a competition
 * with it once the name is non-empty. Results arrive through EventBus rather than as return
 * values, and only between onResume and onPause. A SuccessEvent whose object is the empty string
 * sends the user to MainActivity with the back stack cleared, and any ErrorEvent shows an alert. A
 * text watcher clears the field's error when the user starts editing, and a one-time layout
 * listener sizes a leading icon to the field's height.
 */
package com.obmero.personalstats.activities;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obmero.personalstats.R;
import com.obmero.personalstats.events.ErrorEvent;
import com.obmero.personalstats.events.SuccessEvent;
import com.obmero.personalstats.model.Campeonato;
import com.obmero.personalstats.network.ApiManager;
import com.obmero.personalstats.utils.Helpers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CreateCampeonatoActivity extends AppCompatActivity {

    @BindView(R.id.nombre_equipo_ET) EditText nombreEquipoET;

    @BindView(R.id.crear_equipo_button) Button crearCampeonatoButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_campeonato);
        ButterKnife.bind(this);
        nombreEquipoET.addTextChangedListener(tcL);

        final CreateCampeonatoActivity act = this;
        // The field's measured height is only known after the first layout pass, so the icon is
        // sized in a layout listener rather than directly in onCreate.
        nombreEquipoET.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Drawable img = ContextCompat.getDrawable(act, R.drawable.fonts);
                // The width is scaled to keep the icon's aspect ratio, multiplying before the
                // integer division to keep precision. For example, a 24x24 icon in a field
                // measured at 60 px gets bounds of 24*60/24 = 60 by 60.
                img.setBounds(0, 0, img.getIntrinsicWidth() * nombreEquipoET.getMeasuredHeight() / img.getIntrinsicHeight() , nombreEquipoET.getMeasuredHeight());
                nombreEquipoET.setCompoundDrawables(img, null, null, null);
                // The listener removes itself so the icon is sized once and not again on every
                // later layout.
                nombreEquipoET.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });


        crearCampeonatoButton.setOnClickListener((v) -> {
            act.crearMethod();
        });
    }

    /**
     * Only an empty string fails; a name made only of spaces passes and is sent as is.
     */
    private boolean isValid(){
        if(nombreEquipoET.getText().toString().isEmpty()) {
            nombreEquipoET.setError(getString(R.string.LoginAllFields));
            return false;
        }
        return true;
    }

    public void crearMethod(){
        if (isValid()) {
            // The outcome comes back asynchronously as a SuccessEvent or ErrorEvent handled below.
            ApiManager.getInstance(this).createCampeonato(nombreEquipoET.getText().toString());
        }
    }

    TextWatcher tcL = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) { }

        @Override
        public void afterTextChanged(Editable s) { }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Clearing the error before each edit hides the validation message as soon as the user
            // types.
            nombreEquipoET.setError(null);
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Events posted while the activity is paused are not delivered here, since it is
        // unregistered until the next onResume.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSuccessEvent(SuccessEvent event) {
        // SuccessEvent is shared by several requests; createCampeonato reports its end with "".
        if ("".equals(event.object)) {
            goTo(MainActivity.class, true);
        }
    }

    /**
     * With clearTask, CLEAR_TOP plus NEW_TASK removes the activities above the target, so back
     * does not return to this form.
     */
    private void goTo(Class activityClass, boolean clearTask) {
        Intent intent = new Intent(this, activityClass);
        if (clearTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onErrorEvent(ErrorEvent event) {
        // Any ErrorEvent received while resumed triggers the alert, whichever request posted it.
        Helpers.showErrorAlert(this, "Error");
    }
}

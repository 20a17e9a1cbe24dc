/*
 * A single-field form that creates a season. The button validates that the field is not empty and
 * then calls ApiManager.createTemporada with the entered name and null as the second argument. A
 * SuccessEvent carrying a Temporada moves on to CreateCampeonatoActivity and closes this screen.
 * EventBus registration is tied to onResume and onPause, so results only arrive while the screen
 * is in the foreground.
 */
package com.obmero.personalstats.activities;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obmero.personalstats.R;
import com.obmero.personalstats.network.ApiManager;
import com.obmero.personalstats.events.ErrorEvent;
import com.obmero.personalstats.events.SuccessEvent;
import com.obmero.personalstats.model.Temporada;
import com.obmero.personalstats.utils.Helpers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CreateTemporadaActivity extends AppCompatActivity {

    /**
     * In this layout the nombre_equipo_ET field holds the season name that is sent to
     * createTemporada.
     */
    @BindView(R.id.nombre_equipo_ET)
    EditText nombreEquipoET;

    @BindView(R.id.crear_equipo_button)
    Button crearTemporadaButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_temporada);
        ButterKnife.bind(this);
        final CreateTemporadaActivity act = this;
        nombreEquipoET.addTextChangedListener(tcL);

        // Waits for layout so the field's measured height is known before the icon is sized.
        ViewTreeObserver vto = nombreEquipoET.getViewTreeObserver();
        vto.addOnGlobalLayoutListener (new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout () {
                Drawable img = ContextCompat.getDrawable(act, R.drawable.fonts);
                // Sizes the icon to the field's height and keeps its aspect ratio. For example, a
                // 24x24 icon in a 96 px tall field becomes 96x96.
                img.setBounds (0, 0, img.getIntrinsicWidth()*nombreEquipoET.getMeasuredHeight()/img.getIntrinsicHeight(), nombreEquipoET.getMeasuredHeight());
                nombreEquipoET.setCompoundDrawables(img, null, null, null);
                // Removes itself so the sizing runs only on the first layout pass.
                nombreEquipoET.getViewTreeObserver().removeOnGlobalLayoutListener (this);
            }
        });

        crearTemporadaButton.setOnClickListener((View v) ->
        {
            act.crearMethod();
        });
    }

    /**
     * The season name is the only required field. An empty name shows an error and blocks the
     * request.
     */
    private boolean isValid()
    {
        if (nombreEquipoET.getText().toString().isEmpty()) {
            nombreEquipoET.setError(getString(R.string.LoginAllFields));
            return false;
        }

        return true;
    }

    public void crearMethod()
    {
        if (isValid()) {
            // Passes null as the second argument, whereas CreateTeamActivity's season mode passes
            // the championship name there.
            ApiManager.getInstance(this).createTemporada(nombreEquipoET.getText().toString(), null);
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // Balances the registration in onResume, so register and unregister always alternate.
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onResume()
    {
        super.onResume();

        EventBus.getDefault().register(this);

    }


    TextWatcher tcL = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Clears the validation error as soon as the user edits the name.
            nombreEquipoET.setError(null);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSuccessEvent(SuccessEvent event) {
        // Only a Temporada payload moves the flow on. Other payloads, such as a String, are
        // ignored.
        if (event.object instanceof Temporada)
        {
            goTo(CreateCampeonatoActivity.class, true);
        }
    }

    private void goTo(Class intentTo, boolean finish) {
        Intent intent = new Intent(this, intentTo);
        if (finish) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Here finish() runs before startActivity. It only marks this activity to close, so
            // the new activity still starts.
            finish();


        }
        startActivity(intent);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onErrorEvent(ErrorEvent event)
    {
        // Shows the same generic alert for every ErrorEvent without reading the event.
        Helpers.showErrorAlert(this, "Error");
    }

}

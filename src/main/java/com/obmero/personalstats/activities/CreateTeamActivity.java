/*
 * One form creates a team, a season or a championship, depending on the "mode" extra, which
 * defaults to "team". In team mode, onCreate asks ApiManager for the sports list. The answer
 * arrives as a SuccessEvent carrying an ArrayList, which fills the sports spinner and its parallel
 * Sport list. The create button validates the fields that the mode needs and then calls the
 * matching ApiManager create method. A later SuccessEvent carrying a String ends the screen.
 * Events reach the subscriber methods only while the activity is registered with EventBus, between
 * onResume and onPause.
 */
package com.obmero.personalstats.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vansuita.pickimage.bean.PickResult;
import com.vansuita.pickimage.bundle.PickSetup;
import com.vansuita.pickimage.dialog.PickImageDialog;
import com.vansuita.pickimage.listeners.IPickResult;
import com.obmero.personalstats.R;
import com.obmero.personalstats.events.ErrorEvent;
import com.obmero.personalstats.events.SuccessEvent;
import com.obmero.personalstats.model.Sport;
import com.obmero.personalstats.network.ApiManager;
import com.obmero.personalstats.utils.Helpers;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CreateTeamActivity extends AppCompatActivity  implements IPickResult {

    /**
     * The view fields are filled by ButterKnife.bind in onCreate and are null until then.
     */
    @BindView(R.id.nombre_equipo_ET)
    EditText nombreEquipoET;

    @BindView(R.id.nombre_temporada_ET)
    EditText nombreTemporadaET;

    @BindView(R.id.nombre_campeonato_ET)
    EditText nombreCampeonatoET;

    @BindView(R.id.escudoView)
    RelativeLayout escudoView;

    @BindView(R.id.descTextView)
    TextView descTextView;

    @BindView(R.id.sports_S)
    Spinner sportsSpinner;

    @BindView(R.id.crear_equipo_button)
    Button crearEquipoButton;
    @BindView(R.id.escudoButton)
    ImageButton escudoButton;
    /**
     * The adapter shows sportsArr itself, so the spinner changes only when names are added to that
     * list and notifyDataSetChanged is called.
     */
    ArrayAdapter<String> sportsSpinnerAdapter;
    /**
     * Display names in the same order as sportsObjArray, so spinner position i names the Sport at
     * index i.
     */
    ArrayList<String>  sportsArr = new ArrayList<String>();
    /**
     * Stays -1 until a sports list arrives or the user selects an item. It is sent as the sport id
     * when a team is created.
     */
    Integer selectedSportId = -1;
    ArrayList<Sport> sportsObjArray = new ArrayList<Sport>();
    /**
     * Empty until an image is picked. Afterwards it holds the picked file's path, or the scaled
     * cache copy's path when writing that copy succeeded.
     */
    String imagePath = "";
    /**
     * Controls which fields are hidden, which are checked in isValid and which create call
     * crearMethod makes.
     */
    String mode = "team";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_team);
        // Must run before any bound field is used below.
        ButterKnife.bind(this);
        // Captured for the listeners below, because inside an anonymous class `this` refers to the
        // listener, not the activity.
        final CreateTeamActivity act = this;
        nombreEquipoET.addTextChangedListener(tcL);
        setUpSportSpinner();

        // Waits for layout, because getMeasuredHeight is still 0 before the field has been
        // measured.
        ViewTreeObserver vto = nombreEquipoET.getViewTreeObserver();
        vto.addOnGlobalLayoutListener (new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout () {
                Drawable img = ContextCompat.getDrawable(act, R.drawable.fonts);
                // Scales the icon to the field's height and keeps its aspect ratio. For example, a
                // 48x24 icon in a field 120 px tall gets bounds of 240x120. The multiplication
                // runs before the integer division.
                img.setBounds (0, 0, img.getIntrinsicWidth()*nombreEquipoET.getMeasuredHeight()/img.getIntrinsicHeight(), nombreEquipoET.getMeasuredHeight());
                nombreEquipoET.setCompoundDrawables(img, null, null, null);
                // Removes itself so the icon is sized only once, not on every later layout pass.
                nombreEquipoET.getViewTreeObserver().removeOnGlobalLayoutListener (this);
            }
        });


        // Same sizing, for the championship field with the trophy icon.
        ViewTreeObserver vtoCampeonato = nombreCampeonatoET.getViewTreeObserver();
        vtoCampeonato.addOnGlobalLayoutListener (new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout () {
                Drawable img = ContextCompat.getDrawable(act, R.drawable.trophy);
                img.setBounds (0, 0, img.getIntrinsicWidth()*nombreCampeonatoET.getMeasuredHeight()/img.getIntrinsicHeight(), nombreCampeonatoET.getMeasuredHeight());
                nombreCampeonatoET.setCompoundDrawables(img, null, null, null);
                nombreCampeonatoET.getViewTreeObserver().removeOnGlobalLayoutListener (this);
            }
        });


        // Same sizing, for the season field with the calendar icon.
        ViewTreeObserver vtoTemporada = nombreTemporadaET.getViewTreeObserver();
        vtoTemporada.addOnGlobalLayoutListener (new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout () {
                Drawable img = ContextCompat.getDrawable(act, R.drawable.calendar);
                img.setBounds (0, 0, img.getIntrinsicWidth()*nombreTemporadaET.getMeasuredHeight()/img.getIntrinsicHeight(), nombreTemporadaET.getMeasuredHeight());
                nombreTemporadaET.setCompoundDrawables(img, null, null, null);
                nombreTemporadaET.getViewTreeObserver().removeOnGlobalLayoutListener (this);
            }
        });

        crearEquipoButton.setOnClickListener((View v) ->
        {
            act.crearMethod();
        });

        if (getIntent().hasExtra("mode"))
            mode = getIntent().getStringExtra("mode");


            // A mode string that matches no case leaves every field visible and fetches no sports.
            switch (mode)
            {
                case "team":
                    // The sports list comes back through onSuccessEvent as an ArrayList.
                    ApiManager.getInstance(this).getSports();
                    break;
                case "temporada":
                    setTitle(getString(R.string.NewSeason));
                    // Season mode keeps the season and championship fields. Championship mode
                    // below keeps only the championship field.
                    nombreEquipoET.setVisibility(View.GONE);
                    sportsSpinner.setVisibility(View.GONE);
                    escudoView.setVisibility(View.GONE);
                    descTextView.setText(getString(R.string.NewSeasonDesc));
                    break;
                case "campeonato":
                    setTitle(getString(R.string.NewCampeonato));
                    nombreEquipoET.setVisibility(View.GONE);
                    nombreTemporadaET.setVisibility(View.GONE);
                    sportsSpinner.setVisibility(View.GONE);
                    escudoView.setVisibility(View.GONE);
                    descTextView.setText(getString(R.string.NewCampeonatoDesc));
                    break;
            }
    }

    /**
     * Sends nothing when validation fails. For a mode that matches no case, isValid returns true
     * but no request is sent.
     */
    public void crearMethod()
    {
        if (isValid())
        {
            switch (mode)
            {
                case "team":
                    // imagePath may still be empty if no picture was chosen.
                    ApiManager.getInstance(this).createTeam(nombreEquipoET.getText().toString(), selectedSportId, imagePath,nombreTemporadaET.getText().toString(),nombreCampeonatoET.getText().toString());

                    break;
                case "temporada":
                    ApiManager.getInstance(this).createTemporada(nombreTemporadaET.getText().toString(),nombreCampeonatoET.getText().toString());
                    break;
                case "campeonato":
                    ApiManager.getInstance(this).createCampeonato(nombreCampeonatoET.getText().toString());
                    break;
            }

        }
    }

    /**
     * Checks every required field instead of stopping at the first empty one, so all missing
     * fields show an error together. For example, in team mode with only the team name filled,
     * both the season field and the championship field get an error and the result is false.
     */
    private boolean isValid()
    {

        Boolean valid = true;

        switch (mode)
        {
            case "team":

                if (nombreEquipoET.getText().toString().isEmpty()) {
                    nombreEquipoET.setError(getString(R.string.LoginAllFields));
                    valid = false;
                }

                if (nombreTemporadaET.getText().toString().isEmpty()) {
                    nombreTemporadaET.setError(getString(R.string.LoginAllFields));
                    valid = false;
                }

                if (nombreCampeonatoET.getText().toString().isEmpty()) {
                    nombreCampeonatoET.setError(getString(R.string.LoginAllFields));
                    valid = false;
                }
                return valid;

            case "temporada":


                if (nombreTemporadaET.getText().toString().isEmpty()) {
                    nombreTemporadaET.setError(getString(R.string.LoginAllFields));
                    valid = false;
                }

                if (nombreCampeonatoET.getText().toString().isEmpty()) {
                    nombreCampeonatoET.setError(getString(R.string.LoginAllFields));
                    valid = false;
                }
                return valid;
            case "campeonato":



                if (nombreCampeonatoET.getText().toString().isEmpty()) {
                    nombreCampeonatoET.setError(getString(R.string.LoginAllFields));
                    valid = false;
                }
                return valid;

        }
        // Reached only when mode matches none of the cases, and then returns true.
        return valid;

    }

    /**
     * Paired with the registration in onResume, so the activity is registered once while it is in
     * the foreground and gets no events while paused.
     */
    @Override
    public void onPause()
    {
        super.onPause();

        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onResume()
    {
        super.onResume();

        EventBus.getDefault().register(this);

    }


    /**
     * Clears the error on the team name field as soon as its text starts to change. The other
     * fields keep their errors.
     */
    TextWatcher tcL = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            nombreEquipoET.setError(null);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private void setUpSportSpinner()
    {
        // Each row uses R.layout.simple_spinner_dropdown_item and puts the sport name in its
        // TextView with id weekofday.
        sportsSpinnerAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_dropdown_item, R.id.weekofday, sportsArr);
        sportsSpinnerAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_item);

        sportsSpinner.setAdapter(sportsSpinnerAdapter);

        sportsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Relies on sportsObjArray having the same order as the names in sportsArr.
                selectedSportId = sportsObjArray.get(position).getId();
             }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Takes a View so it can serve as a click handler. The chosen image comes back to
     * onPickResult, because this activity implements IPickResult.
     */
    public void teamPhoto(View view)
    {
        PickImageDialog.build(new PickSetup()).show(this);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSuccessEvent(SuccessEvent event) {
        // Tells responses apart by payload type: a list means sports were loaded, and a String
        // means a create call finished. Any other payload is ignored.
        if (event.object instanceof ArrayList)
        {
            ArrayList<Sport> sportArray = (ArrayList<Sport>)event.object;
            for (Sport sport: sportArray
                 ) {
                // Names are appended in list order, which keeps spinner positions aligned with
                // sportArray indexes.
                sportsArr.add(sport.getName());
            }
            // Matches the spinner's initial selection of the first item, so a team can be sent
            // without the user touching the spinner.
            selectedSportId = sportArray.get(0).getId();
            sportsSpinnerAdapter.notifyDataSetChanged();
            sportsObjArray = sportArray;
        }else if (event.object instanceof String)
        {
            // A new team leads to MainActivity. A new season or championship just closes this
            // screen.
            if (mode.equals("team"))
                goTo(MainActivity.class, true);
            else
                finish();
        }
    }

    /**
     * When finish is true, only the flags are added. Unlike goTo in CreateTemporadaActivity, this
     * method does not call finish().
     */
    private void goTo(Class intentTo, boolean finish) {
        Intent intent = new Intent(this, intentTo);
        if (finish) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);


        }
        startActivity(intent);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onErrorEvent(ErrorEvent event)
    {
        // Every ErrorEvent shows the same generic alert, and the event's contents are not read.
        Helpers.showErrorAlert(this, "Error");
    }

    @Override
    public void onPickResult(PickResult r) {
        if (r.getError() == null) {

            // The preview shows the picked image at its full size, not the scaled copy.
            escudoButton.setImageURI(r.getUri());
            // The block below writes the reduced image to a copy in the cache. When that succeeds,
            // the upload therefore uses the smaller file.
            imagePath = r.getPath();
            // Scales the image so that its longer side is 300 px.
            Bitmap bmp = scaleDown(r.getBitmap(), 300.0f, true);
            try {
                // Write the scaled-down image to the cache; the picked file stays as it is
                File file = new File(getCacheDir(), "scaled_" + new File(r.getPath()).getName());
                OutputStream os = new BufferedOutputStream(new FileOutputStream(file));
                // Always written as JPEG at quality 100, whatever the picked image's format was.
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, os);
                os.close();
                imagePath = file.getPath();
            } catch (IOException e) {
                // The original file is sent if the copy cannot be written
            }
        } else {

            Toast.makeText(this, r.getError().getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Uses the smaller of the two ratios, so the longer side ends up at maxImageSize and the
     * aspect ratio is kept. For example, a 1200x800 image gives ratios 0.25 and 0.375, so 0.25 is
     * used and the result is 300x200. Smaller images are enlarged: 150x100 gets ratio 2 and also
     * becomes 300x200.
     */
    public Bitmap scaleDown(Bitmap realImage, float maxImageSize,
                            boolean filter) {
        float ratio = Math.min(maxImageSize / realImage.getWidth(),
                maxImageSize / realImage.getHeight());
        int width = Math.round(ratio * realImage.getWidth());
        int height = Math.round(ratio * realImage.getHeight());

        return Bitmap.createScaledBitmap(realImage, width,
                height, filter);
    }
}

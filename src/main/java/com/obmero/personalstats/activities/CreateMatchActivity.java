/*
 * Builds the form for a new match: season and competition spinners fed from RealmManager, a rival
 * name, comments, a home checkbox and a lineup list with one entry per player of the selected
 * team. Each spinner ends with a "new" entry that opens CreateTeamActivity in the matching mode.
 * Picking a real season stores it in RealmManager and reloads the competitions. Tapping create
 * checks the rival name, shows a blocking progress dialog and calls ApiManager.createMatch. A
 * SuccessEvent carrying a Match opens LiveActivity for it, and an ErrorEvent shows an alert and
 * closes the dialog. initScreen runs in onCreate and again on every onResume.
 */
package com.obmero.personalstats.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.ArrayMap;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obmero.personalstats.R;
import com.obmero.personalstats.adapters.AlineacionAdapter;
import com.obmero.personalstats.events.ErrorEvent;
import com.obmero.personalstats.events.SuccessEvent;
import com.obmero.personalstats.model.Campeonato;
import com.obmero.personalstats.model.Match;
import com.obmero.personalstats.model.Player;
import com.obmero.personalstats.model.RealmManager;
import com.obmero.personalstats.model.Temporada;
import com.obmero.personalstats.network.ApiManager;
import com.obmero.personalstats.utils.Helpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CreateMatchActivity extends AppCompatActivity {

    @BindView(R.id.spinnerTemporada) Spinner spinnerTemporada;
    @BindView(R.id.spinnerCompeticion) Spinner spinnerCompeticion;
    @BindView(R.id.homeCB) CheckBox homeCB;
    @BindView(R.id.rival_ET) EditText rivalET;
    @BindView(R.id.comentarios_ET) EditText comentariosET;
    @BindView(R.id.recycler_view) RecyclerView recyclerView;
    @BindView(R.id.create_button) Button createButton;

    private AlineacionAdapter mAdapter;
    /**
     * Each entry maps "player" to a Player and "status" to an Integer. The list is handed to
     * AlineacionAdapter, and crearMethod sends the adapter's lineup.
     */
    private List<Map<String, Object>> alineacioList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_match);
        ButterKnife.bind(this);

        initScreen();

        // This listener is never removed, so the selected item's text is set to white again after
        // every layout pass. A spinner without an adapter has no selected view.
        spinnerTemporada.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (spinnerTemporada.getSelectedView() != null)
                    ((TextView)spinnerTemporada.getSelectedView()).setTextColor(Color.WHITE);//Change selected text color
            }
        });

        spinnerCompeticion.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (spinnerCompeticion.getSelectedView() != null)
                    ((TextView)spinnerCompeticion.getSelectedView()).setTextColor(Color.WHITE);//Change selected text color
            }
        });

        final CreateMatchActivity act = this;
        rivalET.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Drawable img = ContextCompat.getDrawable(act, R.drawable.fonts);
                // The icon is scaled to the field's measured height while keeping its aspect
                // ratio, as in the competition form. For example, a 32x16 icon in a 48 px field
                // gets 96x48 bounds.
                img.setBounds(0, 0, img.getIntrinsicWidth() * rivalET.getMeasuredHeight() / img.getIntrinsicHeight() , rivalET.getMeasuredHeight());
                rivalET.setCompoundDrawables(img, null, null, null);
                // Removing the listener makes the sizing happen only once.
                rivalET.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // Without a selected team the lineup stays empty and the list shows no rows.
        if (RealmManager.getInstance(this).getSelectedTeam() != null) {
            alineacioList.clear();
            for (Player p : RealmManager.getInstance(this).getPlayersList()) {
                Map<String, Object> element = new ArrayMap<>();
                element.put("player", p);
                // Every player starts with status 0; the adapter is where it can change before the
                // match is sent.
                element.put("status", 0);
                alineacioList.add(element);
            }
        }
        Log.d("ALINEACIOLIST",String.valueOf(alineacioList.size()));
        mAdapter = new AlineacionAdapter(alineacioList, this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mLayoutManager = new LinearLayoutManager(getApplicationContext());
        mLayoutManager = new LinearLayoutManager(getApplicationContext());
        ((LinearLayoutManager) mLayoutManager).setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        recyclerView.setNestedScrollingEnabled(false);
        // Fixed size tells the RecyclerView that item changes do not alter its own size, so it
        // skips re-measuring itself.
        recyclerView.setHasFixedSize(true);

        createButton.setOnClickListener((v) -> {
            act.crearMethod();
        });
    }

    /**
     * Only the rival name is required; comments may be left empty.
     */
    private boolean isValid(){
        boolean result = true;

        if(rivalET.getText().toString().isEmpty()) {
            rivalET.setError(getString(R.string.LoginAllFields));
            result = false;
        }

        return result;
    }

    //Temporada SPINNER
    private ArrayList<String> temporadasArr = new ArrayList<>();
    /**
     * -1 means no season has been picked through the spinner; only the season listener writes this
     * field.
     */
    private Integer selectedTemporadaId = -1;
    private ArrayList<Temporada> temporadasArrObj = new ArrayList<>();
    ArrayAdapter<String> temporadasSpinnerAdapter;

    private ArrayList<String> campeonatosArr = new ArrayList<>();
    private Integer selectedCampeonatoId = -1;
    private ArrayList<Campeonato> campeonatosArrObj = new ArrayList<>();
    ArrayAdapter<String> campeonatosSpinnerAdapter;

    void initScreen () {
        // -1 as the team's selected season means none is set, and then neither spinner gets an
        // adapter. Competitions are loaded only when the selected season also has a selected
        // competition.
        if (RealmManager.getInstance(this).getSelectedTeam().getSelectedTemporada() != -1) {
            setUpTemporadasSpinner();
            buildTemporadasArray();
            selectTemporadaInSpinner();
            if (RealmManager.getInstance(this).getSelectedTemporada().getSelectedCampeonato() != -1){
                setUpCampeonatosSpinner();
                buildCampeonatosArray();
                selectCampeonatoInSpinner();
            }
        }
    }

    /**
     * Every season is compared with the one stored in RealmManager. If none matches, the spinner
     * keeps its current position.
     */
    private void selectTemporadaInSpinner() {
        for (int i = 0; i < temporadasArrObj.size(); i++){
            if (temporadasArrObj.get(i).getId().equals(RealmManager.getInstance(this).getSelectedTeam().getSelectedTemporada()))
                spinnerTemporada.setSelection(i);
        }
    }

    /**
     * Besides moving the spinner, the matching competition's id is kept as selectedCampeonatoId.
     */
    private void selectCampeonatoInSpinner() {
        for (int i = 0; i < campeonatosArrObj.size(); i++){
            if (campeonatosArrObj.get(i).getId().equals(RealmManager.getInstance(this).getSelectedTemporada().getSelectedCampeonato())) {
                spinnerCompeticion.setSelection(i);
                selectedCampeonatoId = campeonatosArrObj.get(i).getId();
            }
        }
    }

    /**
     * Names are added in the same order as temporadasArrObj, so position i in the spinner is
     * object i. The "new season" entry goes last: with 3 seasons, positions 0 to 2 are seasons and
     * position 3 opens the creation screen. The adapter must already exist, since
     * notifyDataSetChanged is called on it.
     */
    private void buildTemporadasArray() {
        // The adapter wraps this same list, so it is cleared and refilled in place rather than
        // replaced.
        temporadasArr.clear();
        temporadasArrObj = RealmManager.getInstance(this).getTemporadasList();
        for (Temporada t: temporadasArrObj) {
            temporadasArr.add(t.getName());
        }
        temporadasArr.add(getString(R.string.NewSeasonDropdown));
        temporadasSpinnerAdapter.notifyDataSetChanged();
    }

    private void buildCampeonatosArray() {
        // initScreen sets the spinner up only for a season with a competition.
        if (campeonatosSpinnerAdapter == null)
            setUpCampeonatosSpinner();
        campeonatosArr.clear();
        campeonatosArrObj = RealmManager.getInstance(this).getCampeonatosList();
        for (Campeonato c: campeonatosArrObj) {
            campeonatosArr.add(c.getName());
        }
        campeonatosArr.add(getString(R.string.NewCompetitionDropdown));
        // Refreshes the spinner after campeonatosArr was refilled in place.
        campeonatosSpinnerAdapter.notifyDataSetChanged();
    }

    private void setUpTemporadasSpinner() {
        // Application of the Array to the Spinner
        temporadasSpinnerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, temporadasArr);
        temporadasSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerTemporada.setAdapter(temporadasSpinnerAdapter); // Set the ArrayAdapter data on the Spinner which binds data to spinner
        final CreateMatchActivity act = this;
        // The spinner reports a selection when it is first laid out with its adapter. The
        // first-call flag skips that report, so the initial position neither writes to
        // RealmManager nor opens the creation screen.
        spinnerTemporada.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!mIsTemporadasSpinnerFirstCall) {
                    // Any position below the last one is a real season; the last one is the "new
                    // season" entry.
                    if (position < temporadasArr.size()-1) {
                        selectedTemporadaId = temporadasArrObj.get(position).getId();
                        RealmManager.getInstance(act).setSelectedTemporada(temporadasArrObj.get(position).getId());
                        // Competitions depend on the season, so they are reloaded, and the stored
                        // competition is selected only when the season has any.
                        buildCampeonatosArray();
                        if (campeonatosArrObj.size() > 0)
                            selectCampeonatoInSpinner();
                    } else {
                        createTemporada();
                    }
                }
                // The flag is a field set once per activity. A later setUpTemporadasSpinner call
                // from onResume does not make it true again.
                mIsTemporadasSpinnerFirstCall = false;
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    public void createTemporada(){
        // Opens CreateTeamActivity with mode "temporada" and CLEAR_TOP plus NEW_TASK set.
        goTo(CreateTeamActivity.class, true, "temporada");
    }

    public void createCampeonato(){
        goTo(CreateTeamActivity.class, true, "campeonato");
    }

    private void setUpCampeonatosSpinner() {
        // Application of the Array to the Spinner
        campeonatosSpinnerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, campeonatosArr);
        campeonatosSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCompeticion.setAdapter(campeonatosSpinnerAdapter); // Set the ArrayAdapter data on the Spinner which binds data to spinner
        final CreateMatchActivity act = this;
        spinnerCompeticion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!mIsCampeonatosSpinnerFirstCall) {
                    // As for seasons, the last position is the "new competition" entry. For
                    // example, with 2 competitions, position 2 calls createCampeonato.
                    if (position < campeonatosArr.size()-1) {
                        selectedCampeonatoId = campeonatosArrObj.get(position).getId();
                        RealmManager.getInstance(act).setSelectedCompetition(selectedCampeonatoId);
                    } else {
                        createCampeonato();
                    }
                }
                mIsCampeonatosSpinnerFirstCall = false;
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private Boolean mIsTemporadasSpinnerFirstCall = true;
    private Boolean mIsCampeonatosSpinnerFirstCall = true;

    public void crearMethod(){
        if (isValid()) {
            // The dialog cannot be cancelled, so the user waits until a Match success event or an
            // error event dismisses it.
            progress = new ProgressDialog(this);
            progress.setTitle("Loading");
            progress.setCancelable(false);
            progress.show();
            // The lineup is read from the adapter at tap time, so status changes made in the list
            // are included.
            ApiManager.getInstance(this).createMatch(rivalET.getText().toString(), comentariosET.getText().toString(), homeCB.isChecked(), mAdapter.alineacioList);
        }
    }

    ProgressDialog progress;

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        // initScreen runs on each return to the foreground, so seasons and competitions are
        // re-read from RealmManager and the spinners rebuilt.
        initScreen();
        super.onResume();
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSuccessEvent(SuccessEvent event) {
        // Only a SuccessEvent carrying a Match is handled; other SuccessEvent payloads are ignored
        // here.
        if (event.object instanceof Match) {
            Match newMatch = (Match) event.object;
            progress.dismiss();

            Intent intent = new Intent(this, LiveActivity.class);
            // LiveActivity receives the new match's id as the "matchId" extra, and the flags clear
            // this form from the back stack.
            intent.putExtra("matchId", newMatch.getId());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onErrorEvent(ErrorEvent event) {
        Helpers.showErrorAlert(this, "Error");
        progress.dismiss();
    }

    private void goTo(Class activityClass, boolean clearTask, String mode) {
        Intent intent = new Intent(this, activityClass);
        // The "mode" extra lets CreateTeamActivity know which item to create.
        intent.putExtra("mode", mode);
        if (clearTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivity(intent);
    }
}

/*
 * Runs the screen that creates or edits a player: name and number fields, a photo picker, and, for
 * an existing player, a premium-gated stats tab with season, competition and stat spinners.
 * onCreate reads the "mode" and "playerId" extras, loads the player through RealmManager, fills
 * the form, builds the spinners through initScreen and asks ApiManager for the player's stats.
 * Results come back as EventBus events, which reach this activity only between onResume and
 * onPause. A "statsOk" success runs loadStats, which rebuilds the list through ChartGenerator. A
 * Player success, after createPlayer or editPlayer, closes the screen.
 */
package com.obmero.personalstats.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.vansuita.pickimage.bean.PickResult;
import com.vansuita.pickimage.bundle.PickSetup;
import com.vansuita.pickimage.dialog.PickImageDialog;
import com.vansuita.pickimage.listeners.IPickResult;
import com.obmero.personalstats.R;
import com.obmero.personalstats.adapters.StatsAdapter;
import com.obmero.personalstats.events.ErrorEvent;
import com.obmero.personalstats.events.SuccessEvent;
import com.obmero.personalstats.helpers.ChartGenerator;
import com.obmero.personalstats.helpers.Utils;
import com.obmero.personalstats.model.Action;
import com.obmero.personalstats.model.Campeonato;
import com.obmero.personalstats.model.Player;
import com.obmero.personalstats.model.RealmManager;
import com.obmero.personalstats.model.Sport;
import com.obmero.personalstats.model.StatsRow;
import com.obmero.personalstats.model.Team;
import com.obmero.personalstats.model.Temporada;
import com.obmero.personalstats.network.ApiManager;
import com.obmero.personalstats.utils.Helpers;

import de.hdodenhof.circleimageview.CircleImageView;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implementing IPickResult lets PickImageDialog.show(this) hand the chosen image back to
 * onPickResult.
 */
public class CreatePlayerActivity extends AppCompatActivity implements IPickResult {

    @BindView(R.id.escudoButton)
    CircleImageView escudoButton;
    @BindView(R.id.escudoView)
    RelativeLayout escudoView;
    @BindView(R.id.nombre_player_ET)
    EditText nombrePlayerET;
    @BindView(R.id.numero_player_ET)
    EditText numeroPlayerET;
    @BindView(R.id.crear_equipo_button)
    Button crearEquipoButton;
    @BindView(R.id.menuLL)
    LinearLayout menuLL;
    @BindView(R.id.buttonData)
    Button buttonData;
    @BindView(R.id.buttonStats)
    Button buttonStats;
    @BindView(R.id.spinnerTemporada)
    Spinner spinnerTemporada;
    @BindView(R.id.spinnerCompeticion)
    Spinner spinnerCompeticion;
    @BindView(R.id.dataRL)
    RelativeLayout dataRL;
    @BindView(R.id.statsRecyclerView)
    RecyclerView statsRecyclerView;
    @BindView(R.id.spinnerStat)
    Spinner spinnerStat;
    @BindView(R.id.statsTopLabel)
    TextView statsTopLabel;
    @BindView(R.id.statsRL)
    RelativeLayout statsRL;

    /**
     * temporadasArr holds the names the spinner adapter shows, and temporadasArrObj holds the
     * Temporada objects at the same positions, so a spinner position indexes both lists.
     */
    ArrayList<String> temporadasArr = new ArrayList<String>();
    Integer selectedTemporadaId = -1;
    ArrayAdapter<String> temporadasSpinnerAdapter;
    ArrayList<Temporada> temporadasArrObj = new ArrayList<Temporada>();

    ArrayList<String> statsArr = new ArrayList<String>();
    /**
     * 0 means minutes and 1 means events, following the order buildStatsArray adds the two labels.
     */
    Integer selectedStat = 0;
    ArrayAdapter<String> statsSpinnerAdapter;

    /**
     * Parallel lists like the season ones: names for the adapter, Campeonato objects at matching
     * positions.
     */
    ArrayList<String> campeonatosArr = new ArrayList<String>();
    Integer selectedCampeonatoId = -1;
    ArrayAdapter<String> campeonatosSpinnerAdapter;
    ArrayList<Campeonato> campeonatosArrObj = new ArrayList<Campeonato>();

    ArrayList<String> sportsArr = new ArrayList<String>();
    Integer selectedSportId = -1;
    ArrayAdapter<String> sportsSpinnerAdapter;
    ArrayList<Sport> sportsObjArray = new ArrayList<Sport>();

    private StatsAdapter mAdapter;
    private ArrayList<StatsRow> statsRows = new ArrayList();

    /**
     * A new dialog is made before each network call, and the event handlers dismiss it.
     */
    ProgressDialog progress;
    /**
     * Stays empty until a pick succeeds, and is passed to createPlayer or editPlayer either way.
     */
    String imagePath = "";

    /**
     * Only "crear" and "editar" match the switches in onCreate and crearMethod.
     */
    String mode = "crear";
    Player player = null;

    /**
     * A Spinner calls onItemSelected once on its own after it gets an adapter. These flags swallow
     * that first call, so setting up the spinners neither stores a selection nor loads stats.
     */
    private Boolean mIsTemporadasSpinnerFirstCall = true;
    private Boolean mIsCampeonatosSpinnerFirstCall = true;
    private Boolean mIsStatsSpinnerFirstCall = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_player);
        ButterKnife.bind(this);

        nombrePlayerET.addTextChangedListener(tcL);
        numeroPlayerET.addTextChangedListener(tcL);

        // Lets the anonymous listeners below refer to the activity, since inside them this is the
        // listener.
        final CreatePlayerActivity act = this;
        //draw drawable inside edittext - views are not measured until the layout phase!!
        nombrePlayerET.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The icon can only be sized to the field once layout has measured it, which is
                // why this runs in a global layout callback.
                Drawable drawable = ContextCompat.getDrawable(act,R.drawable.fonts);
                int h = nombrePlayerET.getMeasuredHeight();
                // Width is scaled to keep the icon's aspect ratio. For example, an intrinsic 20x40
                // icon in a 120px-high field gives w = 20*120/40 = 60. Multiplying before dividing
                // keeps integer precision.
                int w = drawable.getIntrinsicWidth() * h / drawable.getIntrinsicHeight();
                drawable.setBounds(0, 0, w, h);// 0, 0 is the x,y position to start drawing

                nombrePlayerET.setCompoundDrawables(drawable, null, null, null); // left

                // Removing the listener after its first run sets the icon once, not on every
                // layout pass.
                nombrePlayerET.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        //draw drawable inside edittext - views are not measured until the layout phase!!
        numeroPlayerET.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Same sizing as the name field, using the number icon.
                Drawable drawable = ContextCompat.getDrawable(act,R.drawable.numb);
                int h = numeroPlayerET.getMeasuredHeight();
                int w = drawable.getIntrinsicWidth() * h / drawable.getIntrinsicHeight();
                drawable.setBounds(0, 0, w, h);// 0, 0 is the x,y position to start drawing

                numeroPlayerET.setCompoundDrawables(drawable, null, null, null); // left

                numeroPlayerET.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });


        crearEquipoButton.setOnClickListener(view -> {
            crearMethod();
        });

        // Without a "mode" extra the screen stays in creation mode.
        if (getIntent().hasExtra("mode")) {
            mode = getIntent().getStringExtra("mode");
        }

        if (getIntent().hasExtra("playerId")) {
            // If no stored player has this id, player stays null. The form then opens empty and no
            // stats request is made.
            Integer id = getIntent().getIntExtra("playerId", -1);
            if (RealmManager.getInstance(this).getPlayer(id).size() > 0) {
                player = RealmManager.getInstance(this).getPlayer(id).get(0);
            }
        }

        switch (mode) {
            case "crear":
                // A new player has no stats, so the data/stats tab bar is hidden.
                menuLL.setVisibility(View.GONE);
                break;
            case "editar":
                crearEquipoButton.setText(getString(R.string.SaveChanges));
                break;
        }

        buttonData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Highlights the data tab and shows its panel. INVISIBLE rather than GONE keeps
                // the stats panel's space in the layout.
                buttonData.setBackgroundColor(Color.parseColor("#63d8c5"));
                buttonStats.setBackgroundColor(Color.parseColor("#102540"));
                dataRL.setVisibility(View.VISIBLE);
                statsRL.setVisibility(View.INVISIBLE);
            }
        });

        buttonStats.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Non-premium users are sent to PremiumActivity, and the stats panel stays hidden.
                if (!RealmManager.getInstance(act).getUser().userIsPremium()) {
                    Intent premiumIntent = new Intent(act, PremiumActivity.class);
                    startActivity(premiumIntent);
                } else {
                    buttonStats.setBackgroundColor(Color.parseColor("#63d8c5"));
                    buttonData.setBackgroundColor(Color.parseColor("#102540"));
                    dataRL.setVisibility(View.INVISIBLE);
                    statsRL.setVisibility(View.VISIBLE);
                }
            }
        });

        if (player != null) {
            nombrePlayerET.setText(player.getName());
            numeroPlayerET.setText(player.getNumber());
            // Picasso cancels an earlier request when a new one targets the same ImageView. The
            // second load, using the URL from Utils.getImageUrl, is the one that ends up shown.
            Picasso.get()
                    .load(player.getImageUrl())
                    .placeholder(R.drawable.avatar)
                    .into(escudoButton);

            Picasso.get()
                    .load(Utils.getImageUrl (player.getImageUrl()))
                    .placeholder(R.drawable.avatar)
                    .into(escudoButton, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                        }
                        @Override
                        public void onError(Exception e) {
                        }
                    });
        }

        // initScreen gives every spinner its adapter before the colour listeners below read their
        // selected views.
        initScreen();

        // These listeners are never removed, so the selected item is recoloured white after every
        // layout pass. The cast relies on simple_spinner_item giving a TextView. A spinner without
        // an adapter has no selected view.
        spinnerTemporada.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (spinnerTemporada.getSelectedView() != null)
                    ((TextView) spinnerTemporada.getSelectedView()).setTextColor(Color.WHITE);
            }
        });

        spinnerCompeticion.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (spinnerCompeticion.getSelectedView() != null)
                    ((TextView) spinnerCompeticion.getSelectedView()).setTextColor(Color.WHITE);
            }
        });

        // initScreen always sets this spinner up with its two items, so the selected view is read
        // here without a null check.
        spinnerStat.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ((TextView) spinnerStat.getSelectedView()).setTextColor(Color.WHITE);
            }
        });

        // Stats are fetched only for an existing player. loadStats runs when the matching
        // "statsOk" SuccessEvent arrives on the main thread.
        if (player!=null) {
            progress = new ProgressDialog(this);
            progress.setTitle("Loading");
            progress.setCancelable(false);
            progress.show();
            ApiManager.getInstance(this).getPlayerStats(player.getId());
        }

    }

    /**
     * Builds chart rows for this player alone, in the competition RealmManager has selected, and
     * replaces the list's adapter.
     */
    void loadStats() {
        ArrayList<Player> tmpPlayers = new ArrayList();
        tmpPlayers.add(player);
        // Clears the list the previous adapter still holds before statsRows points at a new one.
        statsRows.clear();

        if (selectedStat == 0) {
            // Minutes mode passes an empty action list and true, so ChartGenerator produces the
            // minutes rows.
            statsRows = ChartGenerator.getInstance(this).eventsChartForCampeonato(new ArrayList<Action>(), tmpPlayers, RealmManager.getInstance(this).getSelectedCompetitionId(), true);
            statsTopLabel.setText(getResources().getString(R.string.StatsMinutes));
        } else {
            Team team = RealmManager.getInstance(this).getSelectedTeam();
            Realm realm = Realm.getDefaultInstance();
            // Events mode takes every action of the selected team's sport except the two named
            // JUGADOR_ENTRA and JUGADOR_SURT.
            RealmResults<Action> actions = realm
                    .where(Action.class)
                    .equalTo("sportId", team.getSportId())
                    .and()
                    .notEqualTo("name", "JUGADOR_ENTRA")
                    .and()
                    .notEqualTo("name", "JUGADOR_SURT")
                    .findAll();
            // The results are copied into an ArrayList before realm.close(), because RealmResults
            // can't be read once their Realm is closed.
            statsRows = ChartGenerator.getInstance(this).eventsChartForCampeonato(new ArrayList<Action>(actions), tmpPlayers, RealmManager.getInstance(this).getSelectedCompetitionId(), false);
            realm.close();
            statsTopLabel.setText(getResources().getString(R.string.StatsEvents));
        }

        // A fresh adapter and layout manager are made on every call, so the RecyclerView always
        // shows the rows just built.
        mAdapter = new StatsAdapter(statsRows, this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        statsRecyclerView.setLayoutManager(mLayoutManager);
        statsRecyclerView.setItemAnimator(new DefaultItemAnimator());
        statsRecyclerView.setAdapter(mAdapter);
    }

    /**
     * -1 means nothing selected. The season spinner is built only if the team has a selected
     * season, and the competition spinner only if that season has a selected competition. The
     * stats spinner is always built. Each setUp must come before its build, because the build
     * calls notifyDataSetChanged on the adapter the setUp creates.
     */
    void initScreen() {
        if (RealmManager.getInstance(this).getSelectedTeam().getSelectedTemporada() != -1) {
            setUpTemporadasSpinner();
            buildTemporadasArray();
            selectTemporadaInSpinner();

            if (RealmManager.getInstance(this).getSelectedTemporada().getSelectedCampeonato() != -1) {
                setUpCampeonatosSpinner();
                buildCampeonatosArray();
                selectCampeonatoInSpinner();
            }
        }
        setUpStatsSpinner();
        buildStatsArray();
    }

    /**
     * Selects the position whose Temporada id equals the team's stored season. With no match the
     * spinner keeps position 0, and if several match, the last one wins.
     */
    private void selectTemporadaInSpinner() {
        for (int i=0; i<temporadasArrObj.size(); i++) {
            if (temporadasArrObj.get(i).getId().equals(RealmManager.getInstance(this).getSelectedTeam().getSelectedTemporada())) {
                spinnerTemporada.setSelection(i);
            }
        }
    }

    /**
     * Besides moving the spinner, it records the matching id in selectedCampeonatoId, so the field
     * follows the stored competition.
     */
    private void selectCampeonatoInSpinner() {
        for (int i=0; i<campeonatosArrObj.size(); i++) {
            if (campeonatosArrObj.get(i).getId().equals(RealmManager.getInstance(this).getSelectedTemporada().getSelectedCampeonato())) {
                spinnerCompeticion.setSelection(i);
                selectedCampeonatoId = campeonatosArrObj.get(i).getId();

            }
        }
    }

    /**
     * The name list is cleared and refilled in place because the adapter holds that same list. The
     * object list is swapped for the one RealmManager returns.
     */
    private void buildTemporadasArray() {
        temporadasArr.clear();
        temporadasArrObj = RealmManager.getInstance(this).getTemporadasList();
        for (Temporada t : temporadasArrObj) {
            temporadasArr.add(t.getName());
        }
        temporadasSpinnerAdapter.notifyDataSetChanged();
    }

    /**
     * Creates the adapter lazily, because the season listener can call this when initScreen never
     * built the competition spinner.
     */
    private void buildCampeonatosArray() {
        // initScreen sets the spinner up only for a season with a competition.
        if (campeonatosSpinnerAdapter == null) {
            setUpCampeonatosSpinner();
        }
        campeonatosArr.clear();
        campeonatosArrObj =  RealmManager.getInstance(this).getCampeonatosList();
        for (Campeonato c : campeonatosArrObj) {
            campeonatosArr.add(c.getName());
        }
        campeonatosSpinnerAdapter.notifyDataSetChanged();
    }

    private void buildStatsArray() {
        statsArr.clear();
        statsArr.add(getString(R.string.StatsMinutes));
        statsArr.add(getString(R.string.StatsEvents));
        // Tells the adapter about the two new items so the spinner shows them.
        statsSpinnerAdapter.notifyDataSetChanged();
    }

    private void setUpTemporadasSpinner() {
        temporadasSpinnerAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, temporadasArr);
        temporadasSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerTemporada.setAdapter(temporadasSpinnerAdapter);
        final CreatePlayerActivity act = this;
        // After the first automatic call, picking a season stores it in RealmManager, reloads its
        // competitions and, if there are any, selects the saved one and reloads stats. The size
        // check ignores positions outside the current list.
        spinnerTemporada.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!mIsTemporadasSpinnerFirstCall) {
                    if (position < temporadasArr.size()) {
                        selectedTemporadaId = temporadasArrObj.get(position).getId();
                        RealmManager.getInstance(act).setSelectedTemporada(temporadasArrObj.get(position).getId());
                        buildCampeonatosArray();

                        if (campeonatosArrObj.size() > 0) {
                            selectCampeonatoInSpinner();
                            loadStats();
                        }
                    }
                }
                mIsTemporadasSpinnerFirstCall = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }

        });
    }

    private void setUpCampeonatosSpinner() {
        campeonatosSpinnerAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, campeonatosArr);
        campeonatosSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCompeticion.setAdapter(campeonatosSpinnerAdapter);
        final CreatePlayerActivity act = this;
        // After the first automatic call, picking a competition stores its id as the selected
        // competition, which loadStats reads, and reloads stats.
        spinnerCompeticion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!mIsCampeonatosSpinnerFirstCall) {
                    if (position < campeonatosArr.size()) {
                        selectedCampeonatoId = campeonatosArrObj.get(position).getId();
                        RealmManager.getInstance(act).setSelectedCompetition(selectedCampeonatoId);
                        loadStats();
                    }
                }
                mIsCampeonatosSpinnerFirstCall = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }

        });
    }

    private void setUpStatsSpinner() {
        statsSpinnerAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, statsArr);
        statsSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerStat.setAdapter(statsSpinnerAdapter);
        // After the first automatic call, the picked position becomes selectedStat and the stats
        // list is rebuilt.
        spinnerStat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!mIsStatsSpinnerFirstCall) {
                    if (position < statsArr.size()) {
                        selectedStat = position;
                        loadStats();
                    }
                }
                mIsStatsSpinnerFirstCall = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }

        });
    }


    /**
     * Does nothing if either field is empty. In "editar" mode it uses player.getId(), so that mode
     * needs a player loaded from the intent.
     */
    public void crearMethod() {
        if (isValid()) {
            progress = new ProgressDialog(this);
            progress.setTitle("Loading");
            progress.setCancelable(false);
            progress.show();

            switch (mode) {
                case "crear":
                    ApiManager.getInstance(this).createPlayer(nombrePlayerET.getText().toString(), numeroPlayerET.getText().toString(), imagePath);
                    break;
                case "editar":
                    ApiManager.getInstance(this).editPlayer(player.getId(), nombrePlayerET.getText().toString(), numeroPlayerET.getText().toString(), imagePath);
                    break;
            }
        }
    }

    /**
     * Checks both fields before returning, so both empty fields show an error at once.
     */
    private boolean isValid() {
        Boolean valid = true;

        if (nombrePlayerET.getText().toString().isEmpty()) {
            nombrePlayerET.setError(getString(R.string.LoginAllFields));
            valid = false;
        }

        if (numeroPlayerET.getText().toString().isEmpty()) {
            numeroPlayerET.setError(getString(R.string.LoginAllFields));
            valid = false;
        }

        return valid;
    }

    /**
     * Both fields share this watcher, and any edit in either one clears only the name field's
     * error.
     */
    TextWatcher tcL = new TextWatcher() {

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            nombrePlayerET.setError(null);
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        public void afterTextChanged(Editable s) {

        }

    };

    /**
     * Opens the image picker with default settings. The choice comes back through onPickResult.
     */
    public void teamPhoto(View v) {
        PickSetup setup = new PickSetup();
        PickImageDialog.build(setup).show(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here pairs with registering in onResume. While the activity is paused,
        // events don't reach its handlers.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    /**
     * A Player payload means the create or edit request finished, so the screen closes. The string
     * "statsOk" means stats were stored, so the list is rebuilt.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSuccessEvent(SuccessEvent event) {
        if (event.object instanceof Player) {
            progress.dismiss();
            finish();
        } else if (event.object instanceof String && "statsOk".equals(event.object)) {
            progress.dismiss();
            loadStats();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onErrorEvent(ErrorEvent event) {
        // Any error event closes the dialog and shows a generic alert, whichever request failed.
        progress.dismiss();
        Helpers.showErrorAlert(this, "Error");
    }

    /**
     * On success, the preview shows the picked URI and imagePath points at the picked file, then
     * at a JPEG copy in the cache scaled to fit 300px. An IOException is swallowed, so the picked
     * file may be sent at full size.
     */
    @Override
    public void onPickResult(PickResult r) {
        if (r.getError() == null) {
            escudoButton.setImageURI(r.getUri());
            // Set to the original path first, so it stays there if writing the copy fails.
            imagePath = r.getPath();

            // write a downscaled JPEG copy; the user's picked file stays as it is
            Bitmap scaledBitmap = scaleDown(r.getBitmap(), 300, true);
            try {
                // The copy is named after the picked file with a "scaled_" prefix in the cache
                // directory, so picking the same file again overwrites it.
                File f = new File(getCacheDir(), "scaled_" + new File(r.getPath()).getName());
                OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(f));
                // The copy is written as a quality-100 JPEG, whatever the picked file's format
                // was.
                scaledBitmap.compress(Bitmap.CompressFormat.JPEG,100, outputStream);
                outputStream.close();
                imagePath = f.getPath();
            } catch (IOException e) {
            }
        } else {
            Toast.makeText(this, r.getError().getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The smaller of the two ratios makes the longer side equal maxImageSize and keeps the aspect
     * ratio. For example, 1200x900 at 300 gives ratios 0.25 and 0.333, so 0.25 is used and the
     * result is 300x225. A 150x100 image gives a ratio of 2 and is enlarged to 300x200.
     */
    public Bitmap scaleDown(Bitmap realImage, float maxImageSize,
                            boolean filter) {
        float ratio = Math.min(
                maxImageSize / realImage.getWidth(),
                maxImageSize / realImage.getHeight());
        int width = Math.round(ratio * realImage.getWidth());
        int height = Math.round(ratio * realImage.getHeight());

        return Bitmap.createScaledBitmap(realImage, width,
                height, filter);
    }

    private Menu mOptionsMenu;

    @Override
    public boolean onCreateOptionsMenu (Menu menu) {
        getMenuInflater().inflate(R.menu.menu_player_detail, menu);
        mOptionsMenu = menu;
        MenuItem shareMenuItem = mOptionsMenu.findItem(R.id.share);
        shareMenuItem.setVisible(true);

        if (player == null) shareMenuItem.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.share) {

            // Sharing is premium-gated like the stats tab. Premium users open ShareStatsActivity
            // with this player's id, using NEW_TASK and CLEAR_TOP flags.
            if (!RealmManager.getInstance(this).getUser().userIsPremium()) {
                Intent premiumIntent = new Intent(this, PremiumActivity.class);
                startActivity(premiumIntent);
            } else {
                Intent createIntent = new Intent(this, ShareStatsActivity.class);
                createIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                createIntent.putExtra ("playerId",player.getId());
                startActivity(createIntent);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

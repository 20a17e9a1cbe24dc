/*
 * Shows the selected team's name and crest, sends edits of both through ApiManager.editTeam, and,
 * for premium users, shows team statistics filtered by season and competition spinners.
 * onCreateView binds the views, wires the listeners, fills the spinners through initScreen, asks
 * the server for team stats behind a progress dialog and draws a win/draw/loss pie chart from the
 * stored matches. onResume runs initScreen again and registers for EventBus; onPause unregisters.
 * Server replies arrive as SuccessEvent or ErrorEvent, which close the dialog and, for stats, call
 * loadStats to redraw the chart or the per-player list. The loadImage flag, shared by teamPhoto
 * and initScreen, keeps a picked crest and an edited name from being overwritten on the next
 * resume.
 */
package com.obmero.personalstats.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.vansuita.pickimage.bean.PickResult;
import com.vansuita.pickimage.bundle.PickSetup;
import com.vansuita.pickimage.dialog.PickImageDialog;
import com.vansuita.pickimage.listeners.IPickCancel;
import com.vansuita.pickimage.listeners.IPickResult;
import com.obmero.personalstats.R;
import com.obmero.personalstats.activities.MainActivity;
import com.obmero.personalstats.activities.PremiumActivity;
import com.obmero.personalstats.adapters.StatsAdapter;
import com.obmero.personalstats.events.ErrorEvent;
import com.obmero.personalstats.events.SuccessEvent;
import com.obmero.personalstats.helpers.ChartGenerator;
import com.obmero.personalstats.model.Action;
import com.obmero.personalstats.model.Campeonato;
import com.obmero.personalstats.model.Match;
import com.obmero.personalstats.model.Player;
import com.obmero.personalstats.model.RealmManager;
import com.obmero.personalstats.model.Sport;
import com.obmero.personalstats.model.StatsRow;
import com.obmero.personalstats.model.Team;
import com.obmero.personalstats.model.Temporada;
import com.obmero.personalstats.network.ApiManager;
import com.obmero.personalstats.utils.Helpers;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TeamFragment extends Fragment {

    /**
     * These view fields are filled by ButterKnife.bind in onCreateView and must not be touched
     * before that call.
     */
    @BindView(R.id.crear_equipo_button)
    Button crearEquipoButton;
    @BindView(R.id.nombre_equipo_ET)
    EditText nombreEquipoET;
    @BindView(R.id.cameraButton)
    ImageButton cameraButton;
    @BindView(R.id.escudoButton)
    ImageButton escudoButton;
    @BindView(R.id.escudoView)
    RelativeLayout escudoView;
    @BindView(R.id.dataRL)
    RelativeLayout dataRL;
    @BindView(R.id.spinnerTemporada)
    Spinner spinnerTemporada;
    @BindView(R.id.spinnerCompeticion)
    Spinner spinnerCompeticion;
    @BindView(R.id.buttonData)
    Button buttonData;
    @BindView(R.id.buttonStats)
    Button buttonStats;
    @BindView(R.id.menuLL)
    LinearLayout menuLL;
    @BindView(R.id.spinnerStat)
    Spinner spinnerStat;
    @BindView(R.id.statsRecyclerView)
    RecyclerView statsRecyclerView;
    @BindView(R.id.statsTopLabel)
    TextView statsTopLabel;
    @BindView(R.id.idPieChart)
    PieChart idPieChart;
    @BindView(R.id.pieChartLL)
    LinearLayout pieChartLL;

    @BindView(R.id.statsRL)
    RelativeLayout statsRL;

    /**
     * A new dialog is created for each request; only the EventBus handlers below dismiss it.
     */
    ProgressDialog progress;

    /**
     * temporadasArr holds the labels shown by the season spinner, and temporadasArrObj holds the
     * matching Temporada objects at the same indexes, so a spinner position can be mapped back to
     * a season id.
     */
    ArrayList<String> temporadasArr = new ArrayList<>();
    Integer selectedTemporadaId = -1;
    ArrayList<Temporada> temporadasArrObj = new ArrayList<>();
    ArrayList<String> statsArr = new ArrayList<>();
    /**
     * 0 shows the wins pie chart, 1 the minutes list and 2 the events list, in the same order as
     * the labels added in buildStatsArray.
     */
    Integer selectedStat = 0;

    ArrayList<String> campeonatosArr = new ArrayList<>();
    Integer selectedCampeonatoId = -1;
    ArrayList<Campeonato> campeonatosArrObj = new ArrayList<>();

    ArrayList<String> sportsArr = new ArrayList<>();
    Integer selectedSportId = -1;
    ArrayList<Sport> sportsObjArray = new ArrayList<>();
    ArrayAdapter<String> temporadasSpinnerAdapter;
    ArrayAdapter<String> statsSpinnerAdapter;
    ArrayAdapter<String> campeonatosSpinnerAdapter;
    ArrayAdapter<String> sportsSpinnerAdapter;

    private StatsAdapter mAdapter;
    /**
     * Cleared or replaced by loadStats and handed to a new StatsAdapter each time the list is
     * shown.
     */
    private ArrayList<StatsRow> statsRows = new ArrayList<StatsRow>();

    /**
     * Stays empty until a crest is picked, and is sent as is by crearMethod.
     */
    String imagePath = "";

    public TeamFragment() {
        // Required empty public constructor
    }

    /**
     * Both arguments are ignored and a plain new fragment is returned.
     */
    public static TeamFragment newInstance(String param1, String param2) {
        return new TeamFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Nothing is sent if the name field is empty. Otherwise a non-cancelable dialog blocks the
     * screen until onSuccessEvent receives the Team or onErrorEvent runs.
     */
    public void crearMethod() {
        if (isValid()) {
            progress = new ProgressDialog(getActivity());
            progress.setTitle("Loading");
            progress.setCancelable(false);
            progress.show();

            ApiManager.getInstance(getActivity()).editTeam(nombreEquipoET.getText().toString(), imagePath);
        }
    }

    @Override
    public void onPause() {
        // Unregistering here pairs with the register call in onResume, so events that arrive while
        // the fragment is paused are not handled.
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        // Running initScreen on every resume reloads the stored team, except for the one call that
        // the loadImage rule skips after a crest pick.
        initScreen();
        ((MainActivity)getActivity()).setTitle(getString(R.string.TabTeam));
        EventBus.getDefault().register(this);
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_team, container, false);

        // This must run before any bound view is used below.
        ButterKnife.bind(this, view);

        crearEquipoButton.setOnClickListener(view1 -> crearMethod());
        nombreEquipoET.addTextChangedListener(tcL);
        escudoButton.setOnClickListener(view1 -> teamPhoto());
        cameraButton.setOnClickListener(view1 -> teamPhoto());

        // Shows the data panel and hides the stats panel. INVISIBLE keeps the hidden panel's space
        // in the layout.
        buttonData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonData.setBackgroundColor(Color.parseColor("#63d8c5"));
                buttonStats.setBackgroundColor(Color.parseColor("#102540"));
                dataRL.setVisibility(View.VISIBLE);
                statsRL.setVisibility(View.INVISIBLE);
            }
        });

        buttonStats.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Non-premium users are sent to PremiumActivity, and the panels stay as they were.
                if (RealmManager.getInstance(getActivity()).getUser().userIsPremium()) {
                    buttonStats.setBackgroundColor(Color.parseColor("#63d8c5"));
                    buttonData.setBackgroundColor(Color.parseColor("#102540"));
                    dataRL.setVisibility(View.INVISIBLE);
                    statsRL.setVisibility(View.VISIBLE);
                } else {
                    final Intent myIntent = new Intent(getActivity(), PremiumActivity.class);
                    startActivity(myIntent);
                }
            }
        });

        // The EditText's height is known only after layout, so the icon is sized in a layout
        // callback.
        nombreEquipoET.getViewTreeObserver().addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {

                    Drawable img = ContextCompat.getDrawable(getActivity(), R.drawable.fonts);
                    int height = nombreEquipoET.getMeasuredHeight();
                    // The icon is scaled to the field's height and keeps its aspect ratio. For
                    // example, an icon that is 48 wide and 64 high in a field 120 high gets width
                    // 48*120/64 = 90. Multiplying before the integer division keeps the precision.
                    img.setBounds(0, 0, img.getIntrinsicWidth() * height / img.getIntrinsicHeight(), height);
                    nombreEquipoET.setCompoundDrawables(img, null, null, null);
                    // The listener is removed after the first pass, so the icon is set only once.
                    nombreEquipoET.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        );

        initScreen();

        // This listener is not removed, so the selected text is recolored white on every layout
        // pass, including after selection changes. A spinner without an adapter has no selected
        // view.
        spinnerTemporada.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                TextView textview = ((TextView) spinnerTemporada.getSelectedView());

                if (textview != null) {
                    textview.setTextColor(Color.WHITE);
                }
            }
        });

        // Same recoloring as for the season spinner.
        spinnerCompeticion.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                TextView textview = ((TextView) spinnerCompeticion.getSelectedView());

                if (textview != null) {
                    textview.setTextColor(Color.WHITE);
                }
            }
        });

        spinnerStat.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                TextView textview = ((TextView) spinnerStat.getSelectedView());

                if (textview != null) {
                    textview.setTextColor(Color.WHITE);
                }
            }
        });

        // Without a selected team there is nothing to fetch and no dialog is shown. The "statsOk"
        // reply later closes the dialog and calls loadStats.
        if (RealmManager.getInstance(getActivity()).getSelectedTeam() != null) {
            progress = new ProgressDialog(getActivity());
            progress.setTitle("Loading");
            progress.setCancelable(false);
            progress.show();

            ApiManager.getInstance(getActivity()).getTeamStats();

        }

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density  = getResources().getDisplayMetrics().density;
        int dpHeight = outMetrics.heightPixels;
        int dpWidth = outMetrics.widthPixels;

        // The chart's height is set to the screen width in pixels, for example 1080 on a display
        // 1080 pixels wide.
        idPieChart.getLayoutParams().height = outMetrics.widthPixels;
        idPieChart.setHoleColor(Color.TRANSPARENT);
        idPieChart.getDescription().setEnabled(false);
        idPieChart.getLegend().setEnabled(false);

        // Draws the pie from the matches already stored, before any server reply arrives.
        addDataSet();

        return view;

    }

    /**
     * Prints slice values as whole numbers with grouping, for example 3 as "3" and 1234 as
     * "1,234"; the separator depends on the default locale.
     */
    public class MyValueFormatter implements IValueFormatter {

        private DecimalFormat mFormat;

        public MyValueFormatter() {
            mFormat = new DecimalFormat("###,###,##0");
        }

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            return mFormat.format(value);
        }
    }

    /**
     * Counts wins, draws and losses over the stored matches and shows them as pie slices.
     */
    private void addDataSet() {

        int wins = 0;
        int draws = 0;
        int losses = 0;

        for (Match match : RealmManager.getInstance(getActivity()).getMatchesList()) {
            // Normalises the score text, for example "3 - 1" or "3--1" to "3-1". A result without
            // exactly one dash, such as an empty string, gives a part count other than 2, and the
            // match is skipped.
            String scoreString = match.getResultat().replace("--", "-").replace(" ", "");
            String[] parts = scoreString.split("-");
            // A part that is not a number makes Integer.parseInt throw NumberFormatException, and
            // nothing in this method catches it.
            if (parts.length == 2) {
                String part1 = parts[0];
                String part2 = parts[1];
                // With getLocal() equal to 1 the first number is the team's score, so "3-1" counts
                // as a win. Any other value reads the score the other way round, so "3-1" counts
                // as a loss. Exactly one of the three comparisons holds, so each parsed match adds
                // to exactly one counter.
                if (match.getLocal() == 1) {
                    if (Integer.parseInt(part1) > Integer.parseInt(part2)) {
                        wins++;
                    } else if (Integer.parseInt(part1) == Integer.parseInt(part2)) {
                        draws++;
                    }
                    if (Integer.parseInt(part1) < Integer.parseInt(part2)) {
                        losses++;
                    }
                } else {
                    if (Integer.parseInt(part1) > Integer.parseInt(part2)) {
                        losses++;
                    } else if (Integer.parseInt(part1) == Integer.parseInt(part2)) {
                        draws++;
                    }
                    if (Integer.parseInt(part1) < Integer.parseInt(part2)) {
                        wins++;
                    }
                }
            }
        }

        ArrayList<PieEntry> values1 = new ArrayList<>();

        // A count of zero adds no slice. Colors are taken by position in the entry list, so with
        // no wins the draws take the first color. With no parsable matches the data set is empty.
        if (wins > 0) {
            values1.add(new PieEntry(wins, getActivity().getResources().getString(R.string.StatsWon)));
        }
        if (draws > 0) {
            values1.add(new PieEntry(draws, getActivity().getResources().getString(R.string.StatsDrawn)));
        }
        if (losses > 0) {
            values1.add(new PieEntry(losses, getActivity().getResources().getString(R.string.StatsLost)));
        }

        ArrayList<Entry> values2 = new ArrayList<>();

        PieDataSet d1 = new PieDataSet(values1, "Employee Sales");
        d1.setSliceSpace(2f);
        d1.setValueTextSize(12f);
        d1.setValueFormatter(new MyValueFormatter());

        // There are at most three entries, so only the first three colors are ever used.
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(ContextCompat.getColor(getActivity(), R.color.statsLightBlue));
        colors.add(ContextCompat.getColor(getActivity(), R.color.statsDarkOrange));
        colors.add(ContextCompat.getColor(getActivity(), R.color.googleGreen));
        colors.add(Color.BLUE);
        colors.add(Color.RED);
        colors.add(Color.GREEN);
        colors.add(Color.CYAN);
        colors.add(Color.YELLOW);
        colors.add(Color.MAGENTA);
        d1.setColors(colors);

        Legend l = idPieChart.getLegend();
        l.setForm(Legend.LegendForm.CIRCLE);
        l.setPosition(Legend.LegendPosition.LEFT_OF_CHART);

        PieData data = new PieData(d1);
        // invalidate makes the chart redraw with the new data.
        idPieChart.setData(data);
        idPieChart.invalidate();
    }

    /**
     * Clears the error that isValid set as soon as the user edits the name.
     */
    TextWatcher tcL = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            nombreEquipoET.setError(null);
        }
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        public void afterTextChanged(Editable s) {
        }
    };

    public void onButtonPressed(Uri uri) {
    }


    /**
     * Rebuilds the stats view for selectedStat and the competition stored in RealmManager.
     */
    void loadStats() {
        ArrayList<Player> playersList = RealmManager.getInstance(getActivity()).getPlayersList();
        // For stat 0 the rows stay empty, because that view only uses the pie chart.
        statsRows.clear();

        if (selectedStat == 0) {
            statsTopLabel.setText(getActivity().getResources().getString(R.string.StatsWins));
        } else if (selectedStat == 1) {
            statsTopLabel.setText(getActivity().getResources().getString(R.string.StatsMinutes));

            // Minutes use no actions, and the last argument is true. The competition id comes from
            // RealmManager, where the competition spinner stores it.
            statsRows = ChartGenerator.getInstance(getActivity()).eventsChartForCampeonato(new ArrayList<>(), playersList, RealmManager.getInstance(getActivity()).getSelectedCompetitionId(), true);
        } else if (selectedStat == 2) {
            Team team = RealmManager.getInstance(getActivity()).getSelectedTeam();
            Realm realm = Realm.getDefaultInstance();
            // Takes every action of the selected team's sport except the ones named JUGADOR_ENTRA
            // and JUGADOR_SURT.
            RealmResults<Action> actionsList = realm.where(Action.class).equalTo("sportId", team.getSportId()).and().notEqualTo("name", "JUGADOR_ENTRA").and().notEqualTo("name", "JUGADOR_SURT").findAll();
            // ChartGenerator runs before realm.close(), because the Action objects in the copied
            // list come from that Realm and can't be read once it is closed.
            statsRows = ChartGenerator.getInstance(getActivity()).eventsChartForCampeonato(new ArrayList<>(actionsList), playersList, RealmManager.getInstance(getActivity()).getSelectedCompetitionId(), false);
            realm.close();
            statsTopLabel.setText(getActivity().getResources().getString(R.string.StatsEvents));
        }

        // Only one of the pie chart and the list is visible at a time.
        if (selectedStat == 0) {
            addDataSet();
            statsRecyclerView.setVisibility(View.GONE);
            pieChartLL.setVisibility(View.VISIBLE);
        } else {
            pieChartLL.setVisibility(View.GONE);
            statsRecyclerView.setVisibility(View.VISIBLE);

            // A new adapter and layout manager are set on each call, so the list always shows the
            // statsRows produced above.
            mAdapter = new StatsAdapter(statsRows, getActivity());

            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
            statsRecyclerView.setLayoutManager(mLayoutManager);
            statsRecyclerView.setItemAnimator(new DefaultItemAnimator());
            statsRecyclerView.setAdapter(mAdapter);
        }
    }

    /**
     * Does nothing without a selected team.
     */
    void initScreen() {
        if (RealmManager.getInstance(getActivity()).getSelectedTeam() != null) {
            Team team = RealmManager.getInstance(getActivity()).getSelectedTeam();

            // The team's stored image path is appended to the fixed base address.
            String imageURI = "https://api.sportsapp.example/" + RealmManager.getInstance(getActivity()).getSelectedTeam().getImageUrl();

            // teamPhoto sets loadImage to false while a pick is open, and a picked crest keeps it
            // false. One initScreen call during that time (the resume after the pick) skips the
            // server load and the stored name, so neither replaces the picked preview or the
            // edited name, and the flag is re-armed for the next call.
            if (!loadImage) {
                loadImage = true;
            } else {
                nombreEquipoET.setText(RealmManager.getInstance(getActivity()).getSelectedTeam().getName());
                // The no-cache policies make Picasso skip its disk and memory caches, so a crest
                // that was just uploaded replaces the old one. The placeholder shows while the
                // image loads.
                Picasso.get().load(imageURI).placeholder(R.drawable.securitybadge).networkPolicy(NetworkPolicy.NO_CACHE).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(escudoButton);
            }

            // -1 means the team has no stored season, and then neither spinner for season or
            // competition is set up.
            int lastSelectedTemporada = RealmManager.getInstance(getActivity()).getSelectedTeam().getSelectedTemporada();
            if (lastSelectedTemporada != -1) {
                // The adapter must exist before the build call, which calls notifyDataSetChanged
                // on it.
                setUpTemporadasSpinner();
                buildTemporadasArray();

                selectTemporadaInSpinner();

                // The competition comes from the season that RealmManager holds as selected, not
                // from the team.
                int lastSelectedCampeonato =RealmManager.getInstance(getActivity()).getSelectedTemporada().getSelectedCampeonato();

                if (lastSelectedCampeonato != -1) {
                    setUpCampeonatosSpinner();
                    buildCampeonatosArray();

                    selectCampeonatoInSpinner();
                }
            }

            // The stats spinner gets a new adapter on every call and always has the same three
            // labels.
            setUpStatsSpinner();
            buildStatsArray();
        }
    }

    /**
     * Selects the index whose season id equals the team's stored one. Without a match the
     * selection stays as it was, and with duplicate ids the last match wins.
     */
    private void selectTemporadaInSpinner() {
        for (int i = 0; i < temporadasArrObj.size(); i++) {

            if (temporadasArrObj.get(i).getId().equals(RealmManager.getInstance(getActivity()).getSelectedTeam().getSelectedTemporada())) {

                spinnerTemporada.setSelection(i);
            }
        }

    }

    /**
     * Same matching for competitions. It also records selectedCampeonatoId, which
     * selectTemporadaInSpinner does not do for seasons.
     */
    private void selectCampeonatoInSpinner() {
        for (int i = 0; i < campeonatosArrObj.size(); i++) {

            if (campeonatosArrObj.get(i).getId().equals(RealmManager.getInstance(getActivity()).getSelectedTemporada().getSelectedCampeonato())) {

                spinnerCompeticion.setSelection(i);
                selectedCampeonatoId = campeonatosArrObj.get(i).getId();
            }
        }
    }

    /**
     * The adapter from setUpTemporadasSpinner must already exist, because notifyDataSetChanged is
     * called on it.
     */
    private void buildTemporadasArray() {
        // The adapter holds this list object, so it is cleared and refilled in place.
        // temporadasArrObj, by contrast, is replaced.
        temporadasArr.clear();

        temporadasArrObj = RealmManager.getInstance(getActivity()).getTemporadasList();

        for (Temporada temporada : temporadasArrObj) {
            temporadasArr.add(temporada.getName());
        }

        temporadasSpinnerAdapter.notifyDataSetChanged();

    }

    private void buildCampeonatosArray() {
        // initScreen sets the spinner up only for a season with a competition.
        if (campeonatosSpinnerAdapter == null) {
            setUpCampeonatosSpinner();
        }

        campeonatosArr.clear();

        // From the season listener this runs right after setSelectedTemporada, so it reads the
        // list after the new season is stored.
        campeonatosArrObj = RealmManager.getInstance(getActivity()).getCampeonatosList();

        for (Campeonato campeonato : campeonatosArrObj) {
            campeonatosArr.add(campeonato.getName());
        }

        // Same rule as the seasons list: campeonatosArr is refilled in place, in the adapter that
        // setUpCampeonatosSpinner created.
        campeonatosSpinnerAdapter.notifyDataSetChanged();

    }

    private void buildStatsArray() {

        statsArr.clear();

        // This order defines the selectedStat values 0, 1 and 2 that loadStats checks.
        statsArr.add(getString(R.string.StatsWins));
        statsArr.add(getString(R.string.StatsMinutes));
        statsArr.add(getString(R.string.StatsEvents));

        statsSpinnerAdapter.notifyDataSetChanged();

    }

    /**
     * true lets initScreen load the name and crest from the stored team.
     */
    Boolean loadImage = true;

    /**
     * The adapter is bound to temporadasArr itself, which is why the build methods refill that
     * list instead of replacing it.
     */
    private void setUpTemporadasSpinner() {
        temporadasSpinnerAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, temporadasArr);
        temporadasSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerTemporada.setAdapter(temporadasSpinnerAdapter);

        spinnerTemporada.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parentView, View v, int position, long id) {

                // The first callback is ignored. The flag is a field that is only ever set to
                // false, so after initScreen builds a new adapter on resume, later callbacks are
                // handled.
                if (!mIsTemporadasSpinnerFirstCall) {

                    // Guards against a position beyond the current labels.
                    if (position < temporadasArr.size()) {
                        selectedTemporadaId = temporadasArrObj.get(position).getId();

                        RealmManager.getInstance(getActivity()).setSelectedTemporada(temporadasArrObj.get(position).getId());

                        // Choosing a season stores it, then refills the competitions for it.
                        buildCampeonatosArray();

                        // If the new season has no competitions, stats are not reloaded and the
                        // previous output stays on screen.
                        if (campeonatosArrObj.size() > 0) {

                            selectCampeonatoInSpinner();

                            loadStats();

                        }

                    }
                }

                // Cleared after every callback, so only the first one is ever skipped.
                mIsTemporadasSpinnerFirstCall = false;
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }

        });

    }

    private Boolean mIsTemporadasSpinnerFirstCall = true;

    private void setUpCampeonatosSpinner() {
        campeonatosSpinnerAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, campeonatosArr);
        campeonatosSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCompeticion.setAdapter(campeonatosSpinnerAdapter);

        spinnerCompeticion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parentView, View v, int position, long id) {

                // Same first-call rule as the season spinner, with its own flag.
                if (!mIsCampeonatosSpinnerFirstCall) {

                    if (position < campeonatosArr.size()) {
                        selectedCampeonatoId = campeonatosArrObj.get(position).getId();
                        // Storing the id here is what loadStats later reads through
                        // getSelectedCompetitionId.
                        RealmManager.getInstance(getActivity()).setSelectedCompetition(selectedCampeonatoId);

                        loadStats();
                    }

                }

                mIsCampeonatosSpinnerFirstCall = false;
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }

        });

    }

    private Boolean mIsCampeonatosSpinnerFirstCall = true;

    private void setUpStatsSpinner() {
        statsSpinnerAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, statsArr);
        statsSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerStat.setAdapter(statsSpinnerAdapter);

        spinnerStat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parentView, View v, int position, long id) {

                if (!mIsStatsSpinnerFirstCall) {

                    if (position < statsArr.size()) {

                        // The spinner position is the stat number, following the order in
                        // buildStatsArray.
                        selectedStat = position;

                        loadStats();

                    }

                }

                mIsStatsSpinnerFirstCall = false;
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }

        });

    }

    private Boolean mIsStatsSpinnerFirstCall = true;

    /**
     * Only an empty name fails, so a name made only of spaces passes. The error shown here is
     * cleared by tcL on the next edit.
     */
    private boolean isValid() {
        Boolean formOk = true;

        if (nombreEquipoET.getText().toString().isEmpty()) {
            nombreEquipoET.setError(getString(R.string.LoginAllFields));
            formOk = false;
        }

        return formOk;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSuccessEvent(SuccessEvent successEvent) {
        // A Team object is the reply to editTeam, so the dialog is closed. The "statsOk" string is
        // the reply to getTeamStats, so the screen is also redrawn. Any other object leaves the
        // dialog open.
        if (successEvent.object instanceof Team) {
            progress.dismiss();
        } else if (successEvent.object instanceof String && successEvent.object == "statsOk") {
            progress.dismiss();
            loadStats();
        }
    }

    /**
     * Any error closes the dialog and shows a generic alert, whichever request failed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onErrorEvent(ErrorEvent errorEvent) {
        progress.dismiss();
        Helpers.showErrorAlert(getActivity(), "Error");
    }

    /**
     * Opens the image picker. loadImage is false while it is open and is set back to true on
     * error and on cancel; on success the resume that follows sets it back.
     */
    public void teamPhoto() {

        loadImage = false;

        PickSetup setup = new PickSetup();
        // Uses a default PickSetup; the result and cancel callbacks are set on the dialog that is
        // shown.
        PickImageDialog.build(setup).show(getActivity()).setOnPickResult(new IPickResult() {
            @Override
            public void onPickResult(PickResult r) {
                if (r.getError() == null) {
                    // The preview shows the picked image at once, before anything is uploaded.
                    escudoButton.setImageURI(r.getUri());

                    // This path is what crearMethod later passes to editTeam. The scaled JPEG is
                    // written to a copy below, and that version is what gets sent.
                    imagePath = r.getPath();

                    Bitmap bitmap = r.getBitmap();
                    Float maxImageSize = 300F;

                    // The longer side becomes 300 pixels. See scaleDown for the numbers.
                    Bitmap newBitmap = scaleDown(bitmap, maxImageSize, true);

                    // Write the scaled-down JPEG to the cache; the picked file stays as it is
                    try {
                        // The copy goes in the cache directory as "scaled_" plus the picked file's
                        // name, so picking a file with the same name again overwrites it. If
                        // writing fails, imagePath keeps the picked file's own path.
                        File f = new File(getActivity().getCacheDir(), "scaled_" + new File(r.getPath()).getName());
                        OutputStream outStream = new BufferedOutputStream(new FileOutputStream(f));
                        // JPEG at quality 100, so only the scaling reduces the size.
                        newBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                        outStream.close();
                        imagePath = f.getPath();
                    } catch (IOException e) {

                    }

                    loadImage = false;

                } else {
                    //Handle possible errors
                    Toast.makeText(getActivity(), r.getError().getMessage(), Toast.LENGTH_LONG).show();

                    loadImage = true;
                }
            }
        }).setOnPickCancel(new IPickCancel() {
            @Override
            public void onCancelClick() {
                loadImage = true;
            }
        });
    }

    /**
     * Scales by one ratio so the longer side equals maxImageSize and the aspect ratio is kept. For
     * example, 1200x800 gives ratio min(0.25, 0.375) = 0.25 and 300x200, while a smaller 150x100
     * gives ratio 2 and is enlarged to 300x200.
     */
    public Bitmap scaleDown(Bitmap realImage, float maxImageSize, boolean filter) {
        // Math.min picks the ratio of the longer side, so neither side goes past maxImageSize.
        float ratio = Math.min(maxImageSize / realImage.getWidth(), maxImageSize / realImage.getHeight());

        int width = Math.round(ratio * realImage.getWidth());
        int height = Math.round(ratio * realImage.getHeight());

        return Bitmap.createScaledBitmap(realImage, width, height, filter);
    }
}

/*
 * Shows one stored match on two tabs: a data tab that lists the match's events in sections by
 * part, and a stats tab, for premium users only, whose two spinners pick the kind of stat and the
 * team or one player. onCreate loads the match by the intent's "matchId", binds the views and
 * fills both spinners, and opens a blocking progress dialog when a match was found. onResume
 * registers on EventBus and asks ApiManager for the match stats while that dialog shows. A
 * "statsOk" success event closes the dialog and builds both lists, and later spinner picks rebuild
 * the stats list through the shared fields selectedStat and selectedStatItem.
 */
package com.obmero.personalstats.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obmero.personalstats.R;
import com.obmero.personalstats.adapters.StatsAdapter;
import com.obmero.personalstats.components.MatchEventsSection;
import com.obmero.personalstats.events.ErrorEvent;
import com.obmero.personalstats.events.SuccessEvent;
import com.obmero.personalstats.helpers.ChartGenerator;
import com.obmero.personalstats.model.Action;
import com.obmero.personalstats.model.EventStat;
import com.obmero.personalstats.model.Match;
import com.obmero.personalstats.model.Player;
import com.obmero.personalstats.model.RealmManager;
import com.obmero.personalstats.model.StatsRow;
import com.obmero.personalstats.model.Team;
import com.obmero.personalstats.network.ApiManager;
import com.obmero.personalstats.utils.Helpers;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MatchDetailActivity extends AppCompatActivity {

    @BindView(R.id.menuLL)
    LinearLayout menuLL;
    @BindView(R.id.buttonData)
    Button buttonData;
    @BindView(R.id.buttonStats)
    Button buttonStats;
    @BindView(R.id.dataRL)
    RelativeLayout dataRL;
    @BindView(R.id.statsRL)
    RelativeLayout statsRL;
    @BindView(R.id.spinnerStat)
    Spinner spinnerStat;
    @BindView(R.id.spinnerStatsItem)
    Spinner spinnerStatsItem;
    @BindView(R.id.statsTopLabel)
    TextView statsTopLabel;
    @BindView(R.id.statsRecyclerView)
    RecyclerView statsRecyclerView;

    @BindView(R.id.eventsRecyclerView)
    RecyclerView eventsRecyclerView;

    /**
     * Stays null when the intent has no "matchId" or no stored match has that id; then no dialog
     * opens, no stats are requested and the share item is hidden.
     */
    Match match = null;
    ArrayList<String> statsArr = new ArrayList<String>();
    /**
     * Index into statsArr, whose order is set by buildStatsArray: 0 picks minutes, 1 picks events.
     */
    Integer selectedStat = 0;

    ArrayAdapter<String> statsSpinnerAdapter;

    ArrayList<String> statsItemArr = new ArrayList<String>();
    /**
     * 0 means the whole team; n above 0 means player n-1 of getPlayersList, because
     * buildStatsItemArray puts the team label first.
     */
    Integer selectedStatItem = 0;
    ArrayAdapter<String> statsItemSpinnerAdapter;

    ProgressDialog progress;

    private Menu mOptionsMenu;
    private StatsAdapter mAdapter;
    private SectionedRecyclerViewAdapter sectionAdapter;
    private ArrayList<StatsRow> statsRows = new ArrayList<StatsRow>();

    /**
     * Each spinner reports one selection on its own once its adapter is set; these flags let that
     * first call through without loading stats, since the match data may not have arrived yet.
     */
    private Boolean mIsStatsSpinnerFirstCall = true;
    private Boolean mIsStatsItemSpinnerFirstCall = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_match_detail);
        ButterKnife.bind(this);

        if (getIntent().hasExtra("matchId")) {
            Integer id = getIntent().getIntExtra("matchId", -1);
            ArrayList<Match> list = RealmManager.getInstance(this).getMatch(id);
            // Only the first match in the returned list is used.
            if (RealmManager.getInstance(this).getMatch(id).size() > 0) {
                match = list.get(0);
            }
        }

        buttonData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen tab takes the first color and the other tab the second; INVISIBLE
                // rather than GONE keeps both layouts' space.
                buttonData.setBackgroundColor(Color.parseColor("#63d8c5"));
                buttonStats.setBackgroundColor(Color.parseColor("#102540"));
                dataRL.setVisibility(View.VISIBLE);
                statsRL.setVisibility(View.INVISIBLE);
            }
        });

        final MatchDetailActivity act = this;
        buttonStats.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Users without premium are sent to PremiumActivity and the tabs stay as they
                // were.
                if (! RealmManager.getInstance(act).getUser().userIsPremium()) {
                    Intent intent = new Intent(act, PremiumActivity.class);
                    startActivity(intent);
                } else {
                    buttonStats.setBackgroundColor(Color.parseColor("#63d8c5"));
                    buttonData.setBackgroundColor(Color.parseColor("#102540"));
                    dataRL.setVisibility(View.INVISIBLE);
                    statsRL.setVisibility(View.VISIBLE);
                }
            }
        });

        // Creates the spinner adapters; the layout listeners below read the spinners' selected
        // views.
        initScreen();

        // Runs on every layout pass and casts the selected view to TextView, which the
        // simple_spinner_item layout set in setUpStatsItemSpinner supplies.
        spinnerStatsItem.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Access your TextView here...
                ((TextView) spinnerStatsItem.getSelectedView()).setTextColor(Color.WHITE);
            }
        });
        spinnerStat.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Access your TextView here...
                ((TextView) spinnerStat.getSelectedView()).setTextColor(Color.WHITE);
            }
        });

        // Not cancelable, so the screen stays blocked until a success or error event dismisses it;
        // onResume treats a showing dialog as a stats request still to be made.
        if (match != null) {
            progress = new ProgressDialog(this);
            progress.setTitle("Loading");
            progress.setCancelable(false);
            progress.show();
        }
    }

    /**
     * Builds one section per part: part index ii collects the events whose part number is ii+1, so
     * a match with 2 parts gets the sections for parts 1 and 2, and an event with a part number
     * above the part count lands in no section.
     */
    void loadEventsAdapter() {
        sectionAdapter = new SectionedRecyclerViewAdapter();

        // Reads the match from Realm again by id instead of using the field, so the events include
        // what the stats request stored.
        ArrayList<Match> list = RealmManager.getInstance(this).getMatch(match.getId());
        Match matchToUse = list.get(0);

        Team team = RealmManager.getInstance(this).getSelectedTeam();

        Realm realm = Realm.getDefaultInstance();

        // Both actions are looked up for the selected team's sport; an event is matched to them by
        // comparing its id with the action id.
        Action playerInAction = realm.where(Action.class).equalTo("sportId", team.getSportId()).and().equalTo("name", "JUGADOR_ENTRA").findAll().first();
        Action playerOutAction = realm.where(Action.class).equalTo("sportId", team.getSportId()).and().equalTo("name", "JUGADOR_SURT").findAll().first();

        // The full event list is scanned once per part.
        for (int ii=0; ii<matchToUse.getParts().size(); ii++) {
            ArrayList<EventStat> thisList = new ArrayList<EventStat>();
            for (EventStat e:matchToUse.getEvents()) {
                if (e.getValors().getPart() == ii+1) {
                    // Skip the initial line-up substitutions at the start of the first part
                    if (! (e.getValors().getPart() == 1 && e.getValors().getSeconds() == 0 && (e.getId().equals(playerInAction.getId()) || e.getId().equals(playerOutAction.getId())))) {
                        thisList.add(e);
                    }
                }
            }

            sectionAdapter.addSection(new MatchEventsSection(getResources().getString(R.string.Parte) + " " + String.valueOf(ii+1), thisList, this));
        }
        // Closed only after the loop, since the loop still reads the two actions.
        realm.close();
        eventsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        eventsRecyclerView.setAdapter(sectionAdapter);
    }

    /**
     * Fills the stats list from the two selections. With selectedStatItem 3, only the player at
     * index 2 of getPlayersList is charted; with 0, every player is.
     */
    void loadStats() {
        // Obtain from realm the list of players
        ArrayList<Player> playerArr = new ArrayList<Player>();
        if (selectedStatItem == 0) {
            playerArr = RealmManager.getInstance(this).getPlayersList();
        } else {
            playerArr.add(RealmManager.getInstance(this).getPlayersList().get(selectedStatItem-1));
        }

        statsRows.clear();

        // Minutes take an empty action list and the true flag; events take every action of the
        // sport except "JUGADOR_ENTRA" and "JUGADOR_SURT", with the false flag.
        if (selectedStat == 0) {
            ArrayList<Action> actionArr = new ArrayList<Action>();
            statsRows = ChartGenerator.getInstance(this).eventsChartForMatch(actionArr, playerArr, match.getId(), true);
            statsTopLabel.setText(getResources().getString(R.string.StatsMinutes));
        } else {
            Team team = RealmManager.getInstance(this).getSelectedTeam();

            Realm realm = Realm.getDefaultInstance();
            RealmResults<Action> realmActions = realm.where(Action.class).equalTo("sportId", team.getSportId()).and().notEqualTo("name", "JUGADOR_ENTRA").and().notEqualTo("name", "JUGADOR_SURT").findAll();
            ArrayList<Action> actionArr = new ArrayList<Action>(realmActions);
            statsRows = ChartGenerator.getInstance(this).eventsChartForMatch(actionArr, playerArr, match.getId(), false);
            realm.close();
            statsTopLabel.setText(getResources().getString(R.string.StatsEvents));
        }

        // A new adapter is built on each call around the list the chart generator just returned.
        mAdapter = new StatsAdapter(statsRows, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        statsRecyclerView.setLayoutManager(layoutManager);
        statsRecyclerView.setItemAnimator(new DefaultItemAnimator());
        statsRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Each setUp call must come before its build call, as the build methods call
     * notifyDataSetChanged on the adapter that setUp creates.
     */
    void initScreen() {
        setUpStatsSpinner();
        buildStatsArray();
        setUpStatsItemSpinner();
        buildStatsItemArray();
    }

    private void buildStatsArray() {
        statsArr.clear();

        statsArr.add(getString(R.string.StatsMinutes));
        statsArr.add(getString(R.string.StatsEvents));

        statsSpinnerAdapter.notifyDataSetChanged();
    }

    private void buildStatsItemArray() {
        statsItemArr.clear();

        statsItemArr.add(getString(R.string.StatsTeam));
        // Players are added in getPlayersList order after the team label, which is the order
        // loadStats uses to turn a spinner position into a player.
        for(Player p:RealmManager.getInstance(this).getPlayersList()){
            statsItemArr.add(p.getName());
        }

        statsItemSpinnerAdapter.notifyDataSetChanged();
    }

    private void setUpStatsSpinner() {
        statsSpinnerAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, statsArr);
        statsSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerStat.setAdapter(statsSpinnerAdapter);

        spinnerStat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView,
                                       int position, long id) {
                // The position check keeps selectedStat inside statsArr before it is used.
                if (mIsStatsSpinnerFirstCall == false && position < statsArr.size()) {
                    // Load stats
                    selectedStat = position;
                    loadStats();
                }

                mIsStatsSpinnerFirstCall = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
    }

    private void setUpStatsItemSpinner() {
        statsItemSpinnerAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, statsItemArr);
        statsItemSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerStatsItem.setAdapter(statsItemSpinnerAdapter);

        spinnerStatsItem.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView,
                                       int position, long id) {
                if (mIsStatsItemSpinnerFirstCall == false && position < statsItemArr.size() && position < statsItemArr.size()) {
                    // Load stats
                    selectedStatItem = position;
                    loadStats();
                }

                mIsStatsItemSpinnerFirstCall = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the register call in onResume, so events reach this activity only while it
        // is in the foreground.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        // The reply comes back only through EventBus, so it reaches this activity only while it
        // is registered, between onResume and onPause. The stats are asked for on the first resume
        // and again on a later one while the dialog still waits, as its reply may have come while
        // paused.
        if (progress != null && progress.isShowing()) {
            // Stats can only be requested while a match is loaded, since the dialog is opened only
            // then.
            ApiManager.getInstance(this).getMatchStats(match.getId());
        }
    }

    /**
     * ThreadMode.MAIN delivers on the UI thread, so the dialog and lists can be touched here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSuccessEvent(SuccessEvent successEvent) {
        if (successEvent.object instanceof String) {
            // Only the "statsOk" String payload acts; any other success payload is ignored and the
            // dialog keeps showing.
            if (successEvent.object == "statsOk") {
                progress.dismiss();
                // Uses the current spinner state, which on first load is team minutes (0 and 0).
                loadStats();
                loadEventsAdapter();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onErrorEvent(ErrorEvent errorEvent) {
        // Any error event closes the dialog and shows a generic alert.
        progress.dismiss();
        Helpers.showErrorAlert(this, "Error");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reuses the player detail menu; only its share item is adjusted.
        getMenuInflater().inflate(R.menu.menu_player_detail, menu);

        mOptionsMenu = menu;
        MenuItem mi = mOptionsMenu.findItem(R.id.share);
        mi.setVisible(true);
        // With no match there is nothing to share, so the item is hidden.
        if (match == null) {
            mi.setVisible(false);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.share) {
            // Sharing is premium only, like the stats tab.
            if (! RealmManager.getInstance(this).getUser().userIsPremium()) {
                startActivity(new Intent(this, PremiumActivity.class));
            } else {
                Intent intent = new Intent(this, ShareStatsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Passes the id under the same "matchId" key this activity reads.
                intent.putExtra("matchId", match.getId());
                startActivity(intent);
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}

/*
 * Shows live data for the match whose id LiveActivity holds, in two panels toggled by buttons:
 * events grouped by match part, and a stats table that only premium users can open. Two spinners
 * choose what the table shows: minutes or events, and the whole team or one player. onCreateView
 * sets up the spinners and starts a 10-second CountDownTimer that saves the elapsed time, rebuilds
 * both lists and restarts itself. onResume registers with EventBus, restarts the timer and
 * reloads; onPause undoes both. SuccessEvent and ErrorEvent close the progress dialog, and the
 * host must implement OnFragmentInteractionListener.
 */
package com.obmero.personalstats.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.obmero.personalstats.activities.LiveActivity;
import com.obmero.personalstats.activities.PremiumActivity;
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
import com.obmero.personalstats.utils.Helpers;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiveMatchDataFragment extends Fragment {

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
    ArrayAdapter<String> statsSpinnerAdapter;
    ArrayList<String> statsArr = new ArrayList<>();
    /**
     * Index into statsArr: 0 shows minutes per player and 1 shows event counts, matching the order
     * that buildStatsArray adds them.
     */
    Integer selectedStat = 0;

    @BindView(R.id.statsTopLabel)
    TextView statsTopLabel;

    @BindView(R.id.spinnerStatsItem)
    Spinner spinnerStatsItem;

    ArrayAdapter<String> statsItemSpinnerAdapter;
    ArrayList<String> statsItemArr = new ArrayList<>();
    /**
     * Index into statsItemArr: 0 is the whole team, and n ≥ 1 is the player at index n-1 of
     * getPlayersList.
     */
    Integer selectedStatItem = 0;

    @BindView(R.id.statsRecyclerView)
    RecyclerView statsRecyclerView;

    private StatsAdapter mAdapter;
    /**
     * loadStats reassigns this to the list ChartGenerator returns, so its clear() only empties the
     * previous list.
     */
    private ArrayList<StatsRow> statsRows = new ArrayList<>() ;
    Match match;
    private SectionedRecyclerViewAdapter sectionAdapter;

    /**
     * Restarts itself from onFinish, so it acts as a repeating 10-second tick until onPause
     * cancels it.
     */
    CountDownTimer updateTimer;

    @BindView(R.id.eventsRecyclerView)
    RecyclerView eventsRecyclerView;

    /**
     * Created only when match is non-null; both EventBus handlers dismiss it.
     */
    ProgressDialog progress;

    /**
     * A Spinner reports its initial selection through onItemSelected. These flags swallow that
     * first callback so the stats are not reloaded before the user picks anything.
     */
    private Boolean mIsStatsSpinnerFirstCall = true;
    private Boolean mIsStatsItemSpinnerFirstCall = true;

    private OnFragmentInteractionListener mListener;

    public LiveMatchDataFragment() {
        // Required empty public constructor
    }

    public static LiveMatchDataFragment newInstance(String param1, String param2) {
        return new LiveMatchDataFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_match_data, container, false);
        ButterKnife.bind(this, view);

        // Held in a final local so the timer callbacks can read matchId and totalSeconds without
        // calling getActivity.
        final LiveActivity act = (LiveActivity)getActivity();
        ArrayList<Match> ma = RealmManager.getInstance(getActivity()).getMatch(act.matchId);
        // Takes the first match for the id; an empty result throws IndexOutOfBoundsException here.
        match = ma.get(0);

        // Swaps the two button colours and panel visibility. INVISIBLE keeps the hidden panel's
        // layout space.
        buttonData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buttonData.setBackgroundColor(Color.parseColor("#63d8c5"));
                buttonStats.setBackgroundColor(Color.parseColor("#102540"));
                dataRL.setVisibility(View.VISIBLE);
                statsRL.setVisibility(View.INVISIBLE);
            }
        });
        buttonStats.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Non-premium users are sent to PremiumActivity, and the stats panel stays hidden.
                if(!RealmManager.getInstance(getActivity()).getUser().userIsPremium()){
                    Intent i = new Intent(getActivity(),PremiumActivity.class);
                    startActivity(i);
                } else {
                    buttonStats.setBackgroundColor(Color.parseColor("#63d8c5"));
                    buttonData.setBackgroundColor(Color.parseColor("#102540"));
                    dataRL.setVisibility(View.INVISIBLE);
                    statsRL.setVisibility(View.VISIBLE);
                }
            }
        });

        // Sets up the spinners' adapters and content before the layout listeners below read their
        // selected views.
        initScreen();

        // Runs on every layout pass, because the spinner re-creates its selected view and would
        // otherwise lose the white text colour.
        spinnerStatsItem.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ((TextView)spinnerStatsItem.getSelectedView()).setTextColor(Color.WHITE);
            }
        });
        spinnerStat.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ((TextView)spinnerStat.getSelectedView()).setTextColor(Color.WHITE);
            }
        });

        if (match != null) {
            progress = new ProgressDialog(getActivity());
            progress.setTitle("Loading");
            progress.setCancelable(false);
        }

        // Every 10 seconds store the elapsed match time and refresh the data
        updateTimer = new CountDownTimer(10000, 100) {
            public void onTick(long millisUntilFinished) {

            }
            // Re-reads the match from Realm instead of using the field, stores LiveActivity's
            // running seconds on it, refreshes both lists and restarts. onTick does nothing.
            public void onFinish() {
                ArrayList<Match> ma = RealmManager.getInstance(act).getMatch(act.matchId);
                Match m = ma.get(0);
                RealmManager.getInstance(act).setMatchTotalSeconds(act.totalSeconds,m);
                loadStats();
                loadEventsAdapter();
                updateTimer.start();
            }
        }.start();

        // Only the stats are loaded here; the events list is first built in onResume.
        loadStats();

        return view;
    }

    void loadEventsAdapter(){
        // Rebuilds the sectioned adapter from scratch on each call instead of updating the old
        // one.
        sectionAdapter = new SectionedRecyclerViewAdapter();
        ArrayList<Match> ma = RealmManager.getInstance(getActivity()).getMatch(match.getId());
        Match m = ma.get(0);

        Team selTeam = RealmManager.getInstance(getActivity()).getSelectedTeam();
        Realm realm = Realm.getDefaultInstance();
        // Relies on the team's sport having both named actions and on a team being selected. The
        // Realm stays open until after the loop because these objects are read inside it.
        Action enterAction = realm.where(Action.class).equalTo("sportId",selTeam.getSportId()).and().equalTo("name","JUGADOR_ENTRA").findAll().first();
        Action exitAction = realm.where(Action.class).equalTo("sportId",selTeam.getSportId()).and().equalTo("name","JUGADOR_SURT").findAll().first();

        // Parts are numbered from 1, so loop index i gathers the events of part i+1. For example,
        // 2 parts give sections labelled with the Parte string plus " 1" and " 2". Each pass scans
        // every match event.
        for (Integer i =0; i < m.getParts().size();i++){
            RealmList<EventStat> matchEvents = m.getEvents();
            ArrayList<EventStat> partEvents = new ArrayList<>();
            for (EventStat e : matchEvents) {

                // An event whose part is 0 or greater than the number of parts lands in no
                // section.
                if (e.getValors().getPart() == i+1) {
                    // Skip the players entering or leaving at the very start of the match
                    if (e.getValors().getPart() == 1 && e.getValors().getSeconds() == 0 && (e.getId().equals(enterAction.getId()) || e.getId().equals(exitAction.getId()))){
                        continue;
                    }
                    partEvents.add(e);
                }
            }
            sectionAdapter.addSection(new MatchEventsSection(getActivity().getResources().getString(R.string.Parte) + " " + String.valueOf(i+1), partEvents,getActivity()));

        }
        realm.close();

        eventsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        eventsRecyclerView.setAdapter(sectionAdapter);

    }

    /**
     * With selectedStatItem 2, only getPlayersList().get(1) is charted. This works because
     * buildStatsItemArray put that player at spinner index 2, and it depends on the list order
     * staying the same.
     */
    void loadStats() {
            ArrayList<Player> players = new ArrayList<>();
            if (selectedStatItem == 0) {
                players = RealmManager.getInstance(getActivity()).getPlayersList();
            } else {
                players.add(RealmManager.getInstance(getActivity()).getPlayersList().get(selectedStatItem-1));
            }

            statsRows.clear();
            if (selectedStat == 0) {
                // Minutes mode passes an empty action list and the true flag to ChartGenerator.
                statsRows = ChartGenerator.getInstance(getActivity()).eventsChartForMatch(new ArrayList<Action>(),players,match.getId(),true);
                statsTopLabel.setText(getResources().getString(R.string.StatsMinutes));
            } else {
                Team selTeam = RealmManager.getInstance(getActivity()).getSelectedTeam();
                Realm realm = Realm.getDefaultInstance();
                // Events mode charts every action of the team's sport except JUGADOR_ENTRA and
                // JUGADOR_SURT.
                RealmResults<Action> actionResults = realm.where(Action.class).equalTo("sportId", selTeam.getSportId())
                        .and().notEqualTo("name", "JUGADOR_ENTRA").and().notEqualTo("name", "JUGADOR_SURT").findAll();
                ArrayList<Action> actions = new ArrayList<Action>(actionResults);
                statsRows = ChartGenerator.getInstance(getActivity()).eventsChartForMatch(actions,players,match.getId(),false);
                // Closed only after ChartGenerator has used the copied actions, which still refer
                // to Realm-managed objects.
                realm.close();
                statsTopLabel.setText(getResources().getString(R.string.StatsEvents));
            }

        // A new adapter is built each time because statsRows now points to a different list than
        // the old adapter holds.
        mAdapter = new StatsAdapter(statsRows, getActivity());
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        statsRecyclerView.setLayoutManager(layoutManager);
        statsRecyclerView.setItemAnimator(new DefaultItemAnimator());
        statsRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Each setUp call must come before its matching build call, because the build step calls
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
        // Entry 0 is the team label and the players follow in getPlayersList order, giving the
        // index offset that loadStats undoes.
        statsItemArr.add(getString(R.string.StatsTeam));
        ArrayList<Player> players = RealmManager.getInstance(getActivity()).getPlayersList();
        for (Player p : players) {
            statsItemArr.add(p.getName());
        }
        statsItemSpinnerAdapter.notifyDataSetChanged();
    }

    private void setUpStatsSpinner() {
        statsSpinnerAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, statsArr);
        statsSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerStat.setAdapter(statsSpinnerAdapter);
        spinnerStat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!LiveMatchDataFragment.this.mIsStatsSpinnerFirstCall) {
                    // Ignores positions beyond the current list, for example while the list is
                    // being rebuilt.
                    if (position < statsArr.size()) {
                        selectedStat = position;
                        loadStats();
                    }
                }

                // Cleared on every call, so only the very first callback is skipped.
                mIsStatsSpinnerFirstCall = false;

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void setUpStatsItemSpinner() {
        statsItemSpinnerAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, statsItemArr);
        statsItemSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerStatsItem.setAdapter(statsItemSpinnerAdapter);
        spinnerStatsItem.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!LiveMatchDataFragment.this.mIsStatsItemSpinnerFirstCall){
                    if (position < statsItemArr.size()) {
                        if (position < statsItemArr.size()) {
                            selectedStatItem = position;
                            loadStats();
                        }
                    }
                }
                mIsStatsItemSpinnerFirstCall = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast at attach time when the host activity does not implement the listener
        // interface.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        this.updateTimer = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with register in onResume, because EventBus rejects registering the same
        // subscriber twice. Cancelling stops the timer from writing match time while the fragment
        // is not visible.
        EventBus.getDefault().unregister(this);
        this.updateTimer.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        // start() begins a full 10-second countdown again, not from where it was cancelled.
        this.updateTimer.start();
        loadStats();
        loadEventsAdapter();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSuccessEvent(SuccessEvent event) {
        if (event.object instanceof String) {
            // Only the statsOk payload triggers the reload; other payloads are ignored.
            if (event.object == "statsOk") {
                progress.dismiss();
                loadStats();
                loadEventsAdapter();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onErrorEvent(ErrorEvent event) {
        // Any ErrorEvent shows the same generic alert, whatever its payload.
        progress.dismiss();

        Helpers.showErrorAlert(getActivity(), "Error");
    }

    /**
     * Implemented by the host activity; onAttach requires it.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}

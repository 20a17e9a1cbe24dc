/*
 * Lists the matches of the selected season and competition and offers two spinners for changing
 * that selection. The selected season and competition ids are kept in RealmManager. initScreen
 * reads them back, fills the spinners, moves each spinner to the matching entry and reloads
 * matchList from getMatchesList in reversed order. Each spinner ends with one extra "new" entry
 * that asks MainActivity to create a season or competition instead of selecting one. Each listener
 * skips its first onItemSelected call, so the selection that setAdapter and setSelection cause
 * during setup does not count as a user choice.
 */
package com.obmero.personalstats.fragments;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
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
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obmero.personalstats.R;
import com.obmero.personalstats.activities.MainActivity;
import com.obmero.personalstats.adapters.PartidosAdapter;
import com.obmero.personalstats.model.Campeonato;
import com.obmero.personalstats.model.Match;
import com.obmero.personalstats.model.RealmManager;
import com.obmero.personalstats.model.Temporada;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PartidosFragment extends Fragment {

    private PartidosAdapter mAdapter;
    /**
     * The adapter is built over this same list object, so the code clears and refills it in place
     * and never replaces it.
     */
    private List<Match> matchList = new ArrayList<>();

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.spinnerTemporada)
    Spinner spinnerTemporada;
    ArrayAdapter<String> temporadasSpinnerAdapter;
    /**
     * Display strings hold one season name per entry of temporadasArrObj, in the same order, plus
     * a trailing "new season" entry. With 3 seasons there are 4 strings, and position 3 is the
     * create item.
     */
    ArrayList<String> temporadasArr = new ArrayList();
    Integer selectedTemporadaId = -1;
    ArrayList<Temporada> temporadasArrObj = new ArrayList<>();

    @BindView(R.id.spinnerCompeticion)
    Spinner spinnerCompeticion;
    ArrayAdapter<String> campeonatosSpinnerAdapter;
    /**
     * Same layout as the season lists: one name per Campeonato, in order, followed by a "new
     * competition" entry.
     */
    ArrayList<String> campeonatosArr = new ArrayList();
    Integer selectedCampeonatoId = -1;
    ArrayList<Campeonato> campeonatosArrObj = new ArrayList<>();

    @BindView(R.id.noMatchesView)
    LinearLayout noMatchesView;

    /**
     * Each flag is true until its spinner's listener runs once; after that, every selection is
     * treated as a user choice.
     */
    private Boolean mIsTemporadasSpinnerFirstCall = true;
    private Boolean mIsCampeonatosSpinnerFirstCall = true;

    public static PartidosFragment newInstance(String param1, String param2) {
        return new PartidosFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // initScreen also runs from onCreateView, so on first display the lists are loaded twice.
        initScreen();
        ( (MainActivity) getActivity() ).setTitle(getString(R.string.TabPartidos));
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_partidos, container, false);
        ButterKnife.bind(this, view);

        // The adapter must exist before initScreen, which calls mAdapter.notifyDataSetChanged.
        mAdapter = new PartidosAdapter(matchList, getActivity(), itemClickListener);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        initScreen();

        // Runs on every layout pass, so the selected text stays white after each reselection. The
        // cast depends on simple_spinner_item being a TextView. A spinner without an adapter has no
        // selected view.
        spinnerTemporada.getViewTreeObserver().addOnGlobalLayoutListener(new
                                                              ViewTreeObserver.OnGlobalLayoutListener() {
                                                                  @Override
                                                                  public void onGlobalLayout() {
                                                                      TextView selectedText = (TextView)spinnerTemporada.getSelectedView();
                                                                      if (selectedText != null)
                                                                          selectedText.setTextColor(Color.WHITE);
                                                                  }
                                                              });

        spinnerCompeticion.getViewTreeObserver().addOnGlobalLayoutListener(new
                                                                         ViewTreeObserver.OnGlobalLayoutListener() {
                                                                             @Override
                                                                             public void onGlobalLayout() {
                                                                                 TextView selectedText = (TextView)spinnerCompeticion.getSelectedView();
                                                                                 if (selectedText != null)
                                                                                     selectedText.setTextColor(Color.WHITE);
                                                                             }
                                                                         });

        return view;
    }

    /**
     * If the team has no selected season (-1), nothing is loaded. If the season has no selected
     * competition, the competition spinner is not set up, the match list is untouched and
     * switchViews does not run, so visibilities stay as the layout set them. Each setUp call comes
     * before the matching build call because build notifies the adapter that setUp creates.
     * Selection comes last because it searches the freshly built object lists.
     */
    void initScreen(){
        //Bring data from realm
        if (RealmManager.getInstance(getActivity()).getSelectedTeam().getSelectedTemporada() != -1)
        {
            setUpTemporadasSpinner();
            buildTemporadasArray();
            selectTemporadaInSpinner();

            if (RealmManager.getInstance(getActivity()).getSelectedTemporada().getSelectedCampeonato() != -1)
            {
                setUpCampeonatosSpinner();
                buildCampeonatosArray();
                selectCampeonatoInSpinner();

                matchList.clear();
                ArrayList<Match> arrMatches = RealmManager.getInstance(getActivity()).getMatchesList();
                // The matches are shown in the reverse of the order getMatchesList returns them.
                Collections.reverse(arrMatches);
                matchList.addAll(arrMatches);
                mAdapter.notifyDataSetChanged();

                switchViews();
            }
        }

    }

    /**
     * INVISIBLE hides a view but keeps its layout space, so both views stay measured.
     */
    void switchViews(){
        if (matchList.size() == 0)
        {
            noMatchesView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.INVISIBLE);
        }
        else
        {
            noMatchesView.setVisibility(View.INVISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Every entry is checked, and the selected id is read again from RealmManager on each pass.
     * For ids [4, 7, 9] with 7 selected, this calls setSelection(1). If no id matches, the spinner
     * keeps its current position.
     */
    private void selectTemporadaInSpinner() {
        for (int i = 0 ; i < temporadasArrObj.size(); i++) {

            Integer t = RealmManager.getInstance(getActivity()).getSelectedTeam().getSelectedTemporada();
            if (temporadasArrObj.get(i).getId().equals(t)) {
                spinnerTemporada.setSelection(i);
            }
        }
    }

    /**
     * Besides moving the spinner, this records the matching id in selectedCampeonatoId.
     */
    private void selectCampeonatoInSpinner() {
        for (int i = 0 ; i < campeonatosArrObj.size(); i++) {

            Integer c = RealmManager.getInstance(getActivity()).getSelectedTemporada().getSelectedCampeonato();

            if (campeonatosArrObj.get(i).getId().equals(c)) {
                spinnerCompeticion.setSelection(i);
                selectedCampeonatoId = campeonatosArrObj.get(i).getId();
            }
        }
    }

    /**
     * temporadasSpinnerAdapter must already exist. temporadasArr is cleared in place because the
     * ArrayAdapter wraps that list, while temporadasArrObj is simply replaced with the fresh
     * result.
     */
    private void buildTemporadasArray() {

        temporadasArr.clear();
        temporadasArrObj =  RealmManager.getInstance(getActivity()).getTemporadasList();

        for (Temporada temporada: temporadasArrObj) {
            temporadasArr.add(temporada.getName());
        }
        temporadasArr.add(getString(R.string.NewSeasonDropdown));
        temporadasSpinnerAdapter.notifyDataSetChanged();
    }

    private void buildCampeonatosArray() {
        // initScreen sets the spinner up only for a season with a competition.
        if (campeonatosSpinnerAdapter == null) {
            setUpCampeonatosSpinner();
        }

        // Cleared in place because campeonatosSpinnerAdapter wraps this list; the trailing "new
        // competition" entry keeps indexes below size-1 aligned with campeonatosArrObj.
        campeonatosArr.clear();
        campeonatosArrObj =  RealmManager.getInstance(getActivity()).getCampeonatosList();

         for (Campeonato campeonato: campeonatosArrObj) {
            campeonatosArr.add(campeonato.getName());
        }
         campeonatosArr.add(getString(R.string.NewCompetitionDropdown));
        campeonatosSpinnerAdapter.notifyDataSetChanged();

    }

    public void onButtonPressed(Uri uri) {

    }

    /**
     * The position indexes matchList, which is the same list the adapter shows.
     */
    private PartidosAdapter.OnItemClickListener itemClickListener = new PartidosAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            ( (MainActivity) getActivity() ).partidoDetail(matchList.get(position));
        }
    };

    /**
     * Each call creates a new adapter over temporadasArr and replaces the spinner's listener.
     */
    private void setUpTemporadasSpinner() {
        temporadasSpinnerAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, temporadasArr);

        temporadasSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerTemporada.setAdapter(temporadasSpinnerAdapter);


        spinnerTemporada.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent,
                                       View view, int position, long id) {

                if (!mIsTemporadasSpinnerFirstCall) {

                    // Positions below size-1 are real seasons, and the last one is the create
                    // entry. With 3 seasons, positions 0-2 select and position 3 creates.
                    if (position < temporadasArr.size()-1) {
                        selectedTemporadaId = temporadasArrObj.get(position).getId();
                        // The choice is stored in RealmManager first, because the competition and
                        // match lists below are read back from RealmManager.
                        RealmManager.getInstance(getActivity()).setSelectedTemporada(temporadasArrObj.get(position).getId());

                        buildCampeonatosArray();

                        // If the chosen season has no competitions, the competition spinner shows
                        // only its create entry, and the match list and view visibilities stay as
                        // they were.
                        if (campeonatosArrObj.size() > 0) {
                            selectCampeonatoInSpinner();

                            matchList.clear();
                            ArrayList<Match> arrMatches = RealmManager.getInstance(getActivity()).getMatchesList();
                            Collections.reverse(arrMatches);
                            matchList.addAll(arrMatches);

                            mAdapter.notifyDataSetChanged();

                            switchViews();
                        }
                    }
                    else {
                        // Last item: create a new season
                        ((MainActivity) getActivity()).createTemporada();
                    }
                }

                // Cleared after the first call whether or not that call acted.
                mIsTemporadasSpinnerFirstCall = false;
            }
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void setUpCampeonatosSpinner(){
        campeonatosSpinnerAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, campeonatosArr);


        campeonatosSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCompeticion.setAdapter(campeonatosSpinnerAdapter);


        spinnerCompeticion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent,
                                       View view, int position, long id) {

                if (!mIsCampeonatosSpinnerFirstCall) {

                    // Positions below size-1 map to campeonatosArrObj, and the last position is
                    // the create entry.
                    if (position < campeonatosArr.size()-1) {
                        selectedCampeonatoId = campeonatosArrObj.get(position).getId();
                        RealmManager.getInstance(getActivity()).setSelectedCompetition(selectedCampeonatoId);

                        matchList.clear();
                        ArrayList<Match> arrMatches = RealmManager.getInstance(getActivity()).getMatchesList();
                        Collections.reverse(arrMatches);
                        matchList.addAll(arrMatches);

                        mAdapter.notifyDataSetChanged();

                        switchViews();
                    }
                    else {
                        // Last item: create a new competition
                        ((MainActivity) getActivity()).createCampeonato();
                    }
                }
                // As with seasons, only the first callback is skipped.
                mIsCampeonatosSpinnerFirstCall = false;
            }
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }


}

/*
 * Shows the lineup of the match that the host activity has open, split into two sections. Each
 * time the fragment resumes, it reads that match from RealmManager using the activity's matchId.
 * It sorts every Status in the lineup by its stat value into one of two lists and puts them in a
 * freshly built sectioned adapter. ButterKnife binds recyclerView in onCreateView, and
 * loadPlayersAdapter depends on that bind having happened.
 */
package com.obmero.personalstats.fragments;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obmero.personalstats.R;
import com.obmero.personalstats.activities.LiveActivity;
import com.obmero.personalstats.components.LiveMatchAlineacioSection;
import com.obmero.personalstats.model.Match;
import com.obmero.personalstats.model.RealmManager;
import com.obmero.personalstats.model.Status;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.util.ArrayList;

public class LiveMatchPlayersFragment extends Fragment {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    Integer matchId = -1;

    private SectionedRecyclerViewAdapter sectionAdapter;

    /**
     * Both parameters are ignored and no arguments Bundle is set, so the fragment takes its match
     * id from the host activity instead.
     */
    public static LiveMatchPlayersFragment newInstance(String param1, String param2) {
        return new LiveMatchPlayersFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        // The adapter is rebuilt from Realm on every resume, so lineup changes made while the
        // fragment was hidden show up when it returns.
        loadPlayersAdapter();
        super.onResume();
    }

    public void loadPlayersAdapter()
    {
        // The host must be a LiveActivity, or this cast throws ClassCastException.
        LiveActivity ac = (LiveActivity) getActivity();
        // Only the first entry that getMatch returns for the activity's matchId is used.
        Match m = RealmManager.getInstance(getActivity()).getMatch(ac.matchId).get(0);

        sectionAdapter = new SectionedRecyclerViewAdapter();

        ArrayList<Status> jugando = new ArrayList<>();
        ArrayList<Status> hicieronAparicion = new ArrayList<>();

        // A stat of 0 goes to the first section and a stat of 1 to the second; any other value,
        // such as 2, lands in neither list and is not shown.
        for (Status s: m.getAlineacio()) {
            if (s.getStat() == 0) {
                jugando.add(s);
            } else if (s.getStat() == 1) {
                hicieronAparicion.add(s);
            }
        }

        // The playing section is added first so it appears above the second one; each section also
        // gets this fragment and the match id.
        sectionAdapter.addSection(new LiveMatchAlineacioSection(getResources().getString(R.string.LivePlaying), jugando, getActivity(), this, ac.matchId));
        sectionAdapter.addSection(new LiveMatchAlineacioSection(getResources().getString(R.string.LiveNotPlaying), hicieronAparicion, getActivity(), this, ac.matchId));

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(sectionAdapter);

        // Data is refreshed after the new adapter is attached.
        sectionAdapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_match_players, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}

/*
 * Lists the selected team's actions in a RecyclerView and sends a tapped action to
 * MainActivity.editAction. onCreateView builds the adapter over the shared actionList and then
 * fills it through initScreen. onResume refills it and sets the activity title. The adapter holds
 * the same list instance, so the list is cleared and refilled in place and then
 * notifyDataSetChanged is called, never replaced.
 */
package com.obmero.personalstats.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obmero.personalstats.R;
import com.obmero.personalstats.activities.MainActivity;
import com.obmero.personalstats.adapters.ActionsAdapter;
import com.obmero.personalstats.model.Action;
import com.obmero.personalstats.model.RealmManager;
import com.obmero.personalstats.model.Team;

import java.util.ArrayList;
import java.util.List;

public class ActionsFragment extends Fragment {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    private ActionsAdapter mAdapter;
    /**
     * Passed by reference to ActionsAdapter, so reassigning this field would leave the adapter
     * showing a stale list.
     */
    private List<Action> actionList = new ArrayList<>();

    public ActionsFragment() {
        // Empty for the fragment
    }

    /**
     * Both parameters are ignored; the result is a plain instance with no arguments bundle.
     */
    public static ActionsFragment newInstance(String param1, String param2) {

        return new ActionsFragment();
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
        super.onResume();
        // Reloads from Realm on every resume so actions changed while the fragment was paused are
        // shown.
        initScreen();
        ((MainActivity)getActivity()).setTitle(getString(R.string.TamEvents));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_actions, container, false);
        ButterKnife.bind(this, view);

        // The adapter must exist before initScreen runs, because initScreen calls
        // notifyDataSetChanged on it.
        mAdapter = new ActionsAdapter(actionList, getActivity(),itemClickListener);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        initScreen();

        return view;
    }

    void initScreen() {
        // The selected team only acts as a gate: with no team selected, the list keeps whatever it
        // held before, and the actions themselves come from getActionsList.
        Team selTeam = RealmManager.getInstance(getActivity()).getSelectedTeam();
        if (selTeam != null) {
            actionList.clear();
            actionList.addAll(RealmManager.getInstance(getActivity()).getActionsList());
            mAdapter.notifyDataSetChanged();
        }
    }

    public void onButtonPressed(Uri uri) {
    }

    private ActionsAdapter.OnItemClickListener itemClickListener = new ActionsAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            // The position indexes actionList directly with no offset, unlike the grid in
            // LiveMatchEventsFragment.
            Log.d("MACHINE", "");
            ((MainActivity)getActivity()).editAction(actionList.get(position));
        }
    };
}

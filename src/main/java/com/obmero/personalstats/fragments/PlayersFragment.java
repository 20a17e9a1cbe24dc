/*
 * Shows the selected team's players, with an empty-state view when there are none. The
 * RecyclerView adapter wraps playerList, which initScreen clears and refills from RealmManager
 * when creating the view and again on each resume. Tapping a row hands that player to MainActivity
 * for editing.
 */
package com.obmero.personalstats.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obmero.personalstats.R;
import com.obmero.personalstats.activities.MainActivity;
import com.obmero.personalstats.adapters.PlayersAdapter;
import com.obmero.personalstats.model.Player;
import com.obmero.personalstats.model.RealmManager;

import java.util.ArrayList;
import java.util.List;

public class PlayersFragment extends Fragment {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    private PlayersAdapter mAdapter;
    /**
     * Shared with mAdapter and refilled in place, so the adapter's reference stays valid.
     */
    private List<Player> playerList = new ArrayList<>();

    @BindView(R.id.noPlayersView)
    LinearLayout noPlayersView;

    public static PlayersFragment newInstance(String param1, String param2) {
        return new PlayersFragment();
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
        // This runs after super.onResume. It also ran in onCreateView, so the first display loads
        // the list twice.
        initScreen();
        ( (MainActivity) getActivity() ).setTitle(getString(R.string.TabJugadores));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_players, container, false);
        ButterKnife.bind(this, view);

        mAdapter = new PlayersAdapter(playerList, getActivity(), itemClickListener);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        // Called after the adapter is attached, because initScreen notifies mAdapter.
        initScreen();

        return view;
    }

    /**
     * When no team is selected, playerList keeps its earlier contents, but switchViews still runs
     * on whatever the list holds.
     */
    void initScreen() {

        if (RealmManager.getInstance(getActivity()).getSelectedTeam() != null) {
            playerList.clear();
            playerList.addAll(RealmManager.getInstance(getActivity()).getPlayersList());
            mAdapter.notifyDataSetChanged();
        }
        switchViews();
    }


    void switchViews() {
        // INVISIBLE keeps the hidden view's layout space.
        if (playerList.size() == 0) {
            noPlayersView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.INVISIBLE);
        } else {
            noPlayersView.setVisibility(View.INVISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    public void onButtonPressed(Uri uri) {
    }


    /**
     * The position indexes playerList, the list the adapter displays; the host must be
     * MainActivity.
     */
    private PlayersAdapter.OnItemClickListener itemClickListener = new PlayersAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            ((MainActivity) getActivity()).editPlayer(playerList.get(position));
        }
    };

}

/*
 * Shows a grid of actions during a live match, with a leading cell that starts a new action. A tap
 * on position 0 calls LiveActivity.newAction; any other position adds the matching action to the
 * match through LiveActivity.addActionToMatch. The shared actionList is loaded from
 * getAllActionsList in onCreateView and refreshed in onResume, in both cases only when a team is
 * selected.
 */
package com.obmero.personalstats.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obmero.personalstats.R;
import com.obmero.personalstats.activities.LiveActivity;
import com.obmero.personalstats.adapters.LiveMatchActionsAdapter;
import com.obmero.personalstats.model.Action;
import com.obmero.personalstats.model.RealmManager;
import com.obmero.personalstats.model.Team;

import java.util.ArrayList;
import java.util.List;

public class LiveMatchEventsFragment extends Fragment {

    @BindView(R.id.gridView)
    GridView gridView;

    private LiveMatchActionsAdapter mAdapter;
    private List<Action> actionList = new ArrayList<>();
    Integer matchId = -1;

    public LiveMatchEventsFragment() {
        // Empty for the fragment
    }

    /**
     * Both parameters are ignored.
     */
    public static LiveMatchEventsFragment newInstance(String param1, String param2) {
        return new LiveMatchEventsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_match_events, container, false);
        ButterKnife.bind(this, view);

        // Shares actionList by reference, so it is refilled in place rather than replaced.
        mAdapter = new LiveMatchActionsAdapter(actionList, getActivity(), itemClickListener);
        new LinearLayoutManager(getActivity().getApplicationContext());
        gridView.setAdapter(mAdapter);



        // With no team selected, the grid keeps only the adapter's own cells and no actions.
        Team selTeam = RealmManager.getInstance(getActivity()).getSelectedTeam();
        if (selTeam != null) {
            actionList.clear();
            actionList.addAll(RealmManager.getInstance(getActivity()).getAllActionsList());
            mAdapter.notifyDataSetChanged();
        }

        return view;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    // Position 0 is the "new action" item, the rest map to actionList shifted by one
    private LiveMatchActionsAdapter.OnItemClickListener itemClickListener = new LiveMatchActionsAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            Log.d("MACHINE", "");
            // Example: position 3 adds actionList.get(2) to the match.
            if (position == 0) {
                ((LiveActivity)getActivity()).newAction();
            } else {
                ((LiveActivity) getActivity()).addActionToMatch(actionList.get(position-1));
            }
        }
    };

    @Override
    public void onResume() {
        // Refills the list on each resume so actions stored while the fragment was paused appear
        // in the grid.
        Team selTeam = RealmManager.getInstance(getActivity()).getSelectedTeam();
        if (selTeam != null) {
            actionList.clear();
            actionList.addAll(RealmManager.getInstance(getActivity()).getAllActionsList());
            mAdapter.notifyDataSetChanged();
        }
        super.onResume();
    }
}

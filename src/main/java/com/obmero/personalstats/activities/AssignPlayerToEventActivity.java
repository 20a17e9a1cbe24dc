/*
 * Lets the user pick one player from the selected team and records that player against an action
 * already timed in a match. The launching intent supplies the action, match, part, time string and
 * seconds, each left at -1 or empty when the extra is absent. Row taps update selectedIndex, which
 * is copied into the adapter to redraw the highlight. Save turns the chosen index into a player
 * id, stores an EventStat on the local match through RealmManager, posts the same values through
 * ApiManager and closes. The delete button closes without recording anything.
 */
package com.obmero.personalstats.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obmero.personalstats.R;
import com.obmero.personalstats.adapters.AssignPlayersAdapter;
import com.obmero.personalstats.model.Action;
import com.obmero.personalstats.model.EventStat;
import com.obmero.personalstats.model.EventStatValor;
import com.obmero.personalstats.model.Match;
import com.obmero.personalstats.model.Player;
import com.obmero.personalstats.model.RealmManager;
import com.obmero.personalstats.network.ApiManager;

import java.util.ArrayList;
import java.util.List;

public class AssignPlayerToEventActivity extends AppCompatActivity {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.delete_button)
    Button deleteButton;

    @BindView(R.id.save_button)
    Button saveButton;

    private AssignPlayersAdapter mAdapter;

    /**
     * Index into playerList of the chosen row; -1 means no player is chosen, and Save then records
     * the event with no player.
     */
    int selectedIndex = -1;

    /**
     * These defaults stay only when the intent lacks the matching extra; otherwise the end of
     * onCreate overwrites them before any button can be pressed.
     */
    Integer matchId = -1;
    Integer actionId = -1;
    Integer parte = -1;
    String time = "";
    Integer seconds = -1;

    private List<Player> playerList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assign_player_to_event);

        setTitle(getString(R.string.TabJugadores));

        ButterKnife.bind(this);

        // Players are loaded only when a team is selected; otherwise the list stays empty and no
        // row can be chosen.
        if (RealmManager.getInstance(this).getSelectedTeam() != null){
            playerList.clear();
            playerList.addAll(RealmManager.getInstance(this).getPlayersList());
        }


        // The adapter reports taps through itemClickListener, which keeps selectedIndex here and
        // in the adapter in step.
        mAdapter = new AssignPlayersAdapter(playerList, this, itemClickListener, selectedIndex);
        LinearLayoutManager manager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Kept so the anonymous listener can pass the activity as a Context to the RealmManager
        // and ApiManager singletons.
        final AssignPlayerToEventActivity act = this;

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Integer playerId = null;

                // With no selection playerId stays null, and that null is what gets sent to the
                // API.
                if (selectedIndex != -1){
                    playerId = playerList.get(selectedIndex).getId();

                }


                EventStat event = new EventStat();

                // If the action is not in local storage, nothing is stored or posted and the
                // screen stays open.
                if (RealmManager.getInstance(act).getAction(actionId).size() > 0) {
                        Action action = RealmManager.getInstance(act).getAction(actionId).get(0);

                    event.setName(action.getName());
                    event.setId(action.getId());

                    EventStatValor value = new EventStatValor();
                    value.setActionId(action.getId());
                    value.setMatchId(matchId);
                    value.setPart(parte);
                    value.setTime(time);
                    value.setSeconds(seconds);

                    if (selectedIndex != -1){
                        value.setPlayer(playerId);
                    }

                    event.setValors(value);

                    // The event is stored locally only when the match exists, but the API post
                    // below runs either way.
                    if (RealmManager.getInstance(act).getMatch(matchId).size() > 0) {
                        Match match = RealmManager.getInstance(act).getMatch(matchId).get(0);
                        RealmManager.getInstance(act).addEventToMatch(event, match);
                    }

                    ApiManager.getInstance(act).postActionValue(matchId, actionId, playerId, parte, time, seconds);
                    AssignPlayerToEventActivity.this.finish();
                }
            }
        });

        // Extras are read after the listeners are attached, which works because the listeners read
        // these fields only when clicked.
        if (getIntent().hasExtra("actionId")){
            actionId = getIntent().getIntExtra("actionId", -1);
        }
        if (getIntent().hasExtra("matchId")){
            matchId = getIntent().getIntExtra("matchId", -1);
        }
        if (getIntent().hasExtra("time")){
            time = getIntent().getStringExtra("time");
        }
        if (getIntent().hasExtra("parte")){
            parte = getIntent().getIntExtra("parte", -1);
        }
        if (getIntent().hasExtra("seconds")){
            seconds = getIntent().getIntExtra("seconds", -1);
        }
    }


    private AssignPlayersAdapter.OnItemClickListener itemClickListener = new AssignPlayersAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int index) {

            // The adapter's own copy of the index decides which row is drawn as selected;
            // notifyDataSetChanged redraws every row so the old highlight clears.
            selectedIndex = index;

            mAdapter.selectedIndex = selectedIndex;
            mAdapter.notifyDataSetChanged();

        }



    };

}

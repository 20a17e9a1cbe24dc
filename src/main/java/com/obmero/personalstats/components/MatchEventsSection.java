/*
 * Supplies one titled section of a sectioned RecyclerView that lists match events with their
 * times. For each row it reads the selected team from RealmManager, finds that sport's enter and
 * exit actions in Realm, and builds the label from the event and, when the event names a stored
 * player, that player's name. An event whose id matches the enter or exit action shows a localized
 * enters or exits text in place of the event's own name.
 */
package com.obmero.personalstats.components;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obmero.personalstats.R;
import com.obmero.personalstats.model.Action;
import com.obmero.personalstats.model.EventStat;
import com.obmero.personalstats.model.Player;
import com.obmero.personalstats.model.RealmManager;
import com.obmero.personalstats.model.Team;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;
import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection;
import io.realm.Realm;

import java.util.ArrayList;

public class MatchEventsSection extends StatelessSection {

    String title;
    ArrayList<EventStat> eventList = new ArrayList<>();
    Context context;

    public MatchEventsSection(String title, ArrayList<EventStat> list, Context context) {
        super(SectionParameters.builder()
                .itemResourceId(R.layout.match_event_row)
                .headerResourceId(R.layout.section_header)
                .build());

        this.title = title;
        this.eventList = list;
        this.context = context;
    }

    @Override
    public int getContentItemsTotal() {
        return eventList.size();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new MatchEventsViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MatchEventsViewHolder itemHolder = (MatchEventsViewHolder) holder;

        Team selectedTeam = RealmManager.getInstance(context).getSelectedTeam();
        // Each bind opens a default Realm instance, closed at the end, to look up the enter and exit
        // actions for the selected team's sport.
        Realm realm = Realm.getDefaultInstance();

        // Each lookup filters by the team's sportId and a fixed action name and takes first(),
        // which throws when nothing matches, so both actions must exist for the sport. A null
        // selected team also throws here.
        Action enterAction = realm.where(Action.class).equalTo("sportId", selectedTeam.getSportId()).and().equalTo("name", "JUGADOR_ENTRA").findAll().first();
        Action exitAction = realm.where(Action.class).equalTo("sportId", selectedTeam.getSportId()).and().equalTo("name", "JUGADOR_SURT").findAll().first();

        int playerId = eventList.get(position).getValors().getPlayer();
        // A player id of -1 marks an event with no player, so the row shows only the event name
        // and time.
        if (playerId == -1) {
            itemHolder.eventTV.setText(eventList.get(position).getName());
            itemHolder.timeTV.setText(eventList.get(position).getValors().getTime());
        } else {
            // If the player is not stored in Realm, the row shows the event by its name alone.
            if (RealmManager.getInstance(context).getPlayer(playerId).size() > 0) {
                Player player = RealmManager.getInstance(context).getPlayer(playerId).get(0);

                // Event ids are compared with action ids. An event whose id equals the enter
                // action's id is labelled "<LiveEntersTheGame text> - <player name>", and any
                // other id keeps the event's own name before the player's.
                if (eventList.get(position).getId().equals(enterAction.getId())) {
                    itemHolder.eventTV.setText(context.getResources().getString(R.string.LiveEntersTheGame) + " - " + player.getName());
                } else {
                    if (eventList.get(position).getId().equals(exitAction.getId())) {
                        itemHolder.eventTV.setText(context.getResources().getString(R.string.LiveExitsTheGame) + " - " + player.getName());
                    } else {
                        itemHolder.eventTV.setText(eventList.get(position).getName() + " - " + player.getName());
                    }
                }

                itemHolder.timeTV.setText(eventList.get(position).getValors().getTime());
            } else {
                itemHolder.eventTV.setText(eventList.get(position).getName());
                itemHolder.timeTV.setText(eventList.get(position).getValors().getTime());
            }
        }
        // Closed only after the last read from the two actions, since Realm objects cannot be used
        // once their instance is closed.
        realm.close();
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new HeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        final HeaderViewHolder headerHolder = (HeaderViewHolder) holder;

        headerHolder.tvTitle.setText(title);
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvTitle;

        HeaderViewHolder(View view) {
            super(view);

            tvTitle = view.findViewById(R.id.tvTitle);
        }
    }
}

/*
 * Shows the events of one match as a list of rows, each with an event name and its time. The
 * constructor looks up the match by id through RealmManager and keeps that match's event list. The
 * RecyclerView then asks for the count, inflates one match_event_row view per visible row and
 * binds one event to each position.
 */
package com.obmero.personalstats.adapters;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obmero.personalstats.R;
import com.obmero.personalstats.model.EventStat;
import com.obmero.personalstats.model.Match;
import com.obmero.personalstats.model.RealmManager;

import java.util.List;

public class MatchEventsAdapter extends RecyclerView.Adapter<MatchEventsAdapter.MyViewHolder> {

    private List<EventStat> eventList;
    Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView timeTV, eventTV;

        public MyViewHolder(View view) {
            super(view);
            timeTV = (TextView) view.findViewById(R.id.timeTV);
            eventTV = (TextView) view.findViewById(R.id.eventTV);
        }
    }

    public MatchEventsAdapter(int matchId, Context context) {
        // Only the first result of the lookup is used, so the id must match at least one stored
        // match. An empty result fails here, before any row is shown.
        Match match = RealmManager.getInstance(context).getMatch(matchId).get(0);
        eventList = match.getEvents();
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.match_event_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final EventStat eventStat = eventList.get(position);

        holder.eventTV.setText(eventStat.getName());
        // The time text comes from the event's getValors() object, not from the event itself.
        holder.timeTV.setText(eventStat.getValors().getTime());
    }

    @Override
    public int getItemCount() {
        return eventList.size();
    }

}

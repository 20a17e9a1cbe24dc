/*
 * Holds the timeTV and eventTV views of one match_event_row, which MatchEventsSection fills with
 * an event's time and label.
 */
package com.obmero.personalstats.components;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obmero.personalstats.R;

public class MatchEventsViewHolder extends RecyclerView.ViewHolder {

    public final TextView timeTV, eventTV;

    public MatchEventsViewHolder(View view) {
        super(view);
        timeTV = view.findViewById(R.id.timeTV);
        eventTV = view.findViewById(R.id.eventTV);
    }
}

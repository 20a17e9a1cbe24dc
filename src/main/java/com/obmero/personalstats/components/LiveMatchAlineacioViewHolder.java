/*
 * Holds the views of one match_player_status_row so LiveMatchAlineacioSection can fill in the
 * player label and image and attach click handlers to the two status buttons.
 */
package com.obmero.personalstats.components;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obmero.personalstats.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class LiveMatchAlineacioViewHolder extends RecyclerView.ViewHolder {

    public TextView playerNameTV;
    public CircleImageView playerImageView;
    public Button titularButton, suplenteButton;

    public LiveMatchAlineacioViewHolder(View view) {
        super(view);

        playerNameTV = (TextView) view.findViewById(R.id.playerNameTV);
        playerImageView = (CircleImageView) view.findViewById(R.id.playerImageView);
        titularButton = (Button) view.findViewById(R.id.titularButton);
        // suplenteButton is looked up by the layout id reservaButton.
        suplenteButton = (Button) view.findViewById(R.id.reservaButton);
    }
}

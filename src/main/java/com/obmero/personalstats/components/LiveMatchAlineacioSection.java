/*
 * Supplies one titled section of a sectioned RecyclerView that lists players, each with number,
 * name, photo and a pair of titular and suplente buttons. Binding colors whichever button matches
 * the player's stored stat. A click on either button writes the new status to Realm through
 * RealmManager, posts it through ApiManager, recolors the pair, asks the owning fragment to reload
 * its players adapter and forwards the change to the hosting LiveActivity. The section keeps the
 * very list it is given, so its row count follows that list.
 */
package com.obmero.personalstats.components;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.obmero.personalstats.R;
import com.obmero.personalstats.activities.LiveActivity;
import com.obmero.personalstats.fragments.LiveMatchPlayersFragment;
import com.obmero.personalstats.helpers.ICallbacks;
import com.obmero.personalstats.helpers.Utils;
import com.obmero.personalstats.model.RealmManager;
import com.obmero.personalstats.model.Status;
import com.obmero.personalstats.network.ApiManager;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;
import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection;

import java.util.ArrayList;

public class LiveMatchAlineacioSection extends StatelessSection {

    String title;
    ArrayList<Status> statusList = new ArrayList<>();
    /**
     * Match whose player statuses are updated and posted; -1 is only the field default and the
     * constructor argument replaces it.
     */
    Integer matchId = -1;
    Context context;
    LiveMatchPlayersFragment fragment;

    /**
     * The StatelessSection parent receives the layout ids: match_player_status_row for each player
     * row and section_header for the title.
     */
    public LiveMatchAlineacioSection(String title, ArrayList<Status> list, Context context, LiveMatchPlayersFragment fragment, Integer matchId) {
        super(SectionParameters.builder()
                .itemResourceId(R.layout.match_player_status_row)
                .headerResourceId(R.layout.section_header)
                .build());

        this.title = title;
        this.statusList = list;
        this.context = context;
        this.fragment = fragment;
        this.matchId = matchId;
    }

    @Override
    public int getContentItemsTotal() {
        return statusList.size();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new LiveMatchAlineacioViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        final LiveMatchAlineacioViewHolder itemHolder = (LiveMatchAlineacioViewHolder) holder;
        final Status alinObj = statusList.get(position);
        // Label joins number and name, so number 7 and name X give "7 - X".
        itemHolder.playerNameTV.setText(alinObj.getNumber() + " - " + alinObj.getName());
        Picasso.get().load(Utils.getImageUrl(alinObj.getImage_url())).placeholder(R.drawable.avatar).into(itemHolder.playerImageView);

        /* Titular status is 0 */
        /* Suplente status is 1 */

        Integer currentStatus = alinObj.getStat();
        // A stat other than 0 or 1 sets neither color, so the buttons keep whatever colors the
        // recycled view last had. currentStatus is unboxed here, so a null stat throws a
        // NullPointerException.
        if (currentStatus == 0) {
            itemHolder.titularButton.setBackgroundColor(Color.parseColor("#63d8c5"));
            itemHolder.suplenteButton.setBackgroundColor(Color.parseColor("#102540"));
        } else if (currentStatus == 1) {
            itemHolder.suplenteButton.setBackgroundColor(Color.parseColor("#63d8c5"));
            itemHolder.titularButton.setBackgroundColor(Color.parseColor("#102540"));
        }

        // The Realm update and the post both use status 0. The buttons are recolored at once and
        // do not wait for the post's callbacks.
        itemHolder.titularButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Send post to set player status to 0
                RealmManager.getInstance(context).updateMatchLiveStatus(alinObj, 0, matchId);
                ApiManager.getInstance(context).postPlayerStatus(matchId, alinObj.getId(), 0, new ICallbacks() {
                    @Override
                    public void onResponse(String resp) {

                    }

                    @Override
                    public void onError(String message) {

                    }
                });
                itemHolder.titularButton.setBackgroundColor(Color.parseColor("#63d8c5"));
                itemHolder.suplenteButton.setBackgroundColor(Color.parseColor("#102540"));

                // Reloads the fragment's player list, then notifies the activity. getActivity must
                // return a LiveActivity or the cast throws a ClassCastException, and the fragment
                // must be attached or the call runs on null.
                fragment.loadPlayersAdapter();
                ((LiveActivity)fragment.getActivity()).sendChangeEvent(alinObj.getId(), 0);
            }
        });

        // Mirrors the titular handler, with status 1 and the two colors swapped.
        itemHolder.suplenteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Send post to set player status to 1
                RealmManager.getInstance(context).updateMatchLiveStatus(alinObj, 1, matchId);
                ApiManager.getInstance(context).postPlayerStatus(matchId, alinObj.getId(), 1, new ICallbacks() {
                    @Override
                    public void onResponse(String resp) {

                    }

                    @Override
                    public void onError(String message) {

                    }
                });
                itemHolder.suplenteButton.setBackgroundColor(Color.parseColor("#63d8c5"));
                itemHolder.titularButton.setBackgroundColor(Color.parseColor("#102540"));

                fragment.loadPlayersAdapter();
                ((LiveActivity)fragment.getActivity()).sendChangeEvent(alinObj.getId(), 1);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new HeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        // The header shows only the title passed to the constructor.
        final HeaderViewHolder headerHolder = (LiveMatchAlineacioSection.HeaderViewHolder) holder;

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

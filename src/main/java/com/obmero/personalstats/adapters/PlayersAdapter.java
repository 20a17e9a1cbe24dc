/*
 * Lists players as rows, each with a name and a circular avatar, and reports taps by position
 * through OnItemClickListener. Avatars are loaded with Picasso from the URL that Utils.getImageUrl
 * builds from the player's image path, and the avatar drawable is shown while loading. The caller
 * owns both the player list and the listener given to the constructor.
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

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.obmero.personalstats.R;
import com.obmero.personalstats.helpers.Utils;
import com.obmero.personalstats.model.Player;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class PlayersAdapter extends RecyclerView.Adapter<PlayersAdapter.MyViewHolder> {

    private List<Player> playerList;
    Context context;

    public OnItemClickListener listener = null;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView playerNameTV;
        public CircleImageView playerImageView;

        public MyViewHolder(View view) {
            super(view);
            playerNameTV = (TextView) view.findViewById(R.id.playerNameTV);
            playerImageView = (CircleImageView) view.findViewById(R.id.playerImageView);
        }
    }

    public PlayersAdapter(List<Player> playerList, Context context, OnItemClickListener listener) {
        this.playerList = playerList;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.player_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        Player player = playerList.get(position);

        holder.playerNameTV.setText(player.getName());
        // Picasso ties each request to its ImageView, so rebinding a recycled row replaces that
        // row's earlier image request instead of adding a second one.
        Picasso.get().load(Utils.getImageUrl(player.getImageUrl()))
                .placeholder(R.drawable.avatar)
                .into(holder.playerImageView, new Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError(Exception e) {
                    }
                });

        // open
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the listener directly, so it must not be null.
                listener.onItemClick(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return playerList.size();
    }

    /**
     * Implemented by the caller to react to a tap; receives the adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}

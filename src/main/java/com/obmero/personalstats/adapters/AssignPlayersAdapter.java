/*
 * Lists players with name and photo, highlights the row whose position equals selectedIndex, and
 * reports taps to a listener by position. A tap does not change selectedIndex here. The caller
 * must set the public field and rebind the rows for the highlight to move.
 */
package com.obmero.personalstats.adapters;

import android.content.Context;
import android.graphics.Color;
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

public class AssignPlayersAdapter extends RecyclerView.Adapter<AssignPlayersAdapter.MyViewHolder>{

    /**
     * The default -1 matches no position, so no row is highlighted until the caller passes or sets
     * a real index.
     */
    public int selectedIndex = -1;

    public OnItemClickListener listener = null;

    private List<Player> playerList;

    Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView playerNameTV;
        public CircleImageView playerImageView;


        public MyViewHolder(View view) {
            super(view);
            playerNameTV = (TextView) view.findViewById(R.id.playerNameTV);
            playerImageView = (CircleImageView) view.findViewById(R.id.playerImageView);

        }
    }

    public AssignPlayersAdapter(List<Player> playerList, Context context,
                                OnItemClickListener listener, int selectedIndex) {
        this.playerList = playerList;
        this.context = context;
        this.listener = listener;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.player_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(final MyViewHolder holder,final int position) {

        Player player = playerList.get(position);
        holder.playerNameTV.setText(player.getName());

        // Both callback methods are empty, so the outcome of each image load is ignored and the
        // placeholder handles the visible state.
        Picasso.get().load(Utils.getImageUrl(player.getImageUrl())).placeholder(R.drawable.avatar).into(holder.playerImageView, new Callback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(Exception e) {
            }
        });

        // Both branches set a background, so a recycled row that was highlighted is reset when
        // bound to another position.
        if (position == selectedIndex) {
            holder.itemView.setBackgroundColor(Color.parseColor("#63d8c5"));
        } else {
            holder.itemView.setBackgroundColor(Color.parseColor("#1F4E66"));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No null check: the listener passed to the constructor must be non-null before
                // any row is tapped.
                listener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return playerList.size();
    }


    public interface OnItemClickListener {
        void onItemClick(int position);
    }

}

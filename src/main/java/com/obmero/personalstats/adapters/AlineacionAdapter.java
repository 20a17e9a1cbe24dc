/*
 * Shows a lineup editor: one row per player entry with number, name, photo and three buttons
 * choosing status 0, 1 or 2. Each entry is a map holding a Player under "player" and an Integer
 * under "status". Taps write the new status straight into that map and recolor the row's buttons
 * in place, so the list's owner reads the choices from the same maps afterwards. The chosen button
 * gets the highlight color and the other two the base color.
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
import android.widget.Button;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.obmero.personalstats.R;
import com.obmero.personalstats.helpers.Utils;
import com.obmero.personalstats.model.Player;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;
import java.util.Map;

public class AlineacionAdapter extends RecyclerView.Adapter<AlineacionAdapter.MyViewHolder> {

    /**
     * Public so the caller can read the edited statuses; every entry needs a Player under "player"
     * and an Integer under "status".
     */
    public List<Map<String, Object>> alineacioList;

    Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView playerNameTV;
        public CircleImageView playerImageView;
        public Button titularButton, suplenteButton, noConvocadoButton;


        public MyViewHolder(View view) {
            super(view);
            playerNameTV = (TextView) view.findViewById(R.id.playerNameTV);
            playerImageView = (CircleImageView) view.findViewById(R.id.playerImageView);

            titularButton =  (Button) view.findViewById(R.id.titularButton);
            suplenteButton =  (Button) view.findViewById(R.id.reservaButton);
            noConvocadoButton =  (Button) view.findViewById(R.id.noConvocadoButton);


        }
    }

    public AlineacionAdapter(List<Map<String, Object>> alineacionList, Context context) {
        this.alineacioList = alineacionList;
        this.context = context;
    }

    @Override
    public AlineacionAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.alineacion_row, parent, false);

        return new AlineacionAdapter.MyViewHolder(itemView);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(final AlineacionAdapter.MyViewHolder holder,final int position) {

        final Map alinObj = alineacioList.get(position);
        Player player = (Player) alinObj.get("player");

        // A player with number 10 and name "Ana" shows "10 - Ana".
        holder.playerNameTV.setText(player.getNumber() +" - "+player.getName());

        // Picasso shows the avatar drawable while the photo loads into the circular view.
        Picasso.get().load(Utils.getImageUrl(player.getImageUrl())).placeholder(R.drawable.avatar).into(holder.playerImageView);

        // A null status throws on unboxing in the comparison; a value outside 0 to 2 matches no
        // branch and leaves the buttons with the colors they last had, which in a recycled row are
        // a previous entry's colors.
        Integer status = (Integer)alinObj.get("status");
        if (status == 0){
            // Status 0 highlights titularButton, 1 suplenteButton and 2 noConvocadoButton; the
            // bind branches and the three click handlers below use the same mapping.
            holder.titularButton.setBackgroundColor(Color.parseColor("#63d8c5"));
            holder.suplenteButton.setBackgroundColor(Color.parseColor("#102540"));
            holder.noConvocadoButton.setBackgroundColor(Color.parseColor("#102540"));
        }
        else if(status == 1) {
            holder.suplenteButton.setBackgroundColor(Color.parseColor("#63d8c5"));
            holder.titularButton.setBackgroundColor(Color.parseColor("#102540"));
            holder.noConvocadoButton.setBackgroundColor(Color.parseColor("#102540"));
        } else if (status == 2) {
            holder.noConvocadoButton.setBackgroundColor(Color.parseColor("#63d8c5"));
            holder.suplenteButton.setBackgroundColor(Color.parseColor("#102540"));
            holder.titularButton.setBackgroundColor(Color.parseColor("#102540"));
        }


        holder.titularButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map captured at bind time is changed in place, so the new status survives
                // rebinding and no notify call is needed, as the handler recolors the buttons
                // itself.
                alinObj.put("status", 0);

                holder.titularButton.setBackgroundColor(Color.parseColor("#63d8c5"));
                holder.suplenteButton.setBackgroundColor(Color.parseColor("#102540"));
                holder.noConvocadoButton.setBackgroundColor(Color.parseColor("#102540"));
            }
        });

        holder.suplenteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alinObj.put("status", 1);

                holder.suplenteButton.setBackgroundColor(Color.parseColor("#63d8c5"));
                holder.titularButton.setBackgroundColor(Color.parseColor("#102540"));
                holder.noConvocadoButton.setBackgroundColor(Color.parseColor("#102540"));
            }
        });

        holder.noConvocadoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alinObj.put("status", 2);

                holder.noConvocadoButton.setBackgroundColor(Color.parseColor("#63d8c5"));
                holder.suplenteButton.setBackgroundColor(Color.parseColor("#102540"));
                holder.titularButton.setBackgroundColor(Color.parseColor("#102540"));
            }
        });
    }

    @Override
    public int getItemCount() {
        return alineacioList.size();
    }

}

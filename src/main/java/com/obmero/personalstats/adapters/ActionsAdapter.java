/*
 * Shows Action items in a RecyclerView, one row per action, with its name, the name of a paired
 * reverse action when one exists, and a color block. Reverse actions are looked up through
 * RealmManager while each row is bound. Row taps go to the listener as the bound adapter position.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmero.personalstats.R;
import com.obmero.personalstats.model.Action;
import com.obmero.personalstats.model.RealmManager;

import java.util.List;

public class ActionsAdapter extends RecyclerView.Adapter<ActionsAdapter.MyViewHolder>{


    /**
     * Called on every row tap without a null check, so the adapter needs a non-null listener
     * before rows are clicked.
     */
    public ActionsAdapter.OnItemClickListener listener = null;

    private List<Action> actionList;

    /**
     * Used only to get the RealmManager instance for reverse lookups.
     */
    Context context;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView actionNameTV;
        public RelativeLayout colorView;


        public MyViewHolder(View view) {
            super(view);
            actionNameTV = (TextView) view.findViewById(R.id.actionNameTV);
            colorView  = (RelativeLayout) view.findViewById(R.id.colorView);
        }
    }

    public ActionsAdapter(List<Action> actionList, Context context,
                        ActionsAdapter.OnItemClickListener listener) {
        this.actionList = actionList;
        this.context = context;
        this.listener = listener;


    }

    @Override
    public ActionsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.action_row, parent, false);

        return new ActionsAdapter.MyViewHolder(itemView);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(final ActionsAdapter.MyViewHolder holder, final int position) {
        Action action = actionList.get(position);

        String actionName = action.getName();
        // Only the first reverse action found is shown, on a second line; an action named "Pass"
        // with reverse "Lost" shows "Pass\nLost".
        if (action.getReverse()!=null) {
            //si tiene reversas agregar la lista
            List<Action>reversed = RealmManager.getInstance(this.context).getReverse(action);
            if (reversed.size()>0) {
                Action reverse = reversed.get(0);
                actionName = actionName+"\n"+reverse.getName();
            }
        }


        holder.actionNameTV.setText(actionName);

        // Prefixing '#' and collapsing "##" accepts colors stored with or without the sign:
        // "FF0000" and "#FF0000" both become "#FF0000"; Color.parseColor throws
        // IllegalArgumentException for any other format.
        String color = "#"+action.getColor();
        color = color.replace("##","#");

        holder.colorView.setBackgroundColor(Color.parseColor(color));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured when this row was bound.
                listener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return actionList.size();
    }


    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}

/*
 * Shows a checklist of stat names and records the ticked rows in selectedIndexes as a list of
 * positions that the caller can read. mode and selectedIndex, both given by the caller, decide
 * which stats may be combined. Each tap edits selectedIndexes and then rebinds every row, so each
 * checkbox shows the list's contents rather than its own tapped state.
 */
package com.obmero.personalstats.adapters;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obmero.personalstats.R;

import java.util.ArrayList;
import java.util.List;

public class ShareStatsAdapter extends RecyclerView.Adapter<ShareStatsAdapter.MyViewHolder> {

    private List<String> statsList;
    Context context;
    public String mode = "";
    public Integer selectedIndex = 0;
    /**
     * Holds row positions, not stat names.
     */
    public ArrayList<Integer> selectedIndexes = new ArrayList<>();

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView statTV;
        public CheckBox checkBox;

        public MyViewHolder(View view) {
            super(view);
            statTV = (TextView) view.findViewById(R.id.statTV);
            checkBox = (CheckBox) view.findViewById(R.id.checkBox);
        }
    }

    public ShareStatsAdapter(String mode, Integer selectedIndex, ArrayList<String> statsList, Context context) {
        this.context = context;
        this.mode = mode;
        this.statsList = statsList;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.share_stat_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.statTV.setText(statsList.get(position));
        // Set from the list on every bind because recycled rows keep the checkbox state of the row
        // they showed before.
        if(selectedIndexes.contains(position)) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }

        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(holder.checkBox.isChecked()) {
                    selectedIndexes.add(position);
                    // When mode is "team" or "match" and selectedIndex is 0, ticking wins or
                    // minutes clears every other pick and leaves that stat as the only one.
                    if(statsList.get(position).equals(context.getResources().getString(R.string.StatsWins)) || statsList.get(position).equals(context.getResources().getString(R.string.StatsMinutes))) {
                        if(((mode == "team") || (mode == "match")) && selectedIndex == 0) {
                            selectedIndexes.clear();
                            selectedIndexes.add(position);
                        }
                    } else if ((mode == "team" || mode == "match") && selectedIndex == 0) {
                        if (selectedIndexes.contains(0)) {
                            selectedIndexes.remove(new Integer(0));
                        }

                        if (mode == "team" && selectedIndexes.contains(1)) {
                            selectedIndexes.remove(new Integer(1));
                        }
                    }
                } else {
                    // Boxing the position selects remove(Object); remove(int) would instead delete
                    // whatever entry sits at that index.
                    selectedIndexes.remove(new Integer(position));
                }
                // Redraws all rows because one tap can untick rows other than the one tapped.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return statsList.size();
    }
}

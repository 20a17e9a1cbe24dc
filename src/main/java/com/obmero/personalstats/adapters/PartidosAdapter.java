/*
 * Lists matches as rows showing the score, the two team names, the start date and a coloured
 * circle for the outcome. The caller supplies the match list and a listener, and each bound row
 * reports taps by position through OnItemClickListener. The selected team's name is read from
 * RealmManager at bind time and placed first or second depending on getLocal(). The score string
 * is normalised twice: once for display and once to split it into first and second numbers for the
 * colour.
 */
package com.obmero.personalstats.adapters;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obmero.personalstats.R;
import com.obmero.personalstats.model.Match;
import com.obmero.personalstats.model.RealmManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class PartidosAdapter extends RecyclerView.Adapter<PartidosAdapter.MyViewHolder> {

    private List<Match> matchList;
    Context context;

    public OnItemClickListener listener = null;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView resultTV, dateTV, teamsTV;

        public MyViewHolder(View view) {
            super(view);
            resultTV = (TextView) view.findViewById(R.id.resultTV);
            dateTV = (TextView) view.findViewById(R.id.dateTV);
            teamsTV = (TextView) view.findViewById(R.id.teamsTV);
        }
    }

    public PartidosAdapter(List<Match> matchList, Context context, OnItemClickListener listener) {
        this.matchList = matchList;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.match_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        Match match = matchList.get(position);

        if(match.getResultat() != null) {
            // Collapses "--" to "-" and then removes all spaces. For example, "3 -- 1" becomes "3
            // - 1" and then "3-1".
            holder.resultTV.setText(match.getResultat().replace("--", "-").replace(" ", ""));
            // A getLocal() of 1 puts the selected team's name first, as in "Team - Rival". Any
            // other value puts the rival first.
            String teams = match.getLocal() == 1 ? RealmManager.getInstance(context).getSelectedTeam().getName() + " - " + match.getRival() : match.getRival() + " - " + RealmManager.getInstance(context).getSelectedTeam().getName();

            holder.teamsTV.setText(teams);
        } else {
            // Clears both so a recycled row does not keep the previous match's score and teams.
            holder.resultTV.setText("");
            holder.teamsTV.setText("");
        }

        // dateTV
        if(match.getStartTime() != null) {
            try {
                DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());
                Calendar calendar = Calendar.getInstance();
                // getStartTime() is treated as seconds. It is widened to long before multiplying,
                // so values such as 1,500,000,000 do not overflow int when turned into
                // milliseconds.
                calendar.setTimeInMillis((long) match.getStartTime() * 1000);
                holder.dateTV.setText(formatter.format(calendar.getTime()));
            } catch (Exception e) {
                // A formatting failure is only logged, and dateTV keeps whatever text it had
                // before.
                Log.d("PARTIDOS_ADAPTER", e.getMessage());
            }
        } else {
            holder.dateTV.setText("");
        }

        // Uses the same normalisation as the display text, then splits on "-", so "3 -- 1" gives
        // ["3", "1"]. A null result becomes an empty array and falls into the clearing branch.
        String[] resultArr = match.getResultat() != null
                ? match.getResultat().replace("--", "-").replace(" ", "").split("-")
                : new String[0];
        // Only a score with exactly two parts is coloured. Any other shape clears the background, so
        // a recycled row does not keep the previous match's colour.
        if(resultArr.length == 2) {
            String local = resultArr[0];
            String away = resultArr[1];

            String result = "";
            // The first number is compared against the second, and the letter's meaning flips with
            // getLocal(). For example, a score of 2-1 gives "V" when getLocal() is 1 and "D"
            // otherwise. Each part must parse as an integer, because parseInt throws on anything
            // else.
            if (match.getLocal() == 1) {
                if (Integer.parseInt(local) > Integer.parseInt(away))
                    result = "V";
                else if (Integer.parseInt(local) == Integer.parseInt(away))
                    result = "E";
                if (Integer.parseInt(local) < Integer.parseInt(away))
                    result = "D";
            } else {
                if (Integer.parseInt(local) > Integer.parseInt(away))
                    result = "D";
                else if (Integer.parseInt(local) == Integer.parseInt(away))
                    result = "E";
                if (Integer.parseInt(local) < Integer.parseInt(away))
                    result = "V";
            }

            // Colors
            if (result == "V") {
                // On API 23 (M) and above, the overload that takes a theme is called with a null
                // theme; older versions use the single-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    holder.resultTV.setBackground((context.getResources().getDrawable(R.drawable.circle_victoria, null)));
                else
                    holder.resultTV.setBackground((context.getResources().getDrawable(R.drawable.circle_victoria)));
            } else if (result == "E") {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    holder.resultTV.setBackground((context.getResources().getDrawable(R.drawable.circle_empat, null)));
                else
                    holder.resultTV.setBackground((context.getResources().getDrawable(R.drawable.circle_empat)));
            } else if (result == "D") {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    holder.resultTV.setBackground((context.getResources().getDrawable(R.drawable.circle_derrota, null)));
                else
                    holder.resultTV.setBackground((context.getResources().getDrawable(R.drawable.circle_derrota)));
            }
        } else {
            holder.resultTV.setBackground(null);
        }

        // open
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) { listener.onItemClick(position); }
            });

    }

    @Override
    public int getItemCount() {
        return matchList.size();
    }

    /**
     * Receives the adapter position of the tapped row.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}

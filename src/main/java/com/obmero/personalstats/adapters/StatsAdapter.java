/*
 * Draws a horizontal bar chart in which each row has a label, a bar sized in proportion to the
 * row's first positive value, and that value as text. getCalculations runs once from the
 * constructor and stores the largest value and the widest label width in fields. onBindViewHolder
 * then sizes every row from those shared fields. When a minutes row is present it is left out of
 * the maximum and capped at the full bar length. Label widths are measured off-screen with a
 * temporary TextView.
 */
package com.obmero.personalstats.adapters;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.obmero.personalstats.R;
import com.obmero.personalstats.model.StatsRow;

import java.util.ArrayList;
import java.util.List;

public class StatsAdapter extends RecyclerView.Adapter<StatsAdapter.MyViewHolder> {

    private List<StatsRow> statsRows;
    Context context;

    /**
     * Pixel width of the widest title, applied to every label so that all bars start at the same x
     * position.
     */
    int calculatedWidth = 0;
    int maxValue = 0;
    float percentage = 0;
    /**
     * The row titled with the StatsMinutes string, or null if there is none; if several rows
     * match, the last one is kept.
     */
    StatsRow timeRow = null;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView itemLabel, valueLabel;
        public RelativeLayout bar, emptyBar;
        public LinearLayout generalLL;

        public MyViewHolder(View view) {
            super(view);
            itemLabel = (TextView) view.findViewById(R.id.itemLabel);
            valueLabel = (TextView) view.findViewById(R.id.valueLabel);
            bar = (RelativeLayout) view.findViewById(R.id.bar);
            emptyBar = (RelativeLayout) view.findViewById(R.id.emptyBar);
            generalLL = (LinearLayout) view.findViewById(R.id.generalLL);
        }
    }

    public StatsAdapter(List<StatsRow> statsRows, Context context) {
        this.statsRows = statsRows;
        this.context = context;
        // Runs only here, so replacing the contents of statsRows later does not update maxValue or
        // calculatedWidth.
        getCalculations();
    }

    public void getCalculations(){
        // Density converts dp to pixels; for example, 60 dp at density 2 is 120 px.
        float scale = context.getResources().getDisplayMetrics().density;
        List<StatsRow> rowsWithoutTime = new ArrayList<>();
        ArrayList<String> allTitles = new ArrayList<>();

        for(StatsRow sr : statsRows) {
            // Only the first title of each row is used, so getTitles() must not be empty.
            allTitles.add(sr.getTitles().get(0));
            if(sr.getTitles().get(0).equals(context.getResources().getString(R.string.StatsMinutes))){
                timeRow = sr;
            } else {
                rowsWithoutTime.add(sr);
            }
        }

        // Without a minutes row, the maximum covers all rows; with one, it covers only the others.
        // For example, goals 4, shots 10 and minutes 90 give maxValue 10. If the minutes row is
        // the only row, maxValue is 0.
        if(timeRow == null) {
            maxValue = getMaxValueForRows(statsRows);
        } else {
            maxValue = getMaxValueForRows(rowsWithoutTime);
        }

        calculatedWidth = getMaxWidth(allTitles, (int)(60 * scale));
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.right_bar_view, parent, false);

        return new MyViewHolder(itemView);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final StatsRow statsRow = statsRows.get(position);
        float scale = context.getResources().getDisplayMetrics().density;

        float weight = 0;
        // Bars fill at most 90% of the row. With maxValue 10, a value of 4 gives a weight of 0.36.
        // When maxValue is 0, the division is skipped and every weight stays 0.
        if(maxValue != 0 ) {
            weight = statsRow.getPositiveValues().get(0) * 0.9F / maxValue;
        }

        // The minutes value is not counted in maxValue, so it can exceed it. For example, 90
        // against 10 would give 8.1, which is cut to 0.9. A minutes value at or below maxValue is
        // scaled like any other row.
        if(statsRow.getTitles().get(0).equals(context.getResources().getString(R.string.StatsMinutes))) {
            if(statsRow.getPositiveValues().get(0) > maxValue) {
                weight = 0.9F;
            }
        }

        ViewGroup.LayoutParams params = holder.bar.getLayoutParams();
        params.height = (int)(scale * 60);

        // The bar and the empty bar split the row by weight, and the two weights always sum to 1,
        // for example 0.36 and 0.64.
        holder.bar.setLayoutParams( new TableRow.LayoutParams(params.width, params.height, weight));

        ViewGroup.LayoutParams params2 = holder.emptyBar.getLayoutParams();
        holder.emptyBar.setLayoutParams( new TableRow.LayoutParams(params2.width, params2.height, 1 - weight));

        ViewGroup.LayoutParams params3 = holder.itemLabel.getLayoutParams();
        // Every label gets the same width, so the bars line up.
        params3.width = calculatedWidth;
        params3.height = (int)(scale * 60);

        holder.itemLabel.setLayoutParams(params3);

        holder.itemLabel.setText(statsRow.getTitles().get(0));
        holder.valueLabel.setText(String.valueOf(statsRow.getPositiveValues().get(0)));
    }

    @Override
    public int getItemCount() {
        return statsRows.size();
    }

    public int getMaxValueForRows(List<StatsRow> rows) {
        int maxValue = 0;
        for(StatsRow sr : rows) {
            // The maximum starts at 0, so an empty list or a list of values no greater than 0
            // gives 0.
            if (sr.positiveValues.get(0) > maxValue)
                maxValue = sr.positiveValues.get(0);
        }

        return maxValue;
    }

    public int getMaxWidth(ArrayList<String> titles, int height) {
        float scale = context.getResources().getDisplayMetrics().density;
        int maxWidth = 0;
        for(String title : titles) {
            // Each title is measured at 15 sp with no padding, against a height of 60 dp in
            // pixels.
            int width = getWidth(context, title, 15, 0, (int)( 60 * scale));

            if(width > maxWidth)
                maxWidth = width;
        }
        return maxWidth;
    }

    /**
     * Measures text by laying out a throwaway TextView with unlimited width. horizontalPadding is
     * applied on both sides, so it adds twice to the width.
     */
    public static int getWidth(Context context, CharSequence text, int textSize, int horizontalPadding, int height) {
        TextView textView = new TextView(context);
        textView.setPadding(horizontalPadding, 0, horizontalPadding, 0);
        textView.setText(text, TextView.BufferType.SPANNABLE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

        int defaultWidth = 0;
        // An UNSPECIFIED width spec with size 0 places no limit on width, so the text is measured
        // at its natural width rather than wrapped.
        textView.measure(View.MeasureSpec.makeMeasureSpec(defaultWidth, View.MeasureSpec.UNSPECIFIED),
                height);

        return textView.getMeasuredWidth();
    }
}

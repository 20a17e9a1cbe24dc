// Stand-in for MPAndroidChart's com.github.mikephil.charting.data.PieDataSet: slices plus their look.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.IValueFormatter;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {
    final List<PieEntry> entries;
    final String label;
    float sliceSpace = 0f;
    float valueTextSize = 13f;
    IValueFormatter valueFormatter;
    List<Integer> colors = new ArrayList<>();

    public PieDataSet(List<PieEntry> entries, String label) {
        this.entries = entries;
        this.label = label;
        colors.add(Color.rgb(140, 234, 255));
    }

    public void setSliceSpace(float dp) {
        // Stored as given; the library clamps slice space to between 0 and 20 dp.
        sliceSpace = dp;
    }

    public void setValueTextSize(float dp) {
        valueTextSize = dp;
    }

    public void setValueFormatter(IValueFormatter f) {
        valueFormatter = f;
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    public List<PieEntry> getEntries() {
        return entries;
    }

    public float getSliceSpace() {
        return sliceSpace;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public IValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public int getColor(int index) {
        return colors.get(index % colors.size());
    }
}

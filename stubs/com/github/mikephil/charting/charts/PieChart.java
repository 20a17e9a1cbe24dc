// Stand-in for MPAndroidChart's com.github.mikephil.charting.charts.PieChart: a plain view that draws the
// slices of its PieData as a ring in the data set's colours, with value and label on each slice, a hole of
// the hole colour and, when enabled, a legend.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

/**
 * Unlike MPAndroidChart's PieChart, this view handles no touch, so slices can't be rotated or
 * highlighted by tapping, and it never draws the description or a centre text.
 */
public class PieChart extends View {
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PieData data;
    private int holeColor = Color.WHITE;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data the library's chart draws its no-data text; this stub leaves the view
        // blank.
        if (data == null) {
            return;
        }
        PieDataSet set = data.getDataSet();
        List<PieEntry> entries = set.getEntries();
        float d = getResources().getDisplayMetrics().density;
        float total = 0f;
        for (PieEntry e : entries) {
            total += e.getValue();
        }
        RectF area = viewPortHandler.getContentRect();
        area.set(0, 0, getWidth(), getHeight());
        if (legend.isEnabled()) {
            area = drawLegend(canvas, set, d);
        }
        if (total <= 0f) {
            return;
        }
        float r = Math.min(area.width(), area.height()) / 2f - 8 * d;
        // The hole is half the radius and painted solid; the library also draws a translucent ring
        // around the hole, which this stub leaves out.
        float inner = r / 2f;
        float cx = area.centerX();
        float cy = area.centerY();
        RectF outerOval = new RectF(cx - r, cy - r, cx + r, cy + r);
        RectF innerOval = new RectF(cx - inner, cy - inner, cx + inner, cy + inner);
        float gap = entries.size() > 1 ? (float) Math.toDegrees(set.getSliceSpace() * d / inner) : 0f;
        float start = 270f;
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < entries.size(); i++) {
            float sweep = entries.get(i).getValue() / total * 360f;
            float s = Math.max(sweep - gap, 0.1f);
            Path p = new Path();
            p.arcTo(outerOval, start + gap / 2f, sweep >= 360f ? 359.99f : s);
            p.arcTo(innerOval, start + gap / 2f + s, -(sweep >= 360f ? 359.99f : s));
            p.close();
            paint.setColor(set.getColor(i));
            canvas.drawPath(p, paint);
            start += sweep;
        }
        paint.setColor(holeColor);
        canvas.drawCircle(cx, cy, inner, paint);
        drawValues(canvas, set, total, cx, cy, (r + inner) / 2f, d);
    }

    private void drawValues(Canvas canvas, PieDataSet set, float total, float cx, float cy, float radius, float d) {
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        float start = 270f;
        for (int i = 0; i < set.getEntries().size(); i++) {
            PieEntry e = set.getEntries().get(i);
            float sweep = e.getValue() / total * 360f;
            double mid = Math.toRadians(start + sweep / 2f);
            float x = cx + (float) (radius * Math.cos(mid));
            float y = cy + (float) (radius * Math.sin(mid));
            String value = set.getValueFormatter() != null
                    ? set.getValueFormatter().getFormattedValue(e.getValue(), e, 0, viewPortHandler)
                    : String.valueOf(e.getValue());
            paint.setTextSize(set.getValueTextSize() * d);
            canvas.drawText(value, x, y, paint);
            if (e.getLabel() != null) {
                paint.setTextSize(set.getValueTextSize() * d * 0.8f);
                canvas.drawText(e.getLabel(), x, y + paint.getTextSize() * 1.2f, paint);
            }
            start += sweep;
        }
    }

    /** Draws the legend and returns the area left for the pie. */
    private RectF drawLegend(Canvas canvas, PieDataSet set, float d) {
        paint.setTextSize(12 * d);
        paint.setTextAlign(Paint.Align.LEFT);
        float line = 18 * d;
        float form = 8 * d;
        boolean left = legend.getPosition() == Legend.LegendPosition.LEFT_OF_CHART;
        float widest = 0f;
        for (PieEntry e : set.getEntries()) {
            widest = Math.max(widest, paint.measureText(String.valueOf(e.getLabel())));
        }
        float x = 4 * d;
        // Entries are stacked one per line even below the chart, where the library lays them out
        // in a row.
        float y = left ? (getHeight() - line * set.getEntries().size()) / 2f : getHeight() - line * set.getEntries().size();
        for (int i = 0; i < set.getEntries().size(); i++) {
            float cy = y + line * i + line / 2f;
            paint.setColor(set.getColor(i));
            if (legend.getForm() == Legend.LegendForm.CIRCLE) {
                canvas.drawCircle(x + form / 2f, cy, form / 2f, paint);
            } else {
                canvas.drawRect(x, cy - form / 2f, x + form, cy + form / 2f, paint);
            }
            paint.setColor(Color.DKGRAY);
            canvas.drawText(String.valueOf(set.getEntries().get(i).getLabel()), x + form + 4 * d, cy + paint.getTextSize() / 3f, paint);
        }
        RectF area = viewPortHandler.getContentRect();
        if (left) {
            area.left = x + form + 8 * d + widest;
        } else {
            area.bottom = y;
        }
        return area;
    }
}

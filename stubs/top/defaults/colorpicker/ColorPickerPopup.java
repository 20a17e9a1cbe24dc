// Stand-in for ColorPicker's top.defaults.colorpicker.ColorPickerPopup: a plain dialog with colour swatches,
// an optional alpha bar, preview and hex value; OK hands the colour to the observer, Cancel drops it.
package top.defaults.colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Shows an AlertDialog with twelve fixed swatches (nine hues 40 degrees apart, then black, gray
 * and white), an optional 0–255 alpha bar, a preview strip and an #AARRGGBB label. A swatch
 * replaces only the RGB bits and the bar only the alpha byte. Each change goes through update,
 * which refreshes the views and calls onColor, while OK passes the last colour to onColorPicked.
 */
public class ColorPickerPopup {
    private final Builder b;
    private int color;
    private View indicator;
    private TextView value;

    private ColorPickerPopup(Builder b) {
        this.b = b;
        this.color = b.initialColor;
    }

    /**
     * The parent view is ignored in this stub, whereas the library shows its popup window over
     * that view.
     */
    public void show(View parent, final ColorPickerObserver observer) {
        Context c = b.context;
        int dp = Math.max(1, Math.round(c.getResources().getDisplayMetrics().density));
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(16 * dp, 16 * dp, 16 * dp, 0);
        if (b.showIndicator) {
            indicator = new View(c);
            root.addView(indicator, new LinearLayout.LayoutParams(-1, 40 * dp));
        }
        if (b.showValue) {
            value = new TextView(c);
            root.addView(value);
        }
        int[] palette = new int[12];
        for (int i = 0; i < 9; i++) {
            palette[i] = Color.HSVToColor(new float[]{i * 40f, 0.8f, 0.9f});
        }
        palette[9] = Color.BLACK;
        palette[10] = Color.GRAY;
        palette[11] = Color.WHITE;
        for (int row = 0; row < 2; row++) {
            LinearLayout line = new LinearLayout(c);
            for (int i = row * 6; i < row * 6 + 6; i++) {
                final int swatch = palette[i];
                View v = new View(c);
                v.setBackgroundColor(swatch);
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        update((color & 0xFF000000) | (swatch & 0xFFFFFF), observer);
                    }
                });
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, 40 * dp, 1f);
                lp.setMargins(2 * dp, 2 * dp, 2 * dp, 2 * dp);
                line.addView(v, lp);
            }
            root.addView(line);
        }
        if (b.enableAlpha) {
            SeekBar alpha = new SeekBar(c);
            alpha.setMax(255);
            alpha.setProgress(Color.alpha(color));
            alpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar s, int progress, boolean fromUser) {
                    update((progress << 24) | (color & 0xFFFFFF), observer);
                }

                @Override
                public void onStartTrackingTouch(SeekBar s) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar s) {
                }
            });
            root.addView(alpha);
        }
        refresh();
        new AlertDialog.Builder(c)
                .setView(root)
                .setPositiveButton(b.okTitle, (d, w) -> observer.onColorPicked(color))
                .setNegativeButton(b.cancelTitle, null)
                .show();
    }

    private void update(int newColor, ColorPickerObserver observer) {
        color = newColor;
        refresh();
        observer.onColor(color, true);
    }

    private void refresh() {
        if (indicator != null) {
            indicator.setBackgroundColor(color);
        }
        if (value != null) {
            value.setText(String.format("#%08X", color));
        }
    }

    public abstract static class ColorPickerObserver {
        public abstract void onColorPicked(int color);

        public void onColor(int color, boolean fromUser) {
        }
    }

    public static class Builder {
        final Context context;
        int initialColor = Color.MAGENTA;
        boolean enableAlpha;
        String okTitle = "OK";
        String cancelTitle = "Cancel";
        boolean showIndicator = true;
        boolean showValue = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder initialColor(int color) {
            initialColor = color;
            return this;
        }

        public Builder enableAlpha(boolean enable) {
            enableAlpha = enable;
            return this;
        }

        public Builder okTitle(String title) {
            okTitle = title;
            return this;
        }

        public Builder cancelTitle(String title) {
            cancelTitle = title;
            return this;
        }

        public Builder showIndicator(boolean show) {
            showIndicator = show;
            return this;
        }

        public Builder showValue(boolean show) {
            showValue = show;
            return this;
        }

        public ColorPickerPopup build() {
            return new ColorPickerPopup(this);
        }
    }
}

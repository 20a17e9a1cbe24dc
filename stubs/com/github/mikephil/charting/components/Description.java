// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.Description: the chart's caption
// (no caption text can be set by the app, so the chart draws none).
package com.github.mikephil.charting.components;

public class Description {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}

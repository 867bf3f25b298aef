/*
 * Stand-in for MPAndroidChart (not served by any registry here): only what HistoryVolActivity uses.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/**
 * Settings shared by the x and y axes. A limit set here replaces the one taken from the data.
 */
public abstract class AxisBase extends ComponentBase {
    /**
     * Default width 1f is kept as given, whereas MPAndroidChart converts a width set through
     * setGridLineWidth from dp to pixels.
     */
    protected boolean drawLabels = true;
    protected boolean drawGridLines = true;
    protected boolean drawAxisLine = true;
    protected int textColor = Color.BLACK;
    protected int gridColor = Color.GRAY;
    protected float gridLineWidth = 1f;
    protected boolean granularityEnabled;
    protected float granularity = 1f;
    protected IAxisValueFormatter valueFormatter;
    protected boolean customMaximum, customMinimum;
    protected float axisMaximum, axisMinimum;

    public void setDrawLabels(boolean drawLabels) {
        this.drawLabels = drawLabels;
    }

    public boolean isDrawLabelsEnabled() {
        return drawLabels;
    }

    public void setDrawGridLines(boolean drawGridLines) {
        this.drawGridLines = drawGridLines;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public void setDrawAxisLine(boolean drawAxisLine) {
        this.drawAxisLine = drawAxisLine;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setGridColor(int gridColor) {
        this.gridColor = gridColor;
    }

    public int getGridColor() {
        return gridColor;
    }

    public void setGridLineWidth(float gridLineWidth) {
        this.gridLineWidth = gridLineWidth;
    }

    public float getGridLineWidth() {
        return gridLineWidth;
    }

    public void setGranularityEnabled(boolean granularityEnabled) {
        this.granularityEnabled = granularityEnabled;
    }

    /**
     * Only stores the step, unlike MPAndroidChart, where setting a granularity also switches
     * granularity on.
     */
    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    public float getGranularity() {
        return granularity;
    }

    public void setValueFormatter(IAxisValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }

    /**
     * Without a formatter the value itself is the label.
     */
    public String getFormattedLabel(float value) {
        return valueFormatter == null ? String.valueOf(value) : valueFormatter.getFormattedValue(value, this);
    }

    public void setAxisMaximum(float max) {
        customMaximum = true;
        axisMaximum = max;
    }

    public void setAxisMinimum(float min) {
        customMinimum = true;
        axisMinimum = min;
    }

    /**
     * The maximum is taken from the data again.
     */
    public void resetAxisMaximum() {
        customMaximum = false;
    }

    public void resetAxisMinimum() {
        customMinimum = false;
    }

    public boolean isAxisMaxCustom() {
        return customMaximum;
    }

    public boolean isAxisMinCustom() {
        return customMinimum;
    }

    public float getAxisMaximum() {
        return axisMaximum;
    }

    public float getAxisMinimum() {
        return axisMinimum;
    }
}

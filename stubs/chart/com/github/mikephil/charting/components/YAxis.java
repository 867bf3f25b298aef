/*
 * Stand-in for MPAndroidChart (not served by any registry here): only what HistoryVolActivity uses.
 */
package com.github.mikephil.charting.components;

/**
 * A vertical axis, on the left or the right of the chart.
 */
public class YAxis extends AxisBase {
}

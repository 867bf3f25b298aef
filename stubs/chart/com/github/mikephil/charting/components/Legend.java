/*
 * Stand-in for MPAndroidChart (not served by any registry here): only what HistoryVolActivity uses.
 */
package com.github.mikephil.charting.components;

/**
 * The chart's legend; this stand-in draws none.
 */
public class Legend extends ComponentBase {
}

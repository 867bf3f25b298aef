/*
 * Stand-in for MPAndroidChart (not served by any registry here): only what HistoryVolActivity uses.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/**
 * A line chart drawn with plain Canvas lines: each data set as a line through its points, the
 * right axis labels at its limits and the x labels under the points. It keeps the data and the
 * axis settings; it has no touch handling, zoom, grid background or border, so those settings are
 * accepted and only the scale minima are kept.
 */
public class LineChart extends View {

    private LineData data;
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private String noDataText = "No chart data available.";
    private float extraLeftOffset;
    private float scaleXMin = 1f, scaleYMin = 1f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(10 * getResources().getDisplayMetrics().density);
    }

    public void setData(LineData data) {
        this.data = data;
    }

    public LineData getData() {
        return data;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public String getNoDataText() {
        return noDataText;
    }

    /**
     * In dp, as the left margin of the drawing.
     */
    public void setExtraLeftOffset(float offset) {
        extraLeftOffset = offset;
    }

    public void setScaleMinima(float scaleX, float scaleY) {
        scaleXMin = scaleX;
        scaleYMin = scaleY;
    }

    public float getScaleXMinimum() {
        return scaleXMin;
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    public void setTouchEnabled(boolean enabled) {
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setDragXEnabled(boolean enabled) {
    }

    public void setDragYEnabled(boolean enabled) {
    }

    public void setScaleXEnabled(boolean enabled) {
    }

    public void setScaleYEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setDrawBorders(boolean enabled) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float text = paint.getTextSize();
        if (data == null || data.getDataSets().isEmpty()) {
            paint.setColor(xAxis.getTextColor());
            canvas.drawText(noDataText, getPaddingLeft(), getHeight() / 2f, paint);
            return;
        }
        // Limits from the axes where they were set, otherwise from the points.
        float xMin = 0, xMax = 0, yMin = Float.MAX_VALUE, yMax = -Float.MAX_VALUE;
        // xMin starts at 0 rather than at the smallest x, so points lying wholly above 0 are drawn
        // from 0 in this stub, while MPAndroidChart takes the x range from the points.
        for (ILineDataSet set : data.getDataSets()) {
            for (Entry e : set.getEntries()) {
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
            }
        }
        // Only the x maximum and the right axis are read; the left axis is neither drawn nor used
        // for scaling here, whereas MPAndroidChart draws both y axes unless one is disabled.
        if (xAxis.isAxisMaxCustom()) xMax = xAxis.getAxisMaximum();
        if (axisRight.isAxisMaxCustom()) yMax = axisRight.getAxisMaximum();
        if (axisRight.isAxisMinCustom()) yMin = axisRight.getAxisMinimum();
        if (yMin > yMax) return;
        if (xMax <= xMin) xMax = xMin + 1;
        if (yMax <= yMin) yMax = yMin + 1;

        float left = getPaddingLeft() + extraLeftOffset * getResources().getDisplayMetrics().density;
        float right = getWidth() - getPaddingRight() - (axisRight.isEnabled() ? text * 3 : 0);
        float top = getPaddingTop() + text;
        float bottom = getHeight() - getPaddingBottom() - text * 2;

        if (axisRight.isEnabled() && axisRight.isDrawLabelsEnabled()) {
            paint.setColor(axisRight.getTextColor());
            canvas.drawText(axisRight.getFormattedLabel(yMax), right + text / 2, top + text / 2, paint);
            canvas.drawText(axisRight.getFormattedLabel(yMin), right + text / 2, bottom, paint);
        }
        for (ILineDataSet set : data.getDataSets()) {
            List<Entry> entries = set.getEntries();
            float px = 0, py = 0, labelEnd = -Float.MAX_VALUE;
            for (int i = 0; i < entries.size(); i++) {
                Entry e = entries.get(i);
                float x = left + (e.getX() - xMin) / (xMax - xMin) * (right - left);
                float y = bottom - (e.getY() - yMin) / (yMax - yMin) * (bottom - top);
                if (i > 0) {
                    paint.setColor(set.getColor());
                    paint.setStrokeWidth(set.getLineWidth());
                    canvas.drawLine(px, py, x, y, paint);
                }
                paint.setColor(set.getCircleColor());
                canvas.drawCircle(x, y, set.getCircleRadius(), paint);
                // x labels centred under their points, leaving out one that would overlap the last
                String label = xAxis.getFormattedLabel(e.getX());
                float half = paint.measureText(label) / 2;
                if (xAxis.isEnabled() && xAxis.isDrawLabelsEnabled() && x - half > labelEnd) {
                    paint.setColor(xAxis.getTextColor());
                    canvas.drawText(label, x - half, bottom + text * 1.5f, paint);
                    labelEnd = x + half;
                }
                px = x;
                py = y;
            }
        }
    }
}

/*
 * Shows a battery voltage history chart for the beacon that GreenDaoUtils returns, read from the
 * stored Vol rows. initView sets up the LineChart axes and formatters, then loads the day view.
 * The day, week and month radio buttons reload data only when the user presses them. Each load
 * queries that beacon's readings in ascending time and refills mValues with the latest one, seven
 * or thirty readings. It sets the axis ranges and the last, max and min text, then
 * setLineChartData wraps mValues in a new data set. Raw readings are tenths of a volt and are
 * shown divided by 10.
 */
package com.zalsano.cxwlocator.ui.activities;

import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zalsano.cxwlocator.R;
import com.zalsano.cxwlocator.entities.Vol;
import com.zalsano.cxwlocator.greendao.VolDao;
import com.zalsano.cxwlocator.services.BeaconInfo;
import com.zalsano.cxwlocator.utils.GreenDaoUtils;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class HistoryVolActivity extends BindActivity implements RadioGroup.OnCheckedChangeListener {


    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.fl_right)
    FrameLayout flRight;
    @BindView(R.id.rg)
    RadioGroup rg;
    @BindView(R.id.tv_lastVol)
    TextView tvLastVol;
    @BindView(R.id.tv_maxVol)
    TextView tvMaxVol;
    @BindView(R.id.tv_minVol)
    TextView tvMinVol;
    @BindView(R.id.lineChart)
    LineChart mChart;
    /**
     * Axis references are cached in initView and changed by each load method, so initView must run
     * before any load.
     */
    private YAxis rightAxis, leftAxis;
    private XAxis xAxis;
    /**
     * Each Entry keeps its Vol as data, and the x-axis formatter reads the timestamp back from it.
     */
    private List<Entry> mValues = new ArrayList<>();
    private List<String> labels = new ArrayList<>();
    private BeaconInfo beacon;

    @Override
    protected void initData() {

        beacon = GreenDaoUtils.getBeacon();
    }

    @Override
    protected void initView() {
        mChart.setDrawGridBackground(false);
        Description description = mChart.getDescription();
        description.setEnabled(false);
        mChart.setTouchEnabled(true);
        mChart.setDragEnabled(true);
        mChart.setDragXEnabled(true);
        mChart.setDragYEnabled(true);
        mChart.setScaleXEnabled(true);
        mChart.setScaleYEnabled(false);
        mChart.setNoDataText(getString(R.string.text_nodata));
        mChart.setPinchZoom(false);
        mChart.setDrawBorders(false);
        mChart.getLegend().setEnabled(false);
        mChart.setExtraLeftOffset(34);
        xAxis = mChart.getXAxis();
        xAxis.setDrawLabels(true);
        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // The x value is used as an index into mValues, so labels work only because each load puts
        // entries at x = 0, 1, 2 and so on.
        xAxis.setValueFormatter((value, axis) -> {
            String time = "";
            // Values outside the current entries, such as the padding up to the fixed axis
            // maximum, get an empty label.
            if (value >= 0 && value < mValues.size()) {
                // The cast truncates, so a fractional position like 2.7 shows the date of entry 2.
                int pos = (int) value;
                Vol vol = (Vol) mValues.get(pos).getData();
                DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
                time = dateFormat.format(vol.getDateTime());
            }
            return time;
        });

        rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(true);
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawAxisLine(false);
        rightAxis.setDrawLabels(true);
        rightAxis.setTextColor(Color.WHITE);
        rightAxis.setGridColor(Color.WHITE);
        rightAxis.setGridLineWidth(2f);
        rightAxis.setGranularityEnabled(true);
        rightAxis.setGranularity(0.5f);
        // Readings are in tenths of a volt, so a raw 125 is labelled 12.5.
        rightAxis.setValueFormatter((value, axis) -> "" + value / 10F);
        rightAxis.setDrawLabels(true);
        rightAxis.setDrawGridLines(true);


        leftAxis = mChart.getAxisLeft();
        leftAxis.setDrawGridLines(true);
        leftAxis.setDrawLabels(false);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setGranularityEnabled(true);
        leftAxis.setGranularity(0.5f);

        rg.setOnCheckedChangeListener(this);

        // Checking the button programmatically does not count as a press, so onCheckedChanged
        // skips it and the day data is loaded explicitly on the next line.
        rg.check(R.id.rb_day);
        loadDayData();


    }

    /**
     * A fresh data set is built on every call from the shared mValues list, so callers must fill
     * mValues before calling.
     */
    private void setLineChartData() {
        LineDataSet set1;
        set1 = new LineDataSet(mValues, "DataSet 1");
        set1.setDrawIcons(false);
        // draw selection line as dashed
        set1.enableDashedHighlightLine(10f, 5f, 0f);

        set1.setColor(Color.WHITE);
        set1.setCircleColor(Color.WHITE);

        // line thickness and point size
        set1.setLineWidth(4f);
        set1.setCircleRadius(3f);

        // draw points as solid circles
        set1.setDrawCircleHole(false);

        // text size of values
        set1.setValueTextSize(9f);
        set1.setValueTextColor(Color.WHITE);
        set1.setDrawValues(false);

        // no filled area
        set1.setDrawFilled(false);
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1); // add the datasets

        // create a data object with the data sets
        LineData data = new LineData(dataSets);

        // set data
        mChart.setData(data);
        mChart.invalidate();
    }

    @Override
    protected int bindLayout() {
        return R.layout.activity_history_vol;
    }

    /**
     * Only the back arrow has a case; a click on fl_right reaches this method but does nothing.
     */
    @OnClick({R.id.iv_left, R.id.fl_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_left:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        View radioButton = radioGroup.findViewById(checkedId);
        // The isPressed check limits reloads to user taps and ignores programmatic check calls.
        if (radioButton != null && radioButton.isPressed()) {
            switch (checkedId) {
                case R.id.rb_day:
                    loadDayData();
                    break;
                case R.id.rb_week:
                    loadWeekData();
                    break;
                case R.id.rb_month:
                    loadMonthData();
                    break;
            }

        }
    }

    /**
     * Plots only the newest reading as a single point.
     */
    private void loadDayData() {
        BeaconInfo beacon = GreenDaoUtils.getBeacon();
        if (beacon != null) {
            // Ascending time order puts the newest reading last, which the index below depends on.
            List<Vol> vols = GreenDaoUtils.getSession().getVolDao().queryBuilder().where(VolDao.Properties.BeaconId.eq(beacon.getAddress()))
                    .orderAsc(VolDao.Properties.DateTime).build().list();
            if (vols != null && !vols.isEmpty()) {
                Vol vol = vols.get(vols.size() - 1);
                mValues.clear();
                mValues.add(new Entry(0, vol.getVol(), vol));
                xAxis.setLabelCount(1);
                xAxis.setGranularity(1f);
                mChart.setScaleMinima(1, 1);
                // The single point gets a band of 25 units each way, so 130 yields an axis from
                // 105 to 155 (10.5 V to 15.5 V).
                rightAxis.setAxisMaximum(vol.getVol() + 25);
                rightAxis.setAxisMinimum(vol.getVol() - 25);
                leftAxis.setAxisMaximum(vol.getVol() + 25);
                leftAxis.setAxisMinimum(vol.getVol() - 25);
                setLineChartData();
                // With one reading, last, max and min are all the same value.
                tvLastVol.setText((vol.getVol() / 10F) + "v");
                tvMaxVol.setText((vol.getVol() / 10F) + "v");
                tvMinVol.setText((vol.getVol() / 10F) + "v");
            }
        }
    }

    private void loadWeekData() {

        BeaconInfo beacon = GreenDaoUtils.getBeacon();
        if (beacon != null) {
            List<Vol> vols = GreenDaoUtils.getSession().getVolDao().queryBuilder().where(VolDao.Properties.BeaconId.eq(beacon.getAddress()))
                    .orderAsc(VolDao.Properties.DateTime).build().list();
            if (vols != null && !vols.isEmpty()) {
                List<Vol> volData = new ArrayList<>();
                mValues.clear();
                // j is the highest x position: 6 for seven points, or size − 1 when fewer readings
                // exist.
                int j = 6;
                if (vols.size() < 7) {
                    j = vols.size() - 1;
                }
                // Walks from the seventh-newest reading to the newest. With 10 readings, i = 6
                // takes index 3 at x = 0, and i = 0 takes index 9 at x = 6. With 3 readings, j = 2
                // and indices 0 to 2 land at x = 0 to 2.
                for (int i = j; i >= 0; i--) {
                    Vol vol = vols.get(vols.size() - i - 1);
                    mValues.add(new Entry(j - i, vol.getVol(), vol));
                    volData.add(vol);
                }
                xAxis.setXOffset(0);
                // A fixed maximum of 7 keeps the axis width the same when fewer than seven points
                // exist.
                xAxis.setAxisMaximum(7);
                xAxis.setGranularity(1f);
                xAxis.setLabelCount(7);
                // A minimum scale of 2 on x starts the week view zoomed in, so the user drags to
                // see all points.
                mChart.setScaleMinima(2, 1);
                if (!volData.isEmpty()) {
                    Vol vol = volData.get(volData.size() - 1);
                    // Max and min follow Vol's natural ordering, and the text below shows getVol
                    // of the elements chosen.
                    Vol maxDiffVol = Collections.max(volData);
                    Vol minDiffVol = Collections.min(volData);
                    tvLastVol.setText((vol.getVol() / 10F) + "v");
                    tvMaxVol.setText((maxDiffVol.getVol() / 10F) + "v");
                    tvMinVol.setText((minDiffVol.getVol() / 10F) + "v");
                    // The span is in raw tenths, so 50 here means 5.0 V.
                    int diff = maxDiffVol.getVol() - minDiffVol.getVol();
                    // The axes are tightened only when the readings span less than 50 units (5.0
                    // V). In that case they are padded 25 units past each extreme, so 120..160
                    // becomes 95..185; otherwise they follow the data.
                    if (diff < 50) {
                        rightAxis.setAxisMaximum(maxDiffVol.getVol() + 25);
                        rightAxis.setAxisMinimum(minDiffVol.getVol() - 25);
                        leftAxis.setAxisMaximum(maxDiffVol.getVol() + 25);
                        leftAxis.setAxisMinimum(minDiffVol.getVol() - 25);
                    } else {
                        // A wider span takes the axes from the data, not from an earlier view.
                        rightAxis.resetAxisMaximum();
                        rightAxis.resetAxisMinimum();
                        leftAxis.resetAxisMaximum();
                        leftAxis.resetAxisMinimum();
                    }
                }
                setLineChartData();
            }
        }

    }

    private void loadMonthData() {

        // Same flow as the week view, but with up to thirty readings and a wider zoom.
        BeaconInfo beacon = GreenDaoUtils.getBeacon();
        if (beacon != null) {
            List<Vol> vols = GreenDaoUtils.getSession().getVolDao().queryBuilder().where(VolDao.Properties.BeaconId.eq(beacon.getAddress()))
                    .orderAsc(VolDao.Properties.DateTime).build().list();

            if (vols != null && !vols.isEmpty()) {
                List<Vol> volData = new ArrayList<>();
                mValues.clear();
                // For 30 readings the positions run from 0 to 29. With 45 readings, i = 29 starts
                // at index 15.
                int j = 29;
                if (vols.size() < 30) {
                    j = vols.size() - 1;
                }
                for (int i = j; i >= 0; i--) {

                    Vol vol = vols.get(vols.size() - i - 1);
                    mValues.add(new Entry(j - i, vol.getVol(), vol));
                    volData.add(vol);
                }
                // Fixed at 30, so a month with fewer readings still spans the full width.
                xAxis.setAxisMaximum(30);
                xAxis.setGranularity(1f);
                xAxis.setLabelCount(30);
                // An initial x zoom of 8 keeps thirty labels readable; the rest is reached by
                // dragging.
                mChart.setScaleMinima(8, 1);

                if (!volData.isEmpty()) {
                    Vol vol = volData.get(volData.size() - 1);
                    Vol maxDiffVol = Collections.max(volData);
                    Vol minDiffVol = Collections.min(volData);
                    tvLastVol.setText((vol.getVol() / 10F) + "v");
                    tvMaxVol.setText((maxDiffVol.getVol() / 10F) + "v");
                    tvMinVol.setText((minDiffVol.getVol() / 10F) + "v");
                    int diff = maxDiffVol.getVol() - minDiffVol.getVol();
                    if (diff < 50) {
                        rightAxis.setAxisMaximum(maxDiffVol.getVol() + 25);
                        rightAxis.setAxisMinimum(minDiffVol.getVol() - 25);
                        leftAxis.setAxisMaximum(maxDiffVol.getVol() + 25);
                        leftAxis.setAxisMinimum(minDiffVol.getVol() - 25);
                    } else {
                        // A wider span takes the axes from the data, not from an earlier view.
                        rightAxis.resetAxisMaximum();
                        rightAxis.resetAxisMinimum();
                        leftAxis.resetAxisMaximum();
                        leftAxis.resetAxisMinimum();
                    }
                }

                setLineChartData();

            }
        }
    }
}

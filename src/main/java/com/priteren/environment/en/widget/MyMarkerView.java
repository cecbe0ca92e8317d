/*
 * Shows a chart marker holding the time and value of the highlighted line-chart point. The time
 * comes from the supplied time list, indexed by the entry's x value. The value is the entry's y
 * value with an optional unit appended. The full constructor stores the lists, unit and tab
 * position and attaches the marker to the given chart; the short one only binds the two text
 * views.
 */
package com.priteren.environment.en.widget;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.priteren.environment.en.R;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;

import java.util.List;

import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

public class MyMarkerView extends MarkerViewNew implements IMarker {
    public MPPointF mOffset;
    public List<String> dataList;
    public List<String> timeList;
    /**
     * Stays empty unless a non-empty unit is passed, so the value shows as a bare number.
     */
    public String unit = "";
    public int tabPosition;
    public TextView tv_time, tv_value;


    public MyMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_value = (TextView) findViewById(R.id.tv_value);
    }

    public MyMarkerView(Context context, int layoutResource, LineChart lineChart,
                        List<String> timeList, List<String> dataList, String unit, int position) {
        super(context, layoutResource);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_value = (TextView) findViewById(R.id.tv_value);
        this.timeList = timeList;
        this.dataList = dataList;
        if (!TextUtils.isEmpty(unit))
            this.unit = unit;
        this.tabPosition = position;
        this.setChartView(lineChart);
    }

    @Override
    public MPPointF getOffset() {
        // Computed once and cached, from the size the view has at the first call: a 200×80 marker
        // gives (-100, -80).
        if (mOffset == null) {
            // center the marker horizontally, above the point
            mOffset = new MPPointF(-(getWidth() / 2), -getHeight());
        }
        return mOffset;
    }

    @Override
    public MPPointF getOffsetRight() {
        // Shifts the marker fully left and up, so its bottom-right corner sits on the point:
        // 200×80 gives (-200, -80).
        return new MPPointF(-getWidth(), -getHeight());
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The number from e.getX() is cut to an int and used as a timeList index; an index outside
        // the list leaves the time blank instead of throwing.
        int index = (int) e.getX();
        // Example: an x of 3.7 becomes index 3; an x of -1 or one past the end gives "".
        String time = "";
        if (index >= 0 && index < timeList.size())
            time = timeList.get(index);
        tv_time.setText(time);
        // The float y is joined to the unit as text: 12.5 with "°C" shows "12.5°C".
        tv_value.setText(e.getY() + unit);
        super.refreshContent(e, highlight);
    }
}

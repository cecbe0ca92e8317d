/*
 * Configures MPAndroidChart line charts. setupChart sets the chart's look, touch handling, legend
 * and axes, and installs a marker view and an X-axis formatter that map each x value to an index
 * in timeList. setupLineDataSet styles one data set. setChartData then attaches the data, or only
 * changes the empty-chart text when the data is null. Run setupChart before setChartData, because
 * the formatter and the marker read timeList each time the chart is drawn.
 */
package com.priteren.environment.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;

import com.priteren.environment.en.R;
import com.priteren.environment.widget.MyMarkerView;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.List;

public class ChartUtil {


    public static void setChartData(LineChart mChart, LineData data) {
        // When data is null the chart keeps whatever data it already had; only its empty-state
        // text changes.
        if (data == null) {
            mChart.setNoDataText("No data");
            return;
        } else {
            //只在非空情况下使用
            mChart.setData(data);
            mChart.resetTracking();
            // redraw
            mChart.invalidate();
            // Animates the drawing along the X axis over 750 milliseconds, after invalidate has
            // requested a redraw.
            mChart.animateX(750);
        }
    }

    public static void setupChart(final Context context,LineChart mChart,String unit,final List<String> timeList,
                                  List<String> valueList,final int dateType){
        // The OpenSans-Regular.ttf asset is shared by the legend, the X axis and the left axis.
        Typeface mTfRegular = Typeface.createFromAsset(context.getAssets(), "OpenSans-Regular.ttf");
        if (mChart == null){
            Log.e("ChartUtil","chart view is null ,please check");
            return;
        }
        // 设置标记视图
        MyMarkerView mv = new MyMarkerView(context,R.layout.layout_custom_marker_view, mChart, timeList,valueList, unit, dateType);
        mChart.setMarkerView(mv);
        mChart.setDrawBorders(false);
        mChart.setBorderColor(Color.LTGRAY);
        mChart.setDrawGridBackground(false);
        // Grid background drawing is turned off above, so this color never shows.
        mChart.setGridBackgroundColor(0xffeeee);
        // no description text
        Description description = new Description();
        description.setTextColor(0xffeaeaea);
        description.setText("");
        mChart.setContentDescription("Chart Data Content");
        mChart.setDescription(description);
        // This text stays until setChartData receives null data and replaces it with "No data".
        mChart.setNoDataText("暂无数据");
        mChart.setNoDataTextColor(Color.BLACK);
        mChart.invalidate();
        // enable touch gestures
        mChart.setTouchEnabled(true);

        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(true);
        mChart.setPinchZoom(false);

        mChart.setEnabled(false);
        mChart.setHighlightPerDragEnabled(true);
        mChart.setHighlightPerTapEnabled(true);

        Legend l = mChart.getLegend();
        l.setPosition(Legend.LegendPosition.ABOVE_CHART_RIGHT);
        l.setForm(Legend.LegendForm.CIRCLE);
        l.setFormSize(6);
        l.setTextColor(Color.RED);
        l.setTypeface(mTfRegular);
        // The legend is styled above but then disabled, so none of those settings show while this
        // stays false.
        l.setEnabled(false);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTypeface(mTfRegular);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setYOffset(5f);
        xAxis.setTextColor(Color.BLACK);
        // Shows at most five X labels without forcing the count. A granularity of 1 keeps the
        // labels on whole indices, so each one maps to exactly one timeList entry.
        xAxis.setLabelCount(5,false);
        xAxis.setGranularityEnabled(true);
        xAxis.setGranularity(1f);


        // 图表需要时间内容：以时间为X轴的，需要此处理；否则直接显示在X轴的值
        xAxis.setValueFormatter(new IAxisValueFormatter() {

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Truncates the float to an index. An out-of-range index, such as -1 or
                // timeList.size(), gives an empty label.
                int index = (int)value;
                String xLabel = "";
                if (index>=0&&index<timeList.size()) {
                    xLabel = timeList.get(index);
                    // For an entry shaped like 2018-01-31 14:05:00 (19 chars), dateType 0 takes
                    // chars 11 to 16, giving 14:05. Any other dateType takes chars 5 to 10, giving
                    // 01-31. Entries must be at least 8 chars long (14 when dateType is not 0), or
                    // substring throws.
                    if (0 == dateType){
                        xLabel = xLabel.substring(xLabel.length()-8,xLabel.length() - 3);
                    }else {
                        xLabel = xLabel.substring(xLabel.length()-14,xLabel.length() - 9);
                    }
                }
                return xLabel;
            }
        });

        // The right axis is hidden so only the left axis shows values.
        YAxis rightAxis = mChart.getAxisRight();
        // The right axis is hidden, so only the left axis shows values.
        rightAxis.setEnabled(false);

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setTypeface(mTfRegular);
        leftAxis.setLabelCount(10, false);
        leftAxis.setDrawGridLines(false);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setTextColor(Color.BLACK);
        leftAxis.setGridColor(Color.BLACK);
        // Leaves 10 percent of the axis range as headroom above the highest value. The label count
        // of 10 is a target, not forced.
        leftAxis.setSpaceTop(10);
    }

    /**
     * Sets HORIZONTAL_BEZIER drawing and takes the per-point circle colors from cirColors. The
     * colors list and fixed values go to the short-named data set methods.
     */
    public static void setupLineDataSet(LineDataSet dataSet,List<Integer> colors,List<Integer> cirColors){
        dataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        dataSet.R0(true);
        dataSet.P0(colors);
        dataSet.b1(2f);
        dataSet.Q0(false);
        dataSet.Z0(false);
        dataSet.a1(Color.LTGRAY);
        dataSet.S0(9f);
        dataSet.g1(false);
        // A u0() result above 1 selects d1(1f), while 1 or less selects d1(2f). For example, 3
        // gives 1f and 1 gives 2f.
        if (dataSet.u0()>1){
            dataSet.d1(1f);
        }else {
            dataSet.d1(2f);
        }
        dataSet.setCircleColors(cirColors);
        dataSet.f1(false);
        dataSet.e1(0.2f);
    }
}

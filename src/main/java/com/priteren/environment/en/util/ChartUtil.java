/*
 * Configures MPAndroidChart line charts and the line data sets drawn in them. A caller styles a
 * chart once with setUpChartView, which attaches a marker popup and labels the x axis from time
 * strings, or with setUpChartViewNoMarkView, which labels it from ProbeDataModel creation times.
 * It then styles each LineDataSet with setupLineDataSet and hands the finished LineData to
 * setUpChartData to draw. Both x-axis formatters read an entry's x value as an index into the list
 * given at setup time, so entries must use x = 0, 1, 2… in that list's order. The formatters keep
 * a reference to that list and read it each time a label is drawn.
 */
package com.priteren.environment.en.util;

import android.content.Context;
import android.graphics.Typeface;

import com.priteren.environment.en.R;
import com.priteren.environment.en.model.ProbeDataModel;
import com.priteren.environment.en.widget.MyMarkerView;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ChartUtil {
    public static final String TAG = "ChartUtil";

    /**
     * Draws new data on an already styled chart. A null argument only sets the placeholder text.
     * It does not clear data already on the chart.
     */
    public static void setUpChartData(Context context, LineChart chart, LineData setData) {
        if (setData == null) {
            chart.setNoDataText(context.getString(R.string.no_data));
        } else {
            chart.setData(setData);
            // The invalidate forces a redraw with the new data. The animation then reveals it
            // along the x axis over 750 ms.
            chart.resetTracking();
            chart.invalidate();
            chart.animateX(750);
        }
    }

    /**
     * Styles a chart whose x labels come from timeArray. A period of 0 selects time-of-day labels,
     * and any other value selects month-day labels. The same lists, unit and period go to the
     * marker so it can describe the highlighted point.
     */
    public static void setUpChartView(Context context, LineChart chart, String temUnit, final List<String> timeArray, final List<String> valueArray, final int period) {
        // The font is read from the app's assets and shared by the legend and both axes.
        Typeface tfLight = Typeface.createFromAsset(context.getAssets(), "OpenSans-Regular.ttf");

        if (chart == null) {
            return;
        }
        // 标记视图MarkerView
        MyMarkerView mv = new MyMarkerView(context, R.layout.layout_custom_marker_view, chart, timeArray, valueArray, temUnit, period);
        chart.setMarkerView(mv);

        chart.setDrawBorders(false);
        chart.setBorderColor(0xffcccccc);
        chart.setDrawGridBackground(false);  // 是否绘制网格线的背景
        chart.setGridBackgroundColor(0x00ffeeee); // 网格的背景色
        Description description = new Description();
        description.setTextColor(0xffeaeaea);
        description.setText("");
        chart.setContentDescription("Chart Data Content");
        chart.setDescription(description);
        chart.setNoDataText("暂无数据");
        chart.setNoDataTextColor(0xff000000);
        chart.invalidate();
        // enable touch gestures
        chart.setTouchEnabled(true);
        // enable scaling and dragging
        chart.setDragEnabled(true);
        chart.setScaleEnabled(true);
        chart.setPinchZoom(false);
        chart.setEnabled(false);
        chart.setHighlightPerDragEnabled(true);
        chart.setHighlightPerTapEnabled(true);
        // disable y-axis scaling
        chart.setScaleYEnabled(false);
        Legend l = chart.getLegend();
        l.setPosition(Legend.LegendPosition.ABOVE_CHART_RIGHT);
        l.setForm(Legend.LegendForm.CIRCLE);
        l.setFormSize(6f);
        l.setTextColor(0xffff0000);
        l.setTypeface(tfLight);
        // The legend is styled above but then hidden, so this chart shows no legend.
        l.setEnabled(false);
        // 设置X轴以及颜色
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTypeface(tfLight);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setYOffset(5f);
        xAxis.setTextColor(0xff000000);
        // Up to 5 labels are shown, and the count is not forced. Granularity 1 keeps labels on
        // whole indexes, so zooming in never produces two labels that truncate to the same index.
        xAxis.setLabelCount(5, false);
        xAxis.setGranularityEnabled(true);
        xAxis.setGranularity(1f);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Truncates toward zero, so 3.7 reads entry 3; negative or past-the-end values get
                // an empty label.
                int index = (int) value;
                if (index >= 0 && index < timeArray.size()) {
                    String time = timeArray.get(index);
                    // Strings of exactly 27 characters are cut from the front: characters 11–15
                    // for period 0, characters 5–9 otherwise. Any other length is cut from the
                    // end.
                    if (time.length() == 27) {
                        return period == 0 ? time.substring(11, 16) : time.substring(5, 10);
                    }
                    // Cuts are counted back from the end. A 19-character "yyyy-MM-dd HH:mm:ss"
                    // string gives characters 11–15, the "HH:mm" part, for period 0, or characters
                    // 5–9, the "MM-dd" part, otherwise. A string shorter than 14 characters makes
                    // the month-day cut throw.
                    return period == 0 ? time.substring(time.length() - 8, time.length() - 3) : time.substring(time.length() - 14, time.length() - 9);
                } else {
                    return "";
                }
            }
        });
        // disable right
        YAxis axisRight = chart.getAxisRight();
        axisRight.setEnabled(false);
        // yAxisLeft
        YAxis yAxisLeft = chart.getAxisLeft();
        yAxisLeft.setTypeface(tfLight);
        // Forces exactly 4 evenly spaced labels. The space-top setting leaves 10 percent headroom
        // above the highest value.
        yAxisLeft.setLabelCount(4, true);
        yAxisLeft.setDrawGridLines(true);
        yAxisLeft.setDrawAxisLine(false);
        yAxisLeft.setTextColor(0xff000000);
        yAxisLeft.setGridColor(0xff888888);
        yAxisLeft.setSpaceTop(10f);
    }

    /**
     * Variant without a marker. It draws borders and axis lines, keeps the legend visible, and
     * labels each index with the creation time of the matching ProbeDataModel.
     */
    public static void setUpChartViewNoMarkView(Context context, LineChart chart, String temUnit, final List<ProbeDataModel> toChartList) {
        Typeface tfLight = Typeface.createFromAsset(context.getAssets(), "OpenSans-Regular.ttf");
        if (chart == null) {
            return;
        }
        chart.setDrawBorders(true);
        chart.setBorderColor(0xffcccccc);
        chart.setDrawGridBackground(false);  // 是否绘制网格线的背景
        chart.setGridBackgroundColor(0x00ffeeee); // 网格的背景色
        Description description = new Description();
        description.setTextColor(0xffeaeaea);
        description.setText("");
        chart.setContentDescription("Chart Data Content");
        chart.setDescription(description); // 标题说明
        chart.setNoDataText(context.getString(R.string.no_data));
        chart.invalidate();
        // enable touch gestures
        chart.setTouchEnabled(true);
        // enable scaling and dragging
        chart.setDragEnabled(true);
        chart.setScaleEnabled(true);
        chart.setPinchZoom(false);
        chart.setEnabled(false);
        chart.setHighlightPerDragEnabled(true);
        chart.setHighlightPerTapEnabled(true);
        Legend l = chart.getLegend();    // customizing the appearance of each Legend label
        l.setPosition(Legend.LegendPosition.ABOVE_CHART_RIGHT);
        l.setForm(Legend.LegendForm.CIRCLE);
        l.setFormSize(6f);
        l.setTextColor(0xffff0000);
        l.setTypeface(tfLight);
        l.setEnabled(true);

        // 设置X轴以及颜色
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTypeface(tfLight);
        // The later setDrawGridLines(false) call overrides this one, so no vertical grid lines are
        // drawn.
        xAxis.setDrawGridLines(true);
        xAxis.setDrawAxisLine(true);
        xAxis.setYOffset(5f);
        xAxis.setTextColor(0xff000000);
        xAxis.setDrawGridLines(false);
        xAxis.setLabelCount(3, false);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                int index = (int) value;
                if (index >= 0 && index < toChartList.size()) {
                    ProbeDataModel model = toChartList.get(index);
                    // A new formatter is built for every label. It prints hours, minutes and
                    // seconds in the device's default time zone, and the model's time field is
                    // read as epoch milliseconds.
                    SimpleDateFormat isVerifySdf = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
                    return isVerifySdf.format(new Date(model.getCreateTime().time));
                } else {
                    return "";
                }
            }
        });
        // disable right
        YAxis axisRight = chart.getAxisRight();
        axisRight.setEnabled(false);
        // yAxisLeft
        YAxis yAxisLeft = chart.getAxisLeft();
        yAxisLeft.setTypeface(tfLight);
        // Up to 10 left-axis labels; the count is not forced, so the library may show fewer.
        yAxisLeft.setLabelCount(10, false);
        yAxisLeft.setDrawGridLines(true);
        yAxisLeft.setDrawAxisLine(true);
        yAxisLeft.setTextColor(0xff000000);
        yAxisLeft.setGridColor(0xff000000);
    }

    /**
     * 初始化折线 DataSet
     */
    public static void setupLineDataSet(LineDataSet set, List<Integer> valueColor, List<Integer> toCircleColor) {
        // Smooth horizontal bezier curves. Their bend is set by the cubic intensity of 0.2 at the
        // end.
        set.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        set.setHighlightEnabled(true);
        set.setColors(valueColor);//    指定颜色
        set.setLineWidth(2f);   //划线的像素
        set.setDrawValues(false);  //不在折线图上显示数值
        set.setDrawFilled(false);
        set.setFillColor(0xffcccccc);
        set.setValueTextSize(9f);

        // Circles appear only when the set has 0 or 1 entries, since a single point has no line
        // segment to show it. The set must therefore already hold its entries when this is called.
        // For example, 1 entry gives hollow circles, while 5 entries give a plain line.
        if (set.getEntryCount() > 1) {
            set.setDrawCircleHole(false);
            set.setDrawCircles(false);
        } else {
            set.setDrawCircleHole(true);
            set.setDrawCircles(true);
        }

        // Circle colours are always assigned, but they are only visible in the single-point case
        // above.
        set.setCircleColors(toCircleColor);
        set.setCubicIntensity(0.2f);
    }

    /**
     * 获取数据
     */
    public LineData getLineData(int count, float range) {

        // Builds random sample data. The outer loop runs once, giving one set labelled "DataSet 1"
        // with count entries at x = 0…count−1. Each y lies in [3, range + 3), because
        // Math.random() returns a value in [0, 1).
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();

        for (int j = 0; j < 1; j++) {

            ArrayList<Entry> values = new ArrayList<>();

            for (int i = 0; i < count; i++) {
                values.add(new Entry(i, (float) (Math.random() * range + 3.0)));
            }

            LineDataSet d = new LineDataSet(values, "DataSet " + (j + 1));
            d.setLineWidth(2.5f);
            d.setCircleRadius(4f);

            dataSets.add(d);
        }
        return new LineData(dataSets);
    }
}

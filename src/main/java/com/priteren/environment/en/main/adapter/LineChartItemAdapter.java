/*
 * Backs a list of line charts, one row per probe. getView pairs each probe with the reading series
 * at the same index in dataArray and picks a unit label and alarm threshold from the row position.
 * It then has ChartUtil configure the chart with the shared time labels and builds the chart data
 * through generateProbeDataLine. The generateProbeDataLine overloads turn reading strings into
 * chart entries and color each point red or green against one threshold or two bounds. They also
 * scale the left axis from the data and hand the threshold values to MyLineChartRenderer when the
 * chart uses that renderer.
 */
package com.priteren.environment.en.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priteren.environment.en.R;
import com.priteren.environment.en.model.vo.ApiProbeVo;
import com.priteren.environment.en.util.ChartUtil;
import com.priteren.environment.en.widget.MyLineChart;
import com.priteren.environment.en.widget.MyLineChartRenderer;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class LineChartItemAdapter extends BaseAdapter {
    public Context context;
    /**
     * One chart row per element; getCount and getItem read this array, so dataArray must hold at
     * least as many series or getView fails on dataArray.get.
     */
    public ApiProbeVo[] probes;
    /**
     * X-axis labels shared by every row's chart, passed unchanged to ChartUtil.setUpChartView.
     */
    public List<String> timeArray;
    /**
     * Reading series per probe, matched to probes by index; each string is a number, or empty or
     * "-" for a gap.
     */
    public List<List<String>> dataArray;
    /**
     * Forwarded to ChartUtil.setUpChartView for every row.
     */
    public int tabPosition;

    public LineChartItemAdapter(Context context, ApiProbeVo[] probes, List<String> timeArray, List<List<String>> dataArray, int tabPosition) {
        this.context = context;
        this.probes = probes;
        this.timeArray = timeArray;
        this.dataArray = dataArray;
        this.tabPosition = tabPosition;
    }

    @Override
    public int getCount() {
        return probes.length;
    }

    @Override
    public Object getItem(int position) {
        return probes[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        ViewHolder holder = null;
        // A recycled row already carries its ViewHolder as tag, so lookups by id happen only when
        // a row is first inflated.
        if (convertView == null) {
            // Inflated with a null parent, so layout params on the item's root element are not
            // taken from the list.
            convertView = inflater.inflate(R.layout.item_export_linechart, null);
            holder = new ViewHolder();
            holder.lc_chart = (MyLineChart) convertView.findViewById(R.id.lc_chart);
            holder.tv_probe_name = (TextView) convertView.findViewById(R.id.tv_probe_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ApiProbeVo probe = probes[position];
        List<String> temperatureArray = dataArray.get(position);
        float threshold;
        String unit = "";
        probe.getType();
            // Unit and threshold depend on the row position, not on the probe itself: row 1 gets
            // the μg/m³ label and threshold 12, and every row from 3 on gets no unit and threshold
            // 50.
            if(position == 0){
                unit = "(mg/m\u00B3)";
                threshold = 0.1f;
            }else if(position == 1){
                unit = "(\u03BCg/m\u00B3)";
                threshold = 12;
            }else if(position == 2){
                unit = "(mg/m\u00B3)";
                threshold = 0.5f;
            }else{
                unit = "";
                threshold = 50;
            }
            holder.tv_probe_name.setText(probe.getName() + " " + unit);
            // The view is set up first; generateProbeDataLine then scales this chart's left axis
            // and passes the threshold to the renderer, and the resulting data (null for an empty
            // series) goes to setUpChartData.
            ChartUtil.setUpChartView(context, holder.lc_chart, probe.getType(), timeArray, temperatureArray, tabPosition);
            LineData line_data =  generateProbeDataLine(holder.lc_chart, probe.getName(), temperatureArray, threshold);
            ChartUtil.setUpChartData(context, holder.lc_chart, line_data);
            // Limits zooming so that at least seven x positions stay in view.
            holder.lc_chart.setVisibleXRangeMinimum(7);
        return convertView;
    }

    /**
     * Instance form of the static single-threshold overload below, using the adapter's context;
     * returns null for a null or empty series.
     */
    private  LineData generateProbeDataLine(MyLineChart mChart , String title, List<String> array, float line) {
        if(array == null || array.size() < 1){
            return null;
        }
        float rightLimit = -9999;
        float leftLimit = 9999;

        List<Integer> colors = new ArrayList<Integer>();
        ArrayList<Entry> r_values = new ArrayList<Entry>();
        // Every index gets an entry and a color, so entries keep their position in the series and
        // the colors list stays the same length as the entries.
        for (int i = 0; i < array.size(); i++) {
            // Empty and "-" strings become NaN gaps; any other non-numeric string makes
            // Float.parseFloat throw NumberFormatException.
            if (!TextUtils.isEmpty(array.get(i)) && !array.get(i).equals("-")) {
                float temperature = Float.parseFloat(array.get(i));
                if(rightLimit < temperature){
                    rightLimit = temperature;
                }
                if(leftLimit > temperature){
                    leftLimit = temperature;
                }
                r_values.add(new Entry(i, temperature));
                // Strictly greater is red, so a reading equal to the threshold stays green; with
                // threshold 0.1, 0.08 is green and 0.2 is red.
                if(temperature > line){
                    colors.add(context.getResources().getColor(R.color.red));
                }else{
                    colors.add(context.getResources().getColor(R.color.green2));
                }
            } else {
                r_values.add(new Entry(i, Float.NaN));
                colors.add(context.getResources().getColor(R.color.green2));
            }
        }
        YAxis leftAxis = mChart.getAxisLeft();
        // The axis runs from half the lowest reading to five quarters of the highest: readings
        // from 0.08 to 0.2 give a range of 0.04 to 0.25.
        leftAxis.setAxisMaximum(rightLimit*5/4);
        leftAxis.setAxisMinimum(leftLimit/2);

        // Only a MyLineChartRenderer receives the threshold and its red and green color pair;
        // other renderers draw the series without them.
        if(mChart.getRenderer() instanceof MyLineChartRenderer){
            ((MyLineChartRenderer)mChart.getRenderer()).setHeartLineOne(true, line,new int[]{context.getResources().getColor(R.color.red), context.getResources().getColor(R.color.green2)});
        }

        LineDataSet r_set;
        // create a dataset
        ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
        r_set = new LineDataSet(r_values, title);
        // Two base colors, green then red, go to ChartUtil.setupLineDataSet along with the
        // per-point colors.
        List<Integer> values = new ArrayList<Integer>();
        values.add(context.getResources().getColor(R.color.green2));
        values.add(context.getResources().getColor(R.color.red));
        ChartUtil.setupLineDataSet(r_set, values, colors);
        dataSets.add(r_set); // add the datasets


        // create a data object with the datasets
        LineData data = new LineData(dataSets);
        return data;
	}


    /**
     * Same steps as the instance overload above, with the context passed in so callers outside an
     * adapter can build a chart against one threshold.
     */
    public static  LineData generateProbeDataLine(Context context, MyLineChart mChart , String title, List<String> array, float line) {
        if(array == null || array.size() < 1){
            return null;
        }
        float rightLimit = -9999;
        float leftLimit = 9999;

        List<Integer> colors = new ArrayList<Integer>();
        ArrayList<Entry> r_values = new ArrayList<Entry>();
        for (int i = 0; i < array.size(); i++) {
            if (!TextUtils.isEmpty(array.get(i)) && !array.get(i).equals("-")) {
                float temperature = Float.parseFloat(array.get(i));
                if(rightLimit < temperature){
                    rightLimit = temperature;
                }
                if(leftLimit > temperature){
                    leftLimit = temperature;
                }
                r_values.add(new Entry(i, temperature));
                if(temperature > line){
                    colors.add(context.getResources().getColor(R.color.red));
                }else{
                    colors.add(context.getResources().getColor(R.color.green2));
                }
            } else {
                r_values.add(new Entry(i, Float.NaN));
                colors.add(context.getResources().getColor(R.color.green2));
            }
        }
        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setAxisMaximum(rightLimit*5/4);
        leftAxis.setAxisMinimum(leftLimit/2);

        if(mChart.getRenderer() instanceof MyLineChartRenderer){
            ((MyLineChartRenderer)mChart.getRenderer()).setHeartLineOne(true, line,new int[]{context.getResources().getColor(R.color.red), context.getResources().getColor(R.color.green2)});
        }

        LineDataSet r_set;
        // create a dataset
        ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
        r_set = new LineDataSet(r_values, title);
        List<Integer> values = new ArrayList<Integer>();
        values.add(context.getResources().getColor(R.color.green2));
        values.add(context.getResources().getColor(R.color.red));
        ChartUtil.setupLineDataSet(r_set, values, colors);
        dataSets.add(r_set); // add the datasets


        // create a data object with the datasets
        LineData data = new LineData(dataSets);
        return data;
    }


    /**
     * line1 is the upper bound and line2 the lower bound. A value above line1 or below line2 is
     * red, and both bounds themselves count as green. The reading is parsed again as double for
     * these comparisons.
     */
    public static  LineData generateProbeDataLine(Context context, MyLineChart mChart , String title, List<String> array, double line1, double line2) {
        // A null or empty series returns null before the axis or renderer is touched.
        if(array == null || array.size() < 1){
            return null;
        }
        float rightLimit = -9999;
        float leftLimit = 9999;
        List<Integer> colors = new ArrayList<Integer>();
        ArrayList<Entry> r_values = new ArrayList<Entry>();
        for (int i = 0; i < array.size(); i++) {
            if (!TextUtils.isEmpty(array.get(i)) && !array.get(i).equals("-")) {
                float temperature = Float.parseFloat(array.get(i));
                if(rightLimit < temperature){
                    rightLimit = temperature;
                }
                if(leftLimit > temperature){
                    leftLimit = temperature;
                }
                r_values.add(new Entry(i, temperature));
                // The float parse above feeds the plotted entry and this one only decides the
                // color; with bounds 30 and 10, readings 35 and 5 are red while 10 and 30 are
                // green.
                double reading = Double.parseDouble(array.get(i));
                if(reading > line1 || reading <  line2){
                    colors.add(context.getResources().getColor(R.color.red));
                }else{
                    colors.add(context.getResources().getColor(R.color.green2));
                }
            } else {
                r_values.add(new Entry(i, Float.NaN));
                colors.add(context.getResources().getColor(R.color.green2));
            }
        }
        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setAxisMaximum(rightLimit*5/4);
        leftAxis.setAxisMinimum(leftLimit/2);

        // The renderer takes the lower bound first, then the upper, with three colors: red, green,
        // red.
        if(mChart.getRenderer() instanceof MyLineChartRenderer){
            ((MyLineChartRenderer)mChart.getRenderer()).setHeartLineTwo(true, (float)line2, (float)line1,new int[]{context.getResources().getColor(R.color.red), context.getResources().getColor(R.color.green2), context.getResources().getColor(R.color.red)});
        }

        LineDataSet r_set;
        // create a dataset
        ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
        r_set = new LineDataSet(r_values, title);
        List<Integer> values = new ArrayList<Integer>();
        values.add(context.getResources().getColor(R.color.green2));
        values.add(context.getResources().getColor(R.color.red));
        ChartUtil.setupLineDataSet(r_set, values, colors);
        dataSets.add(r_set); // add the datasets

        // create a data object with the datasets
        LineData data = new LineData(dataSets);
        return data;

    }

    /**
     * Holds the row's chart and name view; stored as the row's tag so recycled rows skip
     * findViewById.
     */
    public class ViewHolder {
        public MyLineChart lc_chart;
        public TextView tv_probe_name;
    }
}

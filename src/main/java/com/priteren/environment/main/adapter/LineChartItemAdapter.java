/*
 * Feeds a list with one line chart per probe, used for exporting collected data. getView pairs
 * probes[position] with values.get(position), so values needs at least as many entries as probes.
 * Every chart shares the same x-axis titles and chartMode. The reference value and unit label are
 * chosen only by row position. buildLineData turns the row's strings into entries, colours each
 * point above the reference red and the rest green, then rescales the chart's left axis around the
 * data.
 */
package com.priteren.environment.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priteren.environment.en.R;
import com.priteren.environment.model.vo.ApiProbeVo;
import com.priteren.environment.util.ChartUtil;
import com.priteren.environment.widget.MyLineChart;
import com.priteren.environment.widget.MyLineChartRenderer;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * 探头曲线图适配器
 * 用于采集数据导出
 *
 */
public class LineChartItemAdapter extends BaseAdapter {
    private Context context;
    private ApiProbeVo[] probes;
    private List<String> titles;
    private List<List<String>> values;
    /**
     * Passed unchanged to ChartUtil.initLineChart for every row.
     */
    private int chartMode;

    public LineChartItemAdapter(Context context, ApiProbeVo[] probes,
                                List<String> titles, List<List<String>> values,int chartMode) {
        this.context = context;
        this.probes = probes;
        this.titles = titles;
        this.values = values;
        this.chartMode=chartMode;
    }

    @Override
    public int getCount() {
        // Row count follows the probe array alone; titles and values are not checked against it.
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

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_export_linechart, null);
            holder = new ViewHolder();
            holder.chart = (MyLineChart) convertView.findViewById(R.id.lc_chart);
            holder.probeName = (TextView) convertView.findViewById(R.id.tv_probe_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ApiProbeVo probe = probes[position];//探头对象
        List<String> probeValues = values.get(position);//探头采集数据集合
        float warningStandard;//参考值
        String unit = "(mg/m\u00b3)";
        // Row position alone picks the reference: 0 gives 0.10, 1 gives 12.0 with its own unit, 2
        // gives 500 * 0.001 = 0.5, and every later row gives 50.0 with no unit label.
        if (position == 0) {
            warningStandard = 0.10f;
        } else if (position == 1) {
            warningStandard = 12.0f;
            unit = "(\u03bcg/m\u00b3)";
        } else if (position == 2) {
            warningStandard = 500 * 0.001f;
        } else {
            warningStandard = 50.0f;
            unit = "";
        }

        holder.probeName.setText(probe.getName() + " " + unit);
        // The chart is initialised first because buildLineData reads its left axis and renderer.
        ChartUtil.initLineChart(context, holder.chart, probe.getType(), titles, probeValues, chartMode);
        LineData data = buildLineData(holder.chart, probe.getName(), probeValues, warningStandard);
        ChartUtil.setChartData(holder.chart, data);
        holder.chart.setVisibleXRangeMinimum(7.0f);//七个数据
        return convertView;
    }

    /**
     * Caches the row's chart and label in the view tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        MyLineChart chart;
        TextView probeName;

    }

    /**
     * 构造线条数据对象
     * @param name        数据名称
     * @param yVals       y轴数据集合
     * @param yAxisMaximum 添加参考线所需的参考值
     * @return 返回LineData
     */
    private LineData buildLineData(MyLineChart chart,String name, List<String> yVals, float yAxisMaximum) {

        // A null or empty list yields null instead of a LineData.
        if (yVals==null||yVals.size() < 1) {
            return null;
        }
        // Max and min start as NaN and are seeded by the first numeric value in the loop.
        float yMaximum = Float.NaN;
        float yMinimum=Float.NaN;
        List<Integer> colorList=new ArrayList<>();
        ArrayList<Entry> entries = new ArrayList<Entry>();
        for (int i = 0; i < yVals.size(); i++) {
            // Empty strings and "-" mark missing readings. They still add an entry at index i,
            // with NaN as y and a green colour, so x positions stay aligned with the titles and
            // colorList keeps one colour per entry. Any other non-numeric text makes
            // Float.parseFloat throw NumberFormatException.
            if (!TextUtils.isEmpty(yVals.get(i)) && !yVals.get(i).equals("-")) {
                float y = Float.parseFloat(yVals.get(i));
                if (Float.isNaN(yMaximum) || yMaximum < y) {
                    yMaximum = y;
                }
                if(Float.isNaN(yMinimum) || yMinimum>y){
                    yMinimum=y;
                }
                entries.add(new Entry(i, y));

                // Only values strictly above the reference turn red; a value equal to it stays
                // green.
                if(y>yAxisMaximum){
                    colorList.add(context.getResources().getColor(R.color.red));
                }else {
                    colorList.add(context.getResources().getColor(R.color.green2));
                }

            } else {
                entries.add(new Entry(i, Float.NaN));
                colorList.add(context.getResources().getColor(R.color.green2));
            }


        }


        //重新调整y轴最大值，以免参考线和最大数以内的线显示在图表的边缘
        AxisBase yAxis=chart.getAxisLeft();
        // Skipped when every reading was missing, since max and min are then still NaN. Example:
        // values "0.08", "-", "0.15" with reference 0.10 give colours green, green, red, max 0.15
        // and min 0.08, so the axis spans 0.04 to 0.1875.
        if (!Float.isNaN(yMaximum)) {
            float maximum=yMaximum*5/4;
            yAxis.setAxisMaximum(maximum);
            float minimum=yMinimum/2;
            yAxis.setAxisMinimum(minimum);
        }

        // The split limit line at the reference value is set only when the chart uses
        // MyLineChartRenderer; with any other renderer the per-point colours are the only marker.
        if(chart.getRenderer() instanceof MyLineChartRenderer){
            MyLineChartRenderer renderer=(MyLineChartRenderer) chart.getRenderer();
            renderer.setCustomLimitLine(true,yAxisMaximum,new int[]{context.getResources().getColor(R.color.red),context.getResources().getColor(R.color.green2)});

        }
        ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
        LineDataSet lineDataSet = new LineDataSet(entries, name);

        // Two-colour list, green then red, handed to ChartUtil alongside the per-entry colorList.
        List<Integer>circleColorArray=new ArrayList<>();
        circleColorArray.add(context.getResources().getColor(R.color.green2));
        circleColorArray.add(context.getResources().getColor(R.color.red));

        ChartUtil.setDataSetColors(lineDataSet, circleColorArray,colorList);

        dataSets.add(lineDataSet);
        LineData lineData = new LineData(dataSets);
        return lineData;
    }
}

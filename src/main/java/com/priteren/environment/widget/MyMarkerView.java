/*
 * Marker that shows the label for a highlighted entry's x and its y value. By default it sits
 * centred above the point; MarkerViewNew switches it to the right-side offset when it would pass
 * the chart's right edge.
 */
package com.priteren.environment.widget;

import android.content.Context;
import android.widget.TextView;

import com.priteren.environment.en.R;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import java.util.List;

public class MyMarkerView extends MarkerViewNew implements IMarker {

    private TextView timeView;
    private TextView valueView;
    private MPPointF offsetCache;
    private List<String> labels;

    public MyMarkerView(Context context, int layoutResource, LineChart chart, List<String> labels, List<String> values,String unit,int digitCount) {
        super(context, layoutResource);
        timeView = (TextView) findViewById(R.id.tv_time);
        valueView = (TextView) findViewById(R.id.tv_value);
        this.labels = labels;
        setChartView(chart);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The entry's x is truncated to an index, so 2.7 gives 2; a negative or too-large index
        // gives an empty label.
        int index = (int) e.getX();
        String labelValue;
        if (index>=0 && index < labels.size()){
            labelValue = labels.get(index);
        }else {
            labelValue ="";
        }
        timeView.setText(labelValue);
        valueView.setText(e.getY()+"");

        // Must come after the setText calls so the marker is measured for the new text.
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        if(offsetCache == null){
            // Computed once from the size at the first call, then reused. A width of 120 and a
            // height of 60 give (-60, -60), which centres the marker above the point.
            offsetCache = new MPPointF(-(getWidth() / 2), -getHeight());
        }
        return offsetCache;
    }

    @Override
    public MPPointF getOffsetRight() {
        // A new object on each call; it places the marker's right edge on the point.
        return new MPPointF(-getWidth(), -getHeight());
    }


}

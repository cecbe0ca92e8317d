package com.priteren.environment.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;

public class MyLineChart extends LineChart {
    public MyLineChart(Context context) {
        super(context);
    }

    @Override
    public LineData getLineData() {
        return this.b;
    }


    @Override
    protected void o() {
        // Must follow super.o(), which sets its own renderer in r; swapping earlier would be
        // overwritten.
        super.o();
        this.r = new MyLineChartRenderer(this, this.u, this.t);
    }

    @Override
    protected void onDetachedFromWindow() {
        // r may hold another renderer type, so the cast is guarded before calling w().
        if (r != null && r instanceof MyLineChartRenderer) {
            MyLineChartRenderer lineChartRenderer = (MyLineChartRenderer) r;
            lineChartRenderer.w();
        }
        super.onDetachedFromWindow();
    }

    public MyLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyLineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}

package com.priteren.environment.en.widget;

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
        return this.mData;
    }


    @Override
    protected void init() {
        // Must follow super.init(), which sets its own renderer in mRenderer; swapping earlier would be
        // overwritten.
        super.init();
        this.mRenderer = new MyLineChartRenderer(this, this.mAnimator, this.mViewPortHandler);
    }

    @Override
    protected void onDetachedFromWindow() {
        // mRenderer may hold another renderer type, so the cast is guarded before calling releaseBitmap().
        if (mRenderer != null && mRenderer instanceof MyLineChartRenderer) {
            MyLineChartRenderer lineChartRenderer = (MyLineChartRenderer) mRenderer;
            lineChartRenderer.releaseBitmap();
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

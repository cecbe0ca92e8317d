// Stand-in for MPAndroidChart's Chart (not on Maven Central): the chart view's data, legend, description, marker,
// highlighted values and touch switches.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class Chart extends ViewGroup {
    // Set in init(), which the constructors call; subclasses give these fields no initializers.
    protected LineData mData;
    protected ChartAnimator mAnimator;
    protected ViewPortHandler mViewPortHandler;
    protected LineChartRenderer mRenderer;
    protected Legend mLegend;
    protected Description mDescription;
    protected IMarker mMarker;
    /** The highlighted values, or null when none is. */
    protected Highlight[] mIndicesToHighlight;
    protected String mNoDataText;
    protected Paint mInfoPaint;
    protected boolean mTouchEnabled;
    protected boolean mHighlightPerTapEnabled;
    protected boolean mHighlightPerDragEnabled;

    public Chart(Context context) {
        super(context);
        init();
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    protected void init() {
        setWillNotDraw(false);
        mAnimator = new ChartAnimator();
        mViewPortHandler = new ViewPortHandler();
        mLegend = new Legend();
        mDescription = new Description();
        mNoDataText = "No chart data available.";
        mInfoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mInfoPaint.setColor(Color.rgb(247, 189, 51));
        mInfoPaint.setTextAlign(Paint.Align.CENTER);
        mInfoPaint.setTextSize(12f * getResources().getDisplayMetrics().density);
        mTouchEnabled = true;
        mHighlightPerTapEnabled = true;
        mHighlightPerDragEnabled = true;
    }

    public void setData(LineData data) {
        mData = data;
    }

    /** Drops the data and any highlight; the no-data text shows until data is set again. */
    public void clear() {
        mData = null;
        mIndicesToHighlight = null;
        invalidate();
    }

    /** Drops the highlighted values, so a touch starts afresh. */
    public void resetTracking() {
        mIndicesToHighlight = null;
    }

    // This stand-in does not animate: the chart is drawn whole at once.
    public void animateX(int durationMillis) {
    }

    /** Shown instead of the chart while there is no data. */
    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public void setNoDataTextColor(int color) {
        mInfoPaint.setColor(color);
    }

    public void setDescription(Description description) {
        mDescription = description;
    }

    public Legend getLegend() {
        return mLegend;
    }

    /** The marker drawn at each highlighted value. */
    public void setMarkerView(IMarker marker) {
        mMarker = marker;
    }

    public LineChartRenderer getRenderer() {
        return mRenderer;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        mHighlightPerTapEnabled = enabled;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        mHighlightPerDragEnabled = enabled;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        mViewPortHandler.setChartDimens(w, h);
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The chart draws everything itself and has no child views.
    }
}

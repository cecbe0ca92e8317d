// Stand-in for MPAndroidChart's LineChart (not on Maven Central): draws axes, grid, lines, legend, description and the
// marker of a touched value; it does not zoom, drag or animate.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.utils.Transformer;

import java.util.List;

/**
 * Draws a line chart in one pass of onDraw. It sizes the axes from the data range, reserves room
 * for axis labels and the legend, maps values to pixels through one transformer per y axis, then
 * draws the grid, axes, lines, legend, description and a marker at each highlighted entry. A touch
 * highlights the entry nearest the finger.
 */
public class LineChart extends Chart implements LineDataProvider {
    protected XAxis mXAxis;
    protected YAxis mAxisLeft;
    protected YAxis mAxisRight;
    protected Transformer mLeftAxisTransformer;
    protected Transformer mRightAxisTransformer;
    protected boolean mDrawGridBackground;
    protected boolean mDrawBorders;
    protected Paint mGridBackgroundPaint;
    protected Paint mBorderPaint;
    private Paint mLinePaint;
    private Paint mTextPaint;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        mXAxis = new XAxis();
        mAxisLeft = new YAxis();
        mAxisRight = new YAxis();
        mLeftAxisTransformer = new Transformer(mViewPortHandler);
        mRightAxisTransformer = new Transformer(mViewPortHandler);
        mRenderer = new LineChartRenderer(this, mAnimator, mViewPortHandler);
        mGridBackgroundPaint = new Paint();
        mGridBackgroundPaint.setStyle(Paint.Style.FILL);
        mGridBackgroundPaint.setColor(Color.rgb(240, 240, 240));
        mBorderPaint = new Paint();
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(Color.BLACK);
        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    public LineData getLineData() {
        return mData;
    }

    @Override
    public YAxis getAxis(YAxis.AxisDependency dependency) {
        return dependency == YAxis.AxisDependency.LEFT ? mAxisLeft : mAxisRight;
    }

    @Override
    public Transformer getTransformer(YAxis.AxisDependency dependency) {
        return dependency == YAxis.AxisDependency.LEFT ? mLeftAxisTransformer : mRightAxisTransformer;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setGridBackgroundColor(int color) {
        mGridBackgroundPaint.setColor(color);
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
    }

    public void setBorderColor(int color) {
        mBorderPaint.setColor(color);
    }

    // This stand-in always shows the whole data range: it neither drags nor zooms, so these
    // switches and the zoom limit have nothing to act on.
    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setScaleYEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setVisibleXRangeMinimum(float minXRange) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mData == null) {
            canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mInfoPaint);
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        mXAxis.calculate(mData.getXMin(), mData.getXMax());
        mAxisLeft.calculate(mData.getYMin(), mData.getYMax());
        mAxisRight.calculate(mData.getYMin(), mData.getYMax());

        // Room around the content: y labels at the sides, x labels and legend above or below.
        float top = 5f * density;
        float bottom = 5f * density;
        float xLabels = mXAxis.isEnabled() ? (mXAxis.getTextSize() + mXAxis.getYOffset() * 2) * density : 0f;
        if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
            bottom += xLabels;
        } else {
            top += xLabels;
        }
        float legend = mLegend.isEnabled() ? (Math.max(mLegend.getTextSize(), mLegend.getFormSize()) + mLegend.getYOffset() * 2) * density : 0f;
        // Any legend position other than ABOVE_CHART_RIGHT is laid out below the chart at the left
        // in this stub, whereas MPAndroidChart places the legend by each of its positions.
        if (mLegend.getPosition() == Legend.LegendPosition.ABOVE_CHART_RIGHT) {
            top += legend;
        } else {
            bottom += legend;
        }
        mViewPortHandler.restrainViewPort(axisWidth(mAxisLeft, density), top, axisWidth(mAxisRight, density), bottom);
        mLeftAxisTransformer.prepareMatrixValuePx(mXAxis.getAxisMinimum(), mXAxis.getAxisMaximum() - mXAxis.getAxisMinimum(),
                mAxisLeft.getAxisMaximum() - mAxisLeft.getAxisMinimum(), mAxisLeft.getAxisMinimum());
        mRightAxisTransformer.prepareMatrixValuePx(mXAxis.getAxisMinimum(), mXAxis.getAxisMaximum() - mXAxis.getAxisMinimum(),
                mAxisRight.getAxisMaximum() - mAxisRight.getAxisMinimum(), mAxisRight.getAxisMinimum());

        RectF content = mViewPortHandler.getContentRect();
        if (mDrawGridBackground) {
            canvas.drawRect(content, mGridBackgroundPaint);
        }
        if (mDrawBorders) {
            canvas.drawRect(content, mBorderPaint);
        }
        drawXAxis(canvas, content, density);
        drawYAxis(canvas, mAxisLeft, mLeftAxisTransformer, true, content, density);
        drawYAxis(canvas, mAxisRight, mRightAxisTransformer, false, content, density);

        int saveId = canvas.save();
        canvas.clipRect(content);
        mRenderer.drawData(canvas);
        if (mIndicesToHighlight != null) {
            mRenderer.drawHighlighted(canvas, mIndicesToHighlight);
        }
        canvas.restoreToCount(saveId);
        mRenderer.drawExtras(canvas);
        mRenderer.drawValues(canvas);

        drawLegend(canvas, density);
        if (mDescription != null && mDescription.isEnabled() && mDescription.getText().length() > 0) {
            setTextStyle(mDescription.getTextColor(), mDescription.getTextSize() * density, mDescription.getTypeface(), Paint.Align.RIGHT);
            canvas.drawText(mDescription.getText(), getWidth() - mDescription.getXOffset() * density,
                    getHeight() - mDescription.getYOffset() * density, mTextPaint);
        }
        drawMarkers(canvas);
    }

    private void setTextStyle(int color, float size, Typeface typeface, Paint.Align align) {
        mTextPaint.setColor(color);
        mTextPaint.setTextSize(size);
        mTextPaint.setTypeface(typeface);
        mTextPaint.setTextAlign(align);
    }

    /** Width of a y axis' labels plus its offset on both sides, or a small margin when it is off. */
    private float axisWidth(YAxis axis, float density) {
        if (!axis.isEnabled()) {
            return 5f * density;
        }
        setTextStyle(axis.getTextColor(), axis.getTextSize() * density, axis.getTypeface(), Paint.Align.LEFT);
        float width = 0f;
        for (int i = 0; i < axis.mEntries.length; i++) {
            width = Math.max(width, mTextPaint.measureText(axis.getFormattedLabel(i)));
        }
        return width + axis.getXOffset() * 2 * density;
    }

    private void drawXAxis(Canvas c, RectF content, float density) {
        if (!mXAxis.isEnabled()) {
            return;
        }
        boolean bottom = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float lineY = bottom ? content.bottom : content.top;
        float textSize = mXAxis.getTextSize() * density;
        float labelY = bottom ? lineY + mXAxis.getYOffset() * density + textSize : lineY - mXAxis.getYOffset() * density;
        drawAxisLine(c, mXAxis, content.left, lineY, content.right, lineY);
        setTextStyle(mXAxis.getTextColor(), textSize, mXAxis.getTypeface(), Paint.Align.CENTER);
        float[] point = new float[2];
        for (int i = 0; i < mXAxis.mEntries.length; i++) {
            point[0] = mXAxis.mEntries[i];
            point[1] = 0f;
            mLeftAxisTransformer.pointValuesToPixel(point);
            if (mXAxis.isDrawGridLinesEnabled()) {
                drawGridLine(c, mXAxis, point[0], content.top, point[0], content.bottom);
            }
            c.drawText(mXAxis.getFormattedLabel(i), point[0], labelY, mTextPaint);
        }
    }

    private void drawYAxis(Canvas c, YAxis axis, Transformer trans, boolean left, RectF content, float density) {
        if (!axis.isEnabled()) {
            return;
        }
        float lineX = left ? content.left : content.right;
        float labelX = left ? lineX - axis.getXOffset() * density : lineX + axis.getXOffset() * density;
        drawAxisLine(c, axis, lineX, content.top, lineX, content.bottom);
        setTextStyle(axis.getTextColor(), axis.getTextSize() * density, axis.getTypeface(), left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float[] point = new float[2];
        for (int i = 0; i < axis.mEntries.length; i++) {
            point[0] = 0f;
            point[1] = axis.mEntries[i];
            trans.pointValuesToPixel(point);
            if (axis.isDrawGridLinesEnabled()) {
                drawGridLine(c, axis, content.left, point[1], content.right, point[1]);
            }
            // A third of the text size down puts the label's middle level with its value.
            c.drawText(axis.getFormattedLabel(i), labelX, point[1] + mTextPaint.getTextSize() / 3f, mTextPaint);
        }
    }

    private void drawAxisLine(Canvas c, AxisBase axis, float startX, float startY, float stopX, float stopY) {
        if (axis.isDrawAxisLineEnabled()) {
            mLinePaint.setColor(Color.GRAY);
            c.drawLine(startX, startY, stopX, stopY, mLinePaint);
        }
    }

    private void drawGridLine(Canvas c, AxisBase axis, float startX, float startY, float stopX, float stopY) {
        mLinePaint.setColor(axis.getGridColor());
        c.drawLine(startX, startY, stopX, stopY, mLinePaint);
    }

    /** One form in the data set's colour and its label per data set, in a row above right or below left. */
    private void drawLegend(Canvas c, float density) {
        if (!mLegend.isEnabled()) {
            return;
        }
        float formSize = mLegend.getFormSize() * density;
        float space = 5f * density;
        setTextStyle(mLegend.getTextColor(), mLegend.getTextSize() * density, mLegend.getTypeface(), Paint.Align.LEFT);
        List<ILineDataSet> sets = mData.getDataSets();
        float total = 0f;
        for (ILineDataSet set : sets) {
            total += formSize + space + mTextPaint.measureText(String.valueOf(set.getLabel())) + space * 2;
        }
        // As in the offsets above, every position but ABOVE_CHART_RIGHT draws the legend below
        // left here, unlike MPAndroidChart, which honours the other positions.
        boolean above = mLegend.getPosition() == Legend.LegendPosition.ABOVE_CHART_RIGHT;
        float x = above ? getWidth() - mLegend.getXOffset() * density - total : mLegend.getXOffset() * density;
        float middle = above ? mLegend.getYOffset() * density + formSize / 2f
                : getHeight() - mLegend.getYOffset() * density - formSize / 2f;
        Paint formPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        for (ILineDataSet set : sets) {
            formPaint.setColor(set.getColor());
            if (mLegend.getForm() == Legend.LegendForm.CIRCLE) {
                c.drawCircle(x + formSize / 2f, middle, formSize / 2f, formPaint);
            } else {
                c.drawRect(x, middle - formSize / 2f, x + formSize, middle + formSize / 2f, formPaint);
            }
            x += formSize + space;
            c.drawText(String.valueOf(set.getLabel()), x, middle + mTextPaint.getTextSize() / 3f, mTextPaint);
            x += mTextPaint.measureText(String.valueOf(set.getLabel())) + space * 2;
        }
    }

    private void drawMarkers(Canvas c) {
        if (mMarker == null || mIndicesToHighlight == null) {
            return;
        }
        for (Highlight high : mIndicesToHighlight) {
            ILineDataSet set = mData.getDataSetByIndex(high.getDataSetIndex());
            Entry e = set == null ? null : set.getEntryForXValue(high.getX(), high.getY());
            if (e == null) {
                continue;
            }
            float[] pos = {e.getX(), e.getY() * mAnimator.getPhaseY()};
            getTransformer(set.getAxisDependency()).pointValuesToPixel(pos);
            mMarker.refreshContent(e, high);
            mMarker.draw(c, pos[0], pos[1]);
        }
    }

    /** A tap (and, when enabled, a drag) highlights the entry nearest to the finger. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null) {
            return false;
        }
        int action = event.getActionMasked();
        // Here highlighting starts on ACTION_DOWN; MPAndroidChart highlights per tap only when a
        // single tap completes, that is, when the finger is lifted.
        if ((action == MotionEvent.ACTION_DOWN && mHighlightPerTapEnabled)
                || (action == MotionEvent.ACTION_MOVE && mHighlightPerDragEnabled)) {
            highlightNearest(event.getX(), event.getY());
        }
        return true;
    }

    private void highlightNearest(float x, float y) {
        Highlight nearest = null;
        float nearestDistance = Float.MAX_VALUE;
        List<ILineDataSet> sets = mData.getDataSets();
        for (int i = 0; i < sets.size(); i++) {
            ILineDataSet set = sets.get(i);
            if (!set.isVisible() || !set.isHighlightEnabled()) {
                continue;
            }
            Transformer trans = getTransformer(set.getAxisDependency());
            float[] value = {x, y};
            trans.pixelsToValue(value);
            Entry e = set.getEntryForXValue(value[0], value[1]);
            if (e == null) {
                continue;
            }
            float[] pos = {e.getX(), e.getY() * mAnimator.getPhaseY()};
            trans.pointValuesToPixel(pos);
            // This stub has no maximum distance, so any touch highlights the nearest entry however
            // far away it is; MPAndroidChart drops the highlight when the nearest value is beyond
            // its maximum highlight distance.
            float distance = (float) Math.hypot(pos[0] - x, pos[1] - y);
            if (nearest == null || distance < nearestDistance) {
                nearest = new Highlight(e.getX(), e.getY(), i);
                nearestDistance = distance;
            }
        }
        mIndicesToHighlight = nearest == null ? null : new Highlight[]{nearest};
        invalidate();
    }
}

// Stand-in for MPAndroidChart's LineChartRenderer (not on Maven Central): draws line data sets as straight, stepped or
// horizontal-bezier lines with optional fill, circles, values and highlight cross lines.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.Locale;

public class LineChartRenderer {
    protected LineDataProvider mChart;
    protected ChartAnimator mAnimator;
    protected ViewPortHandler mViewPortHandler;
    protected Paint mRenderPaint;
    protected Paint mCirclePaintInner;
    protected Paint mHighlightPaint;
    protected Paint mValuePaint;
    private Paint mFillPaint;
    /** Canvas the lines go to; this stand-in draws straight onto the chart's canvas. */
    protected Canvas mBitmapCanvas;
    protected Path cubicPath = new Path();
    protected Path cubicFillPath = new Path();
    protected XBounds mXBounds = new XBounds();

    public LineChartRenderer(LineDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        mChart = chart;
        mAnimator = animator;
        mViewPortHandler = viewPortHandler;
        mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRenderPaint.setStyle(Paint.Style.STROKE);
        mCirclePaintInner = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaintInner.setStyle(Paint.Style.FILL);
        mCirclePaintInner.setColor(Color.WHITE);
        mHighlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mHighlightPaint.setStyle(Paint.Style.STROKE);
        mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mValuePaint.setColor(Color.BLACK);
        mValuePaint.setTextAlign(Paint.Align.CENTER);
        mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mFillPaint.setStyle(Paint.Style.FILL);
    }

    public void drawData(Canvas c) {
        mBitmapCanvas = c;
        for (ILineDataSet set : mChart.getLineData().getDataSets()) {
            if (!set.isVisible() || set.getEntryCount() < 1) {
                continue;
            }
            mRenderPaint.setStrokeWidth(set.getLineWidth());
            if (set.getMode() == LineDataSet.Mode.HORIZONTAL_BEZIER) {
                drawHorizontalBezier(set);
            } else {
                drawLinear(c, set);
            }
        }
    }

    protected void drawHorizontalBezier(ILineDataSet dataSet) {
        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());
        float phaseY = mAnimator.getPhaseY();
        mXBounds.set(mChart, dataSet);
        cubicPath.reset();
        Entry prev = dataSet.getEntryForIndex(mXBounds.min);
        cubicPath.moveTo(prev.getX(), prev.getY() * phaseY);
        for (int j = mXBounds.min + 1; j <= mXBounds.max; j++) {
            Entry cur = dataSet.getEntryForIndex(j);
            // Both control points sit halfway between the two entries, so the curve is level at each entry.
            float midX = prev.getX() + (cur.getX() - prev.getX()) / 2f;
            cubicPath.cubicTo(midX, prev.getY() * phaseY, midX, cur.getY() * phaseY, cur.getX(), cur.getY() * phaseY);
            prev = cur;
        }
        if (dataSet.isDrawFilledEnabled()) {
            cubicFillPath.reset();
            cubicFillPath.addPath(cubicPath);
            drawCubicFill(mBitmapCanvas, dataSet, cubicFillPath, trans, mXBounds);
        }
        mRenderPaint.setColor(dataSet.getColor());
        mRenderPaint.setStyle(Paint.Style.STROKE);
        trans.pathValueToPixel(cubicPath);
        mBitmapCanvas.drawPath(cubicPath, mRenderPaint);
    }

    /** Closes the value-space line down to its axis minimum and fills the area below it. */
    protected void drawCubicFill(Canvas c, ILineDataSet dataSet, Path spline, Transformer trans, XBounds bounds) {
        // The fill here always closes at the axis minimum and uses alpha 85 below; the library
        // takes the fill line from the data set's fill formatter and the alpha from its fill
        // alpha, which defaults to 85.
        float fillMin = mChart.getAxis(dataSet.getAxisDependency()).getAxisMinimum();
        spline.lineTo(dataSet.getEntryForIndex(bounds.max).getX(), fillMin);
        spline.lineTo(dataSet.getEntryForIndex(bounds.min).getX(), fillMin);
        spline.close();
        trans.pathValueToPixel(spline);
        mFillPaint.setColor(dataSet.getFillColor());
        mFillPaint.setAlpha(85);
        c.drawPath(spline, mFillPaint);
    }

    protected void drawLinear(Canvas c, ILineDataSet dataSet) {
        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());
        mXBounds.set(mChart, dataSet);
        if (dataSet.isDrawFilledEnabled()) {
            drawLinearFill(c, dataSet, trans, mXBounds);
        }
        Path line = linePath(dataSet, mXBounds);
        trans.pathValueToPixel(line);
        mRenderPaint.setColor(dataSet.getColor());
        mRenderPaint.setStyle(Paint.Style.STROKE);
        c.drawPath(line, mRenderPaint);
    }

    protected void drawLinearFill(Canvas c, ILineDataSet dataSet, Transformer trans, XBounds bounds) {
        drawCubicFill(c, dataSet, linePath(dataSet, bounds), trans, bounds);
    }

    /** Straight (or stepped: across, then up or down) path through the entries, in values. */
    private Path linePath(ILineDataSet dataSet, XBounds bounds) {
        float phaseY = mAnimator.getPhaseY();
        Path path = new Path();
        Entry prev = dataSet.getEntryForIndex(bounds.min);
        path.moveTo(prev.getX(), prev.getY() * phaseY);
        for (int j = bounds.min + 1; j <= bounds.max; j++) {
            Entry cur = dataSet.getEntryForIndex(j);
            if (dataSet.isDrawSteppedEnabled()) {
                path.lineTo(cur.getX(), prev.getY() * phaseY);
            }
            path.lineTo(cur.getX(), cur.getY() * phaseY);
            prev = cur;
        }
        return path;
    }

    /** Circles are drawn after the lines, on top of them. */
    public void drawExtras(Canvas c) {
        drawCircles(c);
    }

    protected void drawCircles(Canvas c) {
        float[] point = new float[2];
        mRenderPaint.setStyle(Paint.Style.FILL);
        for (ILineDataSet set : mChart.getLineData().getDataSets()) {
            if (!set.isVisible() || !set.isDrawCirclesEnabled()) {
                continue;
            }
            Transformer trans = mChart.getTransformer(set.getAxisDependency());
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                point[0] = e.getX();
                point[1] = e.getY() * mAnimator.getPhaseY();
                trans.pointValuesToPixel(point);
                if (!mViewPortHandler.isInBoundsLeft(point[0]) || !mViewPortHandler.isInBoundsRight(point[0])
                        || !mViewPortHandler.isInBoundsY(point[1])) {
                    continue;
                }
                mRenderPaint.setColor(set.getCircleColor(i));
                c.drawCircle(point[0], point[1], set.getCircleRadius(), mRenderPaint);
                if (set.isDrawCircleHoleEnabled()) {
                    mCirclePaintInner.setColor(set.getCircleHoleColor());
                    c.drawCircle(point[0], point[1], set.getCircleHoleRadius(), mCirclePaintInner);
                }
            }
        }
    }

    /** Each entry's y value, one decimal, just above its point. */
    public void drawValues(Canvas c) {
        float[] point = new float[2];
        for (ILineDataSet set : mChart.getLineData().getDataSets()) {
            if (!set.isVisible() || !set.isDrawValuesEnabled()) {
                continue;
            }
            Transformer trans = mChart.getTransformer(set.getAxisDependency());
            mValuePaint.setTextSize(set.getValueTextSize());
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                point[0] = e.getX();
                point[1] = e.getY() * mAnimator.getPhaseY();
                trans.pointValuesToPixel(point);
                // Always the y value to one decimal, in black; the library formats it with the
                // data set's value formatter and colour, and draws no values at all when too many
                // entries are visible.
                c.drawText(String.format(Locale.US, "%.1f", e.getY()), point[0], point[1] - set.getCircleRadius(), mValuePaint);
            }
        }
    }

    /** A vertical and a horizontal line across the content meet at each highlighted entry. */
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        float[] point = new float[2];
        RectF content = mViewPortHandler.getContentRect();
        for (Highlight high : indices) {
            ILineDataSet set = mChart.getLineData().getDataSetByIndex(high.getDataSetIndex());
            if (set == null || !set.isHighlightEnabled() || set.getEntryCount() == 0) {
                continue;
            }
            Entry e = set.getEntryForXValue(high.getX(), high.getY());
            point[0] = e.getX();
            point[1] = e.getY() * mAnimator.getPhaseY();
            mChart.getTransformer(set.getAxisDependency()).pointValuesToPixel(point);
            // Both lines are always drawn, with the paint's default width and no dashes; the
            // library takes the width, the dash effect and whether to draw each line from the data
            // set.
            mHighlightPaint.setColor(set.getHighLightColor());
            c.drawLine(point[0], content.top, point[0], content.bottom, mHighlightPaint);
            c.drawLine(content.left, point[1], content.right, point[1], mHighlightPaint);
        }
    }

    /** Drops the canvas reference; this stand-in holds no bitmap of its own. */
    public void releaseBitmap() {
        mBitmapCanvas = null;
    }

    /** Index range of the entries a data set draws: without zoom or drag, all of them. */
    protected class XBounds {
        public int min;
        public int max;
        /** max - min */
        public int range;

        public void set(LineDataProvider chart, ILineDataSet dataSet) {
            min = 0;
            max = dataSet.getEntryCount() - 1;
            range = max - min;
        }
    }
}

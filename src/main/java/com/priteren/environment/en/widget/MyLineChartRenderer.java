/*
 * Draws the chart's lines, circles and highlight markers, skipping any entry whose y is exactly
 * zero in drawLinear and drawCircles. setHeartLineOne and setHeartLineTwo fill thresholdHolder,
 * gradientColors and gradientPositions from the left axis range and set useGradient. drawLinear
 * and drawHorizontalBezier then stroke lines with a vertical LinearGradient spanning the content
 * rect, and drawHighlighted picks each marker's colour by comparing the value against
 * thresholdHolder. Circles come from bitmaps held per data set in imageCacheMap and are rebuilt
 * only when a set's circle colour count changes.
 */
package com.priteren.environment.en.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.HashMap;
import java.util.List;

/**
 * Line renderer that treats y == 0 as a gap, can colour lines with a two- or three-band gradient
 * split at one or two thresholds, and caches circle bitmaps per data set.
 */
public class MyLineChartRenderer extends LineChartRenderer {
    /**
     * Reused for both rings of every highlight marker; its colour is set again before each circle.
     */
    private Paint highlightPaint;
    /**
     * Set only by the setHeartLine methods, which fill the three arrays below in the same call, so
     * those arrays are ready whenever this is true.
     */
    private boolean useGradient;
    /**
     * The upper bound sits at index 0: one value from setHeartLineOne, or {upper, lower} from
     * setHeartLineTwo. drawHighlighted reads index 1 only when it exists.
     */
    float[] thresholdHolder;
    /**
     * Each colour appears twice, so that equal neighbouring positions give hard band edges instead
     * of blends.
     */
    int[] gradientColors;
    /**
     * Fractions from the top (0) to the bottom (1) of the content rect, matched one to one with
     * gradientColors.
     */
    float[] gradientPositions;
    /**
     * Scratch x,y pairs shared by drawLinear calls; it is enlarged when too small and never
     * shrunk.
     */
    private float[] linePoints = new float[4];
    /**
     * Two-float scratch point reused by drawHighlighted and drawCircles for value-to-pixel
     * transforms.
     */
    private float[] pointBuffer = new float[2];

    public MyLineChartRenderer(LineDataProvider chart, ChartAnimator animator,
                               ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
        mChart = chart;
        // White fill paint, later used to punch circle holes.
        mCirclePaintInner = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaintInner.setStyle(Paint.Style.FILL);
        // drawCircles replaces this colour with each data set's hole colour, so white holds only
        // until the first circle pass.
        mCirclePaintInner.setColor(Color.WHITE);
        highlightPaint = new Paint();
    }

    // Builds a two-colour gradient that switches at the given threshold value
    public void setHeartLineOne(boolean useGradient, float threshold,int[] colors) {
        this.useGradient = useGradient;
        this.thresholdHolder = new float[1];
        this.thresholdHolder[0] = threshold;
        // The axis maximum and minimum are read as they are now; if the axis range changes later,
        // the positions stay as computed until this is called again. The cast holds when the
        // provider is a LineChart such as MyLineChart.
        float rate= ((LineChart) mChart).getAxisLeft().getAxisMaximum();
        float rate2= ((LineChart) mChart).getAxisLeft().getAxisMinimum();
        float[] positions = new float[2];
        // Measured from the top: an axis of 0 to 200 with threshold 150 gives (200 - 150) / 200 =
        // 0.25, so the top quarter takes colors[0].
        positions[0] = (rate-threshold)/(rate-rate2);
        positions[1] = 1f;
        gradientPositions = new float[4];
        gradientColors = new int[colors.length*2];
        int index=0;
        // Each pass writes one colour twice together with its band start and end. With a threshold
        // position of 0.25 this gives positions {0, 0.25, 0.25, 1} and colours {c0, c0, c1, c1};
        // only colors[0] and colors[1] are read.
        for (int i=0;i<2;i++){
            gradientColors[index] = colors[i];
            gradientColors[index+1] = colors[i];
            if (i==0){
                gradientPositions[index] = 0f;
            }else {
                gradientPositions[index] = positions[i-1];
            }
            gradientPositions[index+1] = positions[i];
            index=index+2;
        }
    }

    // Three bands: above upper takes colors[0], between the lines colors[1], below lower colors[2]
    public void setHeartLineTwo(boolean useGradient, float lower, float upper, int[] colors) {
        this.useGradient = useGradient;
        // Index 0 holds the upper bound, matching the order in which drawHighlighted checks them.
        this.thresholdHolder = new float[]{upper, lower};
        float rate= ((LineChart) mChart).getAxisLeft().getAxisMaximum();
        float rate2= ((LineChart) mChart).getAxisLeft().getAxisMinimum();
        float upperPosition = (rate-upper)/(rate-rate2);
        float lowerPosition = (rate-lower)/(rate-rate2);
        gradientColors = new int[]{colors[0], colors[0], colors[1], colors[1], colors[2], colors[2]};
        // Example: an axis of 0 to 200 with upper 150 and lower 50 gives 0.25 and 0.75, so
        // colors[0] fills 0 to 0.25, colors[1] fills 0.25 to 0.75 and colors[2] fills 0.75 to 1.
        gradientPositions = new float[]{0f, upperPosition, upperPosition, lowerPosition, lowerPosition, 1f};
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        // The parent draws its highlight lines first, so the rings below are drawn on top of them.
        super.drawHighlighted(c, indices);
        float phaseY = mAnimator.getPhaseY();

        // Every highlight is looked up in the first data set only, whatever set the highlight came
        // from.
        ILineDataSet set = mChart.getLineData().getDataSetByIndex(0);

        Transformer trans = mChart.getTransformer(set.getAxisDependency());


        pointBuffer[0] = 0;
        pointBuffer[1] = 0;
        for (int i = 0; i < indices.length; i++) {
            // The entry nearest the highlight's x in that set gives the ring position, with y
            // scaled by the animation phase like the lines.
            Entry e = set.getEntryForXValue(indices[i].getX(), indices[i].getY());
            pointBuffer[0] = e.getX();
            pointBuffer[1] = e.getY() * phaseY;
            trans.pointValuesToPixel(pointBuffer);
            // The set's highlight colour is the default; in gradient mode it is replaced by the
            // colour of the band the value falls in.
            highlightPaint.setColor(set.getHighLightColor());
            if (useGradient){
                // A value equal to the threshold takes the second band colour.
                if (e.getY() > thresholdHolder[0]){
                    // Indices 0, 2 and 4 are the first colour of each band, and index 4 exists
                    // only after setHeartLineTwo. After setHeartLineOne, any value at or below the
                    // threshold takes gradientColors[2], which is colors[1].
                    highlightPaint.setColor(gradientColors[0]);
                }else if (thresholdHolder.length > 1 && e.getY() < thresholdHolder[1]){
                    highlightPaint.setColor(gradientColors[4]);
                }else {
                    highlightPaint.setColor(gradientColors[2]);
                }
            }
            // A filled circle of radius 10 with a white centre of radius 5 forms a ring. These
            // radii are canvas pixels, not chart units.
            c.drawCircle(pointBuffer[0], pointBuffer[1], 10, highlightPaint);
            highlightPaint.setColor(Color.WHITE);
            c.drawCircle(pointBuffer[0], pointBuffer[1], 5, highlightPaint);
        }
    }

    @Override
    protected void drawCircles(Canvas c) {

        // Fill style is set here because fill() paints the cached circle bitmaps with this same
        // paint.
        mRenderPaint.setStyle(Paint.Style.FILL);

        float phaseY = mAnimator.getPhaseY();

        pointBuffer[0] = 0;
        pointBuffer[1] = 0;

        List<ILineDataSet> dataSets = mChart.getLineData().getDataSets();

        for (int i = 0; i < dataSets.size(); i++) {
            ILineDataSet dataSet = dataSets.get(i);

            if (!dataSet.isVisible() || !dataSet.isDrawCirclesEnabled() || dataSet.getEntryCount() == 0)
                continue;

            mCirclePaintInner.setColor(dataSet.getCircleHoleColor());

            Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());

            // Sets the visible index window from min to min + range for this set.
            mXBounds.set(mChart, dataSet);

            float radius = dataSet.getCircleRadius();
            float holeRadius = dataSet.getCircleHoleRadius();
            boolean isCustomRadius = false;
            boolean drawTransparentHole = false;

            // A hole is used only when it is enabled and its radius lies strictly between zero and
            // the outer radius.
            if (dataSet.isDrawCircleHoleEnabled() && holeRadius < radius && holeRadius > 0.f) {
                isCustomRadius = true;
            }

            // 0x00112233 marks a hole colour that should stay transparent
            if (isCustomRadius && dataSet.getCircleHoleColor() == 0x00112233) {
                drawTransparentHole = true;
            }

            // One bitmap cache per data set.
            DataSetImageCache cache;
            if (imageCacheMap.containsKey(dataSet)) {
                cache = imageCacheMap.get(dataSet);
            }else{
                cache = new DataSetImageCache();
                imageCacheMap.put(dataSet, cache);
            }

            // Bitmaps are redrawn only when the array is first made or its length changes; a new
            // radius or colour with the same count keeps the old bitmaps.
            boolean changeRequired = cache.init(dataSet);


            if (changeRequired) {
                // fill() uses the radius and hole settings of this pass, and the radius also
                // decides the bitmap size.
                cache.fill(dataSet, isCustomRadius, drawTransparentHole);
            }

            int startIndex = mXBounds.min;
            // endIndex is inclusive; the loop ends early on a null entry.
            int endIndex = startIndex + mXBounds.range;

            for (int i1 = startIndex; i1 <= endIndex; i1++) {
                Entry e = dataSet.getEntryForIndex(i1);
                if (e == null)
                    break;
                // zero values are treated as missing and not drawn
                if(e.getY()==0){
                    continue;
                }
                pointBuffer[0] = e.getX();
                pointBuffer[1] = e.getY() * phaseY;

                trans.pointValuesToPixel(pointBuffer);

                // Points are in x order, so the first point past the right edge ends the loop,
                // while points left of the content or outside it in y are only skipped.
                if (!mViewPortHandler.isInBoundsRight(pointBuffer[0]))
                    break;

                if (!mViewPortHandler.isInBoundsLeft(pointBuffer[0]))
                    continue;


                if (!mViewPortHandler.isInBoundsY(pointBuffer[1]))
                    continue;

                Bitmap circleBitmap = cache.getBitmap(i1);

                if (circleBitmap != null) {
                    // Offsetting by radius centres the circle, drawn at (radius, radius), on the
                    // point.
                    c.drawBitmap(circleBitmap, pointBuffer[0] - radius, pointBuffer[1] - radius, null);
                }

            }
        }
    }

    @Override
    public void drawHorizontalBezier(ILineDataSet set) {
        float phaseY = mAnimator.getPhaseY();

        Transformer trans = mChart.getTransformer(set.getAxisDependency());

        mXBounds.set(mChart, set);
        cubicPath.reset();
        // With fewer than two visible entries the path stays empty, but the fill and stroke steps
        // below still run.
        if (mXBounds.range >= 1) {

            Entry prev = set.getEntryForIndex(mXBounds.min);
            // The path is built in value space with y scaled by phaseY and is converted to pixels
            // only at pathValueToPixel. Unlike drawLinear, zero values are not skipped here, so
            // the curve passes through them.
            cubicPath.moveTo(prev.getX(), prev.getY() * phaseY);
            int j = mXBounds.min + 1;

            Entry next;

            while (j <= mXBounds.range + mXBounds.min) {

                next = set.getEntryForIndex(j);
                // Both control points share the midpoint x, one at each end's height, which gives
                // a horizontal S between entries. For example, prev (0, 10) and next (4, 20) give
                // controls (2, 10) and (2, 20).
                float x = prev.getX() + ((next.getX() - prev.getX()) / 2.0f);
                cubicPath.cubicTo(x, prev.getY() * phaseY, x, next.getY() * phaseY, next.getX(), next.getY() * phaseY);

                prev = next;
                j++;

            }
        }
        if (set.isDrawFilledEnabled()) {
            cubicFillPath.reset();
            cubicFillPath.addPath(cubicPath);
            // The fill path is copied before the stroke path is converted, so drawCubicFill
            // receives values in value space together with the transformer.
            drawCubicFill(mBitmapCanvas, set, cubicFillPath, trans, mXBounds);
        }
        mRenderPaint.setColor(set.getColor());

        mRenderPaint.setStyle(Paint.Style.STROKE);

        trans.pathValueToPixel(cubicPath);
        if (useGradient){
            // The shader stays on the paint after this call.
            mRenderPaint.setShader(new LinearGradient(0,mViewPortHandler.getContentRect().top,0,mViewPortHandler.getContentRect().bottom,gradientColors,gradientPositions, Shader.TileMode.CLAMP));
        }
        // Drawn onto mBitmapCanvas, the parent's offscreen bitmap canvas, not a canvas passed in
        // by the caller.
        mBitmapCanvas.drawPath(cubicPath, mRenderPaint);
        // Clearing the shader and path effect keeps the gradient off circles and any later data
        // set drawn with mRenderPaint.
        mRenderPaint.setShader(null);
        mRenderPaint.setPathEffect(null);
    }


    @Override
    protected void drawLinear(Canvas canvas, ILineDataSet dataSet) {

        int entryCount = dataSet.getEntryCount();

        boolean isDrawSteppedEnabled = dataSet.isDrawSteppedEnabled();

        // Stepped lines need a horizontal then a vertical segment, four points per pair instead of
        // two.
        int pointsPerEntryPair = isDrawSteppedEnabled ? 4 : 2;

        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());

        float phaseY = mAnimator.getPhaseY();

        mRenderPaint.setStyle(Paint.Style.STROKE);

        Canvas canvasActToUse;

        canvasActToUse = canvas;

        mXBounds.set(mChart, dataSet);
        // Dashed lines go to the parent's bitmap canvas; all other lines are drawn straight onto
        // the given canvas.
        if (dataSet.isDashedLineEnabled()) {
            canvasActToUse = mBitmapCanvas;
        }

        if (dataSet.isDrawFilledEnabled() ) {

            if (entryCount > 0) {
                // The fill is drawn before the line, so the line sits on top of it.
                drawLinearFill(canvas, dataSet, trans, mXBounds);
            }
        }
        // This branch draws one segment per call so each can get its own paint colour; the other
        // batches every segment into one drawLines call.
        if (dataSet.getColors().size() > 1) {
            // Grows to 16 floats when stepped and 8 otherwise; stepped mode writes up to index 7.
            if (linePoints.length <= pointsPerEntryPair * 2)
                linePoints = new float[pointsPerEntryPair * 4];
            for (int j = mXBounds.min; j <= mXBounds.range + mXBounds.min; j++) {

                Entry e = dataSet.getEntryForIndex(j);
                if (e == null) continue;
                if(e.getY()==0){
                    continue;
                }
                linePoints[0] = e.getX();
                linePoints[1] = e.getY() * phaseY;

                // Below mXBounds.max the next entry is still inside the visible window; at max the
                // else branch runs.
                if (j < mXBounds.max) {
                    Entry ce = dataSet.getEntryForIndex(j + 1);
                    if(ce==null){
                        break;
                    }
                    // A zero next value skips this segment; later segments are still drawn.
                    if(ce.getY()==0){
                        continue;
                    }
                    if (isDrawSteppedEnabled) {
                        linePoints[2] = ce.getX();
                        linePoints[3] = linePoints[1];
                        linePoints[4] = linePoints[2];
                        linePoints[5] = linePoints[3];
                        linePoints[6] = ce.getX();
                        linePoints[7] = ce.getY() * phaseY;
                    } else {
                        linePoints[2] = ce.getX();
                        linePoints[3] = ce.getY() * phaseY;
                    }
                } else {
                    // The last entry gets a zero-length segment.
                    linePoints[2] = linePoints[0];
                    linePoints[3] = linePoints[1];
                }
                // The whole array is transformed, including tail slots this segment does not use.
                trans.pointValuesToPixel(linePoints);
                // Segments run in x order, so a start point past the right edge ends the loop.
                if (!mViewPortHandler.isInBoundsRight(linePoints[0]))
                    break;

                // A segment is drawn when its end lies right of the left edge and its start is
                // below the top or its end is above the bottom.
                if (mViewPortHandler.isInBoundsLeft(linePoints[2])
                        && (mViewPortHandler.isInBoundsTop(linePoints[1]) || mViewPortHandler.isInBoundsBottom(linePoints[3])))
                {
                    // The colour is chosen by entry index j, so each segment takes the colour of
                    // its starting entry.
                    mRenderPaint.setColor(dataSet.getColor(j));
                   canvasActToUse.drawLines(linePoints, 0, pointsPerEntryPair * 2, mRenderPaint);
                }
            }

        } else {

             // Example: 10 entries, not stepped, need 40 floats; 80 are allocated.
             if (linePoints.length < Math.max((entryCount) * pointsPerEntryPair, pointsPerEntryPair) * 2)
                 linePoints = new float[Math.max((entryCount) * pointsPerEntryPair, pointsPerEntryPair) * 4];

             if (dataSet.getEntryForIndex(mXBounds.min) != null) {
                 int x = 0;
                 for (int j = mXBounds.min; j <= mXBounds.range + mXBounds.min; j++) {
                     // At j == 0 entry 0 pairs with itself, a zero-length segment. Pairs touching
                     // a zero value are dropped and x advances only for kept pairs.
                     Entry prev = dataSet.getEntryForIndex((j == 0 ? 0 : (j - 1)));
                     Entry cur = dataSet.getEntryForIndex(j);
                     if (prev.getY() == 0 || cur.getY() == 0) {
                         continue;
                     }
                     linePoints[x++] = prev.getX();
                     linePoints[x++] = prev.getY() * phaseY;
                     // drawLines takes points in pairs, so the step is written as two segments,
                     // prev to corner and corner to cur, with the corner at cur's x and prev's
                     // height.
                     if (isDrawSteppedEnabled) {
                         linePoints[x++] = cur.getX();
                         linePoints[x++] = prev.getY() * phaseY;
                         linePoints[x++] = cur.getX();
                         linePoints[x++] = prev.getY() * phaseY;
                     }
                     linePoints[x++] = cur.getX();
                     linePoints[x++] = cur.getY() * phaseY;
                 }
                 if (x > 0) {
                     // The whole array is transformed, but only the first x floats are drawn.
                     trans.pointValuesToPixel(linePoints);
                     // Size is x, the number of floats written for the kept pairs.
                     int size = x;
                     // When the gradient shader is set it supplies the colours, while the paint's
                     // alpha still applies.
                     this.mRenderPaint.setColor(dataSet.getColor());
                     if (useGradient){
                         this.mRenderPaint.setShader(new LinearGradient(0,mViewPortHandler.getContentRect().top,0,mViewPortHandler.getContentRect().bottom,gradientColors,gradientPositions,Shader.TileMode.CLAMP));
                     }
                     canvasActToUse.drawLines(linePoints, 0, size, this.mRenderPaint);
                     this.mRenderPaint.setShader(null);
                 }
             }
        }

        mRenderPaint.setPathEffect(null);
    }

    /**
     * Holds one bitmap per index up to set.getCircleColorCount(); getBitmap wraps by modulo, so with 3 bitmaps entry
     * 7 uses bitmap 1. Needs at least one bitmap.
     */
    private class DataSetImageCache {

        /**
         * After init its length equals the set's circle colour count, and a new array holds only
         * nulls until fill runs.
         */
        private Bitmap[] bitmaps;
        private Path circlePath = new Path();

        protected void fill(ILineDataSet set, boolean isCustomRadius,
                         boolean drawTransparernt) {

            int size = set.getCircleColorCount();
            float radius = set.getCircleRadius();
            float holeRadius = set.getCircleHoleRadius();

            for (int i = 0; i < size; i++) {
                // ARGB_4444 takes two bytes per pixel instead of four.
                Bitmap.Config conf = Bitmap.Config.ARGB_4444;
                // Side is 2.1 × radius, truncated: radius 4 gives 8 px.
                Bitmap b = Bitmap.createBitmap((int) (radius * 2.1), (int) (radius * 2.1), conf);
                Canvas c = new Canvas(b);
                bitmaps[i] = b;
                // Uses the outer renderer's shared paint, which is left holding the last circle
                // colour when fill returns.
                MyLineChartRenderer.this.mRenderPaint.setColor(set.getCircleColor(i));
                if (drawTransparernt) {
                    circlePath.reset();

                    // Circles are centred at (radius, radius), leaving the extra 0.1 × radius at
                    // the right and bottom. For example, radius 10 gives a 21 px bitmap centred at
                    // 10.
                    circlePath.addCircle(radius, radius,
                            radius, Path.Direction.CW);
                    // Opposite winding directions under the default winding fill leave the inner
                    // circle transparent.
                    circlePath.addCircle(radius, radius, holeRadius,
                            Path.Direction.CCW);

                    c.drawPath(circlePath, MyLineChartRenderer.this.mRenderPaint);
                } else {
                    c.drawCircle(radius, radius, radius, MyLineChartRenderer.this.mRenderPaint);

                    // Outside the transparent case, the hole is painted over in mCirclePaintInner,
                    // which drawCircles set to the set's hole colour.
                    if (isCustomRadius) {

                        c.drawCircle(radius, radius, holeRadius, MyLineChartRenderer.this.mCirclePaintInner);
                    }
                }
            }
        }

        protected Bitmap getBitmap(int index) {
            return bitmaps[index % bitmaps.length];
        }

        protected boolean init(ILineDataSet set) {

            int requiredBitmaps = set.getCircleColorCount();
            if (bitmaps == null) {
                bitmaps = new Bitmap[requiredBitmaps];
                // Returning true makes drawCircles call fill, which creates every bitmap in the
                // new array.
                return true;
            }
            if (bitmaps.length != requiredBitmaps) {
                bitmaps = new Bitmap[requiredBitmaps];
                return true;
            }

            return false;
        }
    }

    /**
     * Created with the instance, before any draw call reads it; entries are keyed by the data set
     * object.
     */
    private HashMap<IDataSet, DataSetImageCache> imageCacheMap = new HashMap<IDataSet, DataSetImageCache>();

}

package com.priteren.environment.widget;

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
 * Line renderer that treats y == 0 as a gap, can colour lines with a two-band gradient split at a
 * threshold, and caches circle bitmaps per data set.
 */
public class MyLineChartRenderer extends LineChartRenderer {
    private Paint highlightPaint;
    private boolean useGradient;
    float[] thresholdHolder;
    int[] gradientColors;
    float[] gradientPositions;
    private float[] linePoints = new float[4];
    private float[] pointBuffer = new float[2];

    public MyLineChartRenderer(LineDataProvider chart, ChartAnimator animator,
                               ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
        h = chart;
        // White fill paint, later used to punch circle holes.
        i = new Paint(Paint.ANTI_ALIAS_FLAG);
        i.setStyle(Paint.Style.FILL);
        i.setColor(Color.WHITE);
        highlightPaint = new Paint();
    }

    // Builds a two-colour gradient that switches at the given threshold value
    public void setGradientParams(boolean useGradient, float threshold,int[] colors) {
        this.useGradient = useGradient;
        this.thresholdHolder = new float[1];
        this.thresholdHolder[0] = threshold;
        float rate= ((LineChart) h).getAxisLeft().o();
        float rate2= ((LineChart) h).getAxisLeft().p();
        float[] positions = new float[2];
        positions[0] = (rate-threshold)/(rate-rate2);
        positions[1] = 1f;
        gradientPositions = new float[4];
        gradientColors = new int[colors.length*2];
        int index=0;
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

    @Override
    public void d(Canvas c, Highlight[] indices) {
        super.d(c, indices);
        float phaseY = b.c();

        ILineDataSet set = h.getLineData().d(0);

        Transformer trans = h.a(set.q0());


        pointBuffer[0] = 0;
        pointBuffer[1] = 0;
        for (int i = 0; i < indices.length; i++) {
            Entry e = set.L(indices[i].h(), indices[i].j());
            pointBuffer[0] = e.f();
            pointBuffer[1] = e.c() * phaseY;
            trans.k(pointBuffer);
            highlightPaint.setColor(set.l0());
            if (useGradient){
                // A value equal to the threshold takes the second band colour.
                if (e.c() > thresholdHolder[0]){
                    highlightPaint.setColor(gradientColors[0]);
                }else {
                    highlightPaint.setColor(gradientColors[2]);
                }
            }
            c.drawCircle(pointBuffer[0], pointBuffer[1], 10, highlightPaint);
            highlightPaint.setColor(Color.WHITE);
            c.drawCircle(pointBuffer[0], pointBuffer[1], 5, highlightPaint);
        }
    }

    @Override
    protected void o(Canvas c) {

        this.c.setStyle(Paint.Style.FILL);

        float phaseY = b.c();

        pointBuffer[0] = 0;
        pointBuffer[1] = 0;

        List<ILineDataSet> dataSets = h.getLineData().f();

        for (int i = 0; i < dataSets.size(); i++) {
            ILineDataSet dataSet = dataSets.get(i);

            if (!dataSet.isVisible() || !dataSet.y0() || dataSet.u0() == 0)
                continue;

            this.i.setColor(dataSet.V());

            Transformer trans = h.a(dataSet.q0());

            f.a(h, dataSet);

            float radius = dataSet.F0();
            float holeRadius = dataSet.E0();
            boolean isCustomRadius = false;
            boolean drawTransparentHole = false;

            if (dataSet.M0() && holeRadius < radius && holeRadius > 0.f) {
                isCustomRadius = true;
            }

            // 0x00112233 marks a hole colour that should stay transparent
            if (isCustomRadius && dataSet.V() == 0x00112233) {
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
                cache.fill(dataSet, isCustomRadius, drawTransparentHole);
            }

            int startIndex = f.a;
            // endIndex is inclusive; the loop ends early on a null entry.
            int endIndex = startIndex + f.c;

            for (int i1 = startIndex; i1 <= endIndex; i1++) {
                Entry e = dataSet.D0(i1);
                if (e == null)
                    break;
                // zero values are treated as missing and not drawn
                if(e.c()==0){
                    continue;
                }
                pointBuffer[0] = e.f();
                pointBuffer[1] = e.c() * phaseY;

                trans.k(pointBuffer);

                if (!a.A(pointBuffer[0]))
                    break;

                if (!a.z(pointBuffer[0]))
                    continue;


                if (!a.D(pointBuffer[1]))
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
    public void s(ILineDataSet set) {
        float phaseY = b.c();

        Transformer trans = h.a(set.q0());

        f.a(h, set);
        m.reset();
        if (f.c >= 1) {

            Entry prev = set.D0(f.a);
            m.moveTo(prev.f(), prev.c() * phaseY);
            int j = f.a + 1;

            Entry next;

            while (j <= f.c + f.a) {

                next = set.D0(j);
                float x = prev.f() + ((next.f() - prev.f()) / 2.0f);
                m.cubicTo(x, prev.c() * phaseY, x, next.c() * phaseY, next.f(), next.c() * phaseY);

                prev = next;
                j++;

            }
        }
        if (set.G0()) {
            n.reset();
            n.addPath(m);
            q(k, set, n, trans, f);
        }
        c.setColor(set.x0());

        c.setStyle(Paint.Style.STROKE);

        trans.i(m);
        if (useGradient){
            // The shader stays on the paint after this call.
            c.setShader(new LinearGradient(0,a.o().top,0,a.o().bottom,gradientColors,gradientPositions, Shader.TileMode.CLAMP));
        }
        k.drawPath(m, c);
        c.setPathEffect(null);
    }


    @Override
    protected void t(Canvas canvas, ILineDataSet dataSet) {

        int entryCount = dataSet.u0();

        boolean isDrawSteppedEnabled = dataSet.N0();

        // Stepped lines need a horizontal then a vertical segment, four points per pair instead of
        // two.
        int pointsPerEntryPair = isDrawSteppedEnabled ? 4 : 2;

        Transformer trans = h.a(dataSet.q0());

        float phaseY = b.c();

        c.setStyle(Paint.Style.STROKE);

        Canvas canvasActToUse;

        canvasActToUse = canvas;

        f.a(h, dataSet);
        if (dataSet.P()) {
            canvasActToUse = k;
        }

        if (dataSet.G0() ) {

            if (entryCount > 0) {
                u(canvas, dataSet, trans, f);
            }
        }
        // This branch draws one segment per call so each can get its own paint colour; the other
        // batches every segment into one drawLines call.
        if (dataSet.F().size() > 1) {
            // Grows to 16 floats when stepped and 8 otherwise; stepped mode writes up to index 7.
            if (linePoints.length <= pointsPerEntryPair * 2)
                linePoints = new float[pointsPerEntryPair * 4];
            for (int j = f.a; j <= f.c + f.a; j++) {

                Entry e = dataSet.D0(j);
                if (e == null) continue;
                if(e.c()==0){
                    continue;
                }
                linePoints[0] = e.f();
                linePoints[1] = e.c() * phaseY;

                if (j < f.b) {
                    Entry ce = dataSet.D0(j + 1);
                    if(ce==null){
                        break;
                    }
                    // A zero next value ends the loop, so no later segments are drawn in this
                    // pass.
                    if(ce.c()==0){
                        break;
                    }
                    if (isDrawSteppedEnabled) {
                        linePoints[2] = ce.f();
                        linePoints[3] = linePoints[1];
                        linePoints[4] = linePoints[2];
                        linePoints[5] = linePoints[3];
                        linePoints[6] = ce.f();
                        linePoints[7] = ce.c() * phaseY;
                    } else {
                        linePoints[2] = ce.f();
                        linePoints[3] = ce.c() * phaseY;
                    }
                } else {
                    // The last entry gets a zero-length segment.
                    linePoints[2] = linePoints[0];
                    linePoints[3] = linePoints[1];
                }
                trans.k(linePoints);
                if (!a.A(linePoints[0]))
                    break;

                if (a.z(linePoints[2])
                        && (a.B(linePoints[1]) || a.y(linePoints[3])))
                {
                    c.setColor(dataSet.O0(j));
                   canvasActToUse.drawLines(linePoints, 0, pointsPerEntryPair * 2, c);
                }
            }

        } else {

             // Example: 10 entries, not stepped, need 40 floats; 80 are allocated.
             if (linePoints.length < Math.max((entryCount) * pointsPerEntryPair, pointsPerEntryPair) * 2)
                 linePoints = new float[Math.max((entryCount) * pointsPerEntryPair, pointsPerEntryPair) * 4];

             if (dataSet.D0(f.a) != null) {
                 int x = 0;
                 for (int j = f.a; j <= f.c + f.a; j++) {
                     // At j == 0 entry 0 pairs with itself, a zero-length segment. Pairs touching
                     // a zero value are dropped and x advances only for kept pairs.
                     Entry prev = dataSet.D0((j == 0 ? 0 : (j - 1)));
                     Entry cur = dataSet.D0(j);
                     if (prev.c() == 0 || cur.c() == 0) {
                         continue;
                     }
                     linePoints[x++] = prev.f();
                     linePoints[x++] = prev.c() * phaseY;
                     if (isDrawSteppedEnabled) {
                         linePoints[x++] = cur.f();
                         linePoints[x++] = prev.c() * phaseY;
                         linePoints[x++] = cur.f();
                         linePoints[x++] = prev.c() * phaseY;
                     }
                     linePoints[x++] = cur.f();
                     linePoints[x++] = cur.c() * phaseY;
                 }
                 if (x > 0) {
                     trans.k(linePoints);
                     // Size comes from the visible count, not x. Example: f.c 9, not stepped,
                     // gives 40 floats, ten segments.
                     int size = Math.max((f.c + 1) * pointsPerEntryPair, pointsPerEntryPair) * 2;
                     this.c.setColor(dataSet.x0());
                     if (useGradient){
                         this.c.setShader(new LinearGradient(0,a.o().top,0,a.o().bottom,gradientColors,gradientPositions,Shader.TileMode.CLAMP));
                     }
                     canvasActToUse.drawLines(linePoints, 0, size, this.c);
                 }
             }
        }

        c.setPathEffect(null);
    }

    /**
     * Holds one bitmap per index up to set.l(); getBitmap wraps by modulo, so with 3 bitmaps entry
     * 7 uses bitmap 1. Needs at least one bitmap.
     */
    private class DataSetImageCache {

        private Bitmap[] bitmaps;
        private Path circlePath = new Path();

        protected void fill(ILineDataSet set, boolean isCustomRadius,
                         boolean drawTransparernt) {

            int size = set.l();
            float radius = set.F0();
            float holeRadius = set.E0();

            for (int i = 0; i < size; i++) {
                // ARGB_4444 takes two bytes per pixel instead of four.
                Bitmap.Config conf = Bitmap.Config.ARGB_4444;
                // Side is 2.1 × radius, truncated: radius 4 gives 8 px.
                Bitmap b = Bitmap.createBitmap((int) (radius * 2.1), (int) (radius * 2.1), conf);
                Canvas c = new Canvas(b);
                bitmaps[i] = b;
                MyLineChartRenderer.this.c.setColor(set.n0(i));
                if (drawTransparernt) {
                    circlePath.reset();

                    circlePath.addCircle(radius, radius,
                            radius, Path.Direction.CW);
                    // Opposite winding directions under the default winding fill leave the inner
                    // circle transparent.
                    circlePath.addCircle(radius, radius, holeRadius,
                            Path.Direction.CCW);

                    c.drawPath(circlePath, MyLineChartRenderer.this.c);
                } else {
                    c.drawCircle(radius, radius, radius, MyLineChartRenderer.this.c);

                    if (isCustomRadius) {

                        c.drawCircle(radius, radius, holeRadius, MyLineChartRenderer.this.i);
                    }
                }
            }
        }

        protected Bitmap getBitmap(int index) {
            return bitmaps[index % bitmaps.length];
        }

        protected boolean init(ILineDataSet set) {

            int requiredBitmaps = set.l();
            if (bitmaps == null) {
                bitmaps = new Bitmap[requiredBitmaps];
                return true;
            }
            if (bitmaps.length != requiredBitmaps) {
                bitmaps = new Bitmap[requiredBitmaps];
                return true;
            }

            return false;
        }
    }

    private HashMap<IDataSet, DataSetImageCache> imageCacheMap = new HashMap<IDataSet, DataSetImageCache>();

}

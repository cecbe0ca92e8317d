/*
 * Chart marker that is itself a RelativeLayout holding an inflated layout. The constructor
 * inflates and sizes it, refreshContent measures it again after the content changes, and draw
 * translates the canvas by a clamped offset before rendering the view. computeDrawOffset picks the
 * normal or the right-side offset and keeps the marker inside the chart view. The chart is held
 * through a weak reference.
 */
package com.priteren.environment.en.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import java.lang.ref.WeakReference;

public class MarkerViewNew extends RelativeLayout implements IMarker{

    private MPPointF offset = new MPPointF();

    private WeakReference<Chart> chartRef;

    /**
     * Reused result of computeDrawOffset; each call overwrites it, so read it before calling
     * again.
     */
    private MPPointF offsetBuffer = new MPPointF();

    public MarkerViewNew(Context context, int layoutResource) {
        super(context);
        setupLayoutResource(layoutResource);
    }


    private void setupLayoutResource(int layoutResource) {

        View inflated = LayoutInflater.from(getContext()).inflate(layoutResource, this);
        inflated.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // Unspecified specs let the layout take its wrap_content size, so the measured sizes are
        // real before it is attached to any window.
        inflated.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        inflated.layout(0, 0, inflated.getMeasuredWidth(), inflated.getMeasuredHeight());
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {

        // Measures again so getWidth and getHeight, which computeDrawOffset reads, follow the new
        // content.
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    public void draw(Canvas canvas, float posX, float posY) {

        MPPointF offset = computeDrawOffset(posX, posY);

        // Saving and restoring keeps the translation from affecting the chart's later drawing.
        int saveId = canvas.save();

        canvas.translate(posX + offset.x, posY + offset.y);

        // This calls the View overload, not this method.
        draw(canvas);

        canvas.restoreToCount(saveId);
    }

    // Keeps the marker inside the chart bounds
    public MPPointF computeDrawOffset(float posX, float posY) {

        ViewGroup parent = (ViewGroup) getChartView();
        MPPointF offset = getOffset();
        float w = (float) getWidth();
        float h = (float) getHeight();

        offsetBuffer.x = offset.x;

        // Switches to the right-side offset when the marker would pass the right edge. For
        // example, with parent width 500, w 100 and offset.x -50, posX 450 gives 500 and stays,
        // while posX 460 gives 510 and switches.
        if (parent != null && (posX + w + offsetBuffer.x > parent.getWidth())) {
            offset= getOffsetRight();
            offsetBuffer.x = offset.x;
        }

        // y comes from whichever offset was chosen.
        offsetBuffer.y = offset.y;

        if (offsetBuffer.x + posX < 0) {
            offsetBuffer.x = -posX;
        }

        // The top clamp wins over the bottom one. For example, with height 300, posY 280, h 40 and
        // y 0, the check gives 320 > 300, so y = 300-280-40 = -20.
        if(offsetBuffer.y + posY < 0){
            offsetBuffer.y = -posY;
        }else if (parent != null && (posY + h + offsetBuffer.y > parent.getHeight())) {
            offsetBuffer.y = parent.getHeight() -posY - h;
        }

        return offsetBuffer;
    }

    public Chart getChartView() {
        return chartRef == null ? null : chartRef.get();
    }

    public MPPointF getOffset() {
        return offset;
    }

    public MPPointF getOffsetRight(){
        // By default, the same object as getOffset.
        return offset;
    }

    public void setChartView(Chart chart) {
        this.chartRef = new WeakReference<Chart>(chart);
    }

    public void setOffset(MPPointF offset) {
        // Null is replaced by a zero offset.
        this.offset = offset;

        if (this.offset == null) {
            this.offset = new MPPointF();
        }
    }

    public void setOffset(float offsetX, float offsetY) {

        offset.x = offsetX;
        offset.y = offsetY;
    }
}

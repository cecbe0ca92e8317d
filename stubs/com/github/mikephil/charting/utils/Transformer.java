// Stand-in for MPAndroidChart's Transformer (not on Maven Central): maps values to pixels of the content area and back.
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

public class Transformer {
    protected final Matrix mMatrixValueToPx = new Matrix();
    protected final ViewPortHandler mViewPortHandler;

    public Transformer(ViewPortHandler viewPortHandler) {
        mViewPortHandler = viewPortHandler;
    }

    /** The x range [xChartMin, xChartMin + deltaX] spans the content width, and y grows upwards. */
    public void prepareMatrixValuePx(float xChartMin, float deltaX, float deltaY, float yChartMin) {
        RectF content = mViewPortHandler.getContentRect();
        float scaleX = content.width() / deltaX;
        float scaleY = content.height() / deltaY;
        mMatrixValueToPx.setScale(scaleX, -scaleY);
        mMatrixValueToPx.postTranslate(content.left - xChartMin * scaleX, content.bottom + yChartMin * scaleY);
    }

    /** Turns (x, y) value pairs into pixels, in place. */
    public void pointValuesToPixel(float[] pts) {
        mMatrixValueToPx.mapPoints(pts);
    }

    public void pathValueToPixel(Path path) {
        path.transform(mMatrixValueToPx);
    }

    /** Turns (x, y) pixel pairs into values, in place. */
    public void pixelsToValue(float[] pixels) {
        Matrix inverse = new Matrix();
        mMatrixValueToPx.invert(inverse);
        inverse.mapPoints(pixels);
    }
}

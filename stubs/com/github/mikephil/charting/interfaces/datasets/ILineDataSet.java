// Stand-in for MPAndroidChart's ILineDataSet (not on Maven Central): how a data set is drawn as a line.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.LineDataSet;

public interface ILineDataSet extends IDataSet {

    LineDataSet.Mode getMode();

    boolean isDrawSteppedEnabled();

    /** Line width in pixels. */
    float getLineWidth();

    boolean isDashedLineEnabled();

    boolean isDrawFilledEnabled();

    int getFillColor();

    int getHighLightColor();

    boolean isDrawCirclesEnabled();

    /** Circle and hole radius in pixels. */
    float getCircleRadius();

    float getCircleHoleRadius();

    boolean isDrawCircleHoleEnabled();

    int getCircleHoleColor();

    int getCircleColorCount();

    /** Circle colour of entry index; colours repeat when there are fewer than entries. */
    int getCircleColor(int index);
}

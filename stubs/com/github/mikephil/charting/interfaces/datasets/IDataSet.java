// Stand-in for MPAndroidChart's IDataSet (not on Maven Central): entries, colours and switches of one data set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;

import java.util.List;

public interface IDataSet {

    String getLabel();

    boolean isVisible();

    boolean isHighlightEnabled();

    YAxis.AxisDependency getAxisDependency();

    int getEntryCount();

    /** The entry at index, or null outside the entries. */
    Entry getEntryForIndex(int index);

    /** The entry nearest to xValue; among entries at the same x, the one nearest to closestToY. */
    Entry getEntryForXValue(float xValue, float closestToY);

    /** Smallest and largest x and y over the entries, NaN values left out. */
    float getXMin();

    float getXMax();

    float getYMin();

    float getYMax();

    List<Integer> getColors();

    int getColor();

    /** Colour of entry index; colours repeat when there are fewer than entries. */
    int getColor(int index);

    boolean isDrawValuesEnabled();

    float getValueTextSize();
}

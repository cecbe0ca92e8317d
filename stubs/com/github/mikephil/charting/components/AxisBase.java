// Stand-in for MPAndroidChart's AxisBase (not on Maven Central): range, label positions, grid and axis line of one axis.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.Locale;

public abstract class AxisBase extends ComponentBase {
    protected IAxisValueFormatter mAxisValueFormatter;
    protected int mGridColor = Color.GRAY;
    protected boolean mDrawGridLines = true;
    protected boolean mDrawAxisLine = true;
    protected int mLabelCount = 6;
    protected boolean mForceLabels = false;
    protected boolean mGranularityEnabled = false;
    protected float mGranularity = 1f;
    protected boolean mCustomAxisMin = false;
    protected boolean mCustomAxisMax = false;
    protected float mAxisMinimum = 0f;
    protected float mAxisMaximum = 0f;
    /** Values that get a label and a grid line, set by calculate(). */
    public float[] mEntries = new float[0];
    /** Decimals of the default label format, from the label interval. */
    protected int mDecimals = 0;

    public int getGridColor() {
        return mGridColor;
    }

    public void setGridColor(int color) {
        mGridColor = color;
    }

    public boolean isDrawGridLinesEnabled() {
        return mDrawGridLines;
    }

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return mDrawAxisLine;
    }

    public void setDrawAxisLine(boolean enabled) {
        mDrawAxisLine = enabled;
    }

    /** With force the labels are exactly count, evenly spread from minimum to maximum. */
    public void setLabelCount(int count, boolean force) {
        mLabelCount = count;
        mForceLabels = force;
    }

    public void setGranularityEnabled(boolean enabled) {
        mGranularityEnabled = enabled;
    }

    /** Smallest step between two labels, when granularity is enabled. */
    public void setGranularity(float granularity) {
        mGranularity = granularity;
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        mAxisValueFormatter = formatter;
    }

    public float getAxisMinimum() {
        return mAxisMinimum;
    }

    public void setAxisMinimum(float min) {
        mCustomAxisMin = true;
        mAxisMinimum = min;
    }

    public float getAxisMaximum() {
        return mAxisMaximum;
    }

    public void setAxisMaximum(float max) {
        mCustomAxisMax = true;
        mAxisMaximum = max;
    }

    /** Sets the range from the data (unless a minimum or maximum was given) and the label values. */
    public void calculate(float dataMin, float dataMax) {
        float min = mCustomAxisMin ? mAxisMinimum : dataMin;
        float max = mCustomAxisMax ? mAxisMaximum : dataMax;
        if (max - min == 0f) {
            max += 1f;
            min -= 1f;
        }
        mAxisMinimum = min;
        mAxisMaximum = max;
        float range = max - min;
        if (!(range > 0f) || Float.isInfinite(range)) {
            mEntries = new float[0];
            return;
        }
        int count = Math.max(mLabelCount, 2);
        double interval = range / (count - 1);
        if (mForceLabels) {
            mEntries = new float[count];
            for (int i = 0; i < count; i++) {
                mEntries[i] = (float) (min + interval * i);
            }
        } else {
            if (mGranularityEnabled && interval < mGranularity) {
                interval = mGranularity;
            }
            // Rounded up to 1, 2, 5 or 10 times a power of ten, starting at the first multiple.
            double magnitude = Math.pow(10, Math.floor(Math.log10(interval)));
            double normalized = interval / magnitude;
            interval = (normalized <= 1 ? 1 : normalized <= 2 ? 2 : normalized <= 5 ? 5 : 10) * magnitude;
            double first = Math.ceil(min / interval) * interval;
            int n = (int) Math.floor((max - first) / interval + 1e-6) + 1;
            mEntries = new float[Math.max(n, 0)];
            for (int i = 0; i < mEntries.length; i++) {
                mEntries[i] = (float) (first + interval * i);
            }
        }
        mDecimals = interval >= 1 ? 0 : (int) Math.ceil(-Math.log10(interval));
    }

    /** Label of the index-th entry: from the formatter if one is set, else the plain number. */
    public String getFormattedLabel(int index) {
        if (mAxisValueFormatter != null) {
            return mAxisValueFormatter.getFormattedValue(mEntries[index], this);
        }
        return String.format(Locale.US, "%." + mDecimals + "f", mEntries[index]);
    }
}

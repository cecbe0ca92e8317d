// Stand-in for MPAndroidChart's YAxis (not on Maven Central): a vertical axis, at the left or right of the content.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    /** The axis a data set is scaled against. */
    public enum AxisDependency {
        LEFT, RIGHT
    }

    /** Percent of the data range left free above and below the data when the range is automatic. */
    protected float mSpaceTop = 10f;
    protected float mSpaceBottom = 10f;

    public void setSpaceTop(float percent) {
        mSpaceTop = percent;
    }

    @Override
    public void calculate(float dataMin, float dataMax) {
        float range = Math.abs(dataMax - dataMin);
        super.calculate(dataMin - range / 100f * mSpaceBottom, dataMax + range / 100f * mSpaceTop);
    }
}

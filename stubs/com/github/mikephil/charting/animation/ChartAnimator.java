// Stand-in for MPAndroidChart's ChartAnimator (not on Maven Central): charts here are not animated, so the phase stays whole.
package com.github.mikephil.charting.animation;

public class ChartAnimator {

    /** Share of each y value drawn; 1 means the full value. */
    public float getPhaseY() {
        return 1f;
    }
}

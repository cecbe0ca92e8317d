// Stand-in for MPAndroidChart's Legend (not on Maven Central): one coloured form and label per data set.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

    public enum LegendPosition {
        ABOVE_CHART_RIGHT, BELOW_CHART_LEFT
    }

    public enum LegendForm {
        SQUARE, CIRCLE
    }

    private LegendPosition mPosition = LegendPosition.BELOW_CHART_LEFT;
    private LegendForm mShape = LegendForm.SQUARE;
    /** Size of the form in dp. */
    private float mFormSize = 8f;

    public LegendPosition getPosition() {
        return mPosition;
    }

    public void setPosition(LegendPosition position) {
        mPosition = position;
    }

    public LegendForm getForm() {
        return mShape;
    }

    public void setForm(LegendForm shape) {
        mShape = shape;
    }

    public float getFormSize() {
        return mFormSize;
    }

    public void setFormSize(float size) {
        mFormSize = size;
    }
}

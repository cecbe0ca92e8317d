/*
 * Holds appearance and behaviour settings for wheel-based pickers and applies them when building
 * views. Setters change public fields, and createTextView and createWheelView read those fields at
 * call time, so settings must be made before the views are built to take effect. The divider
 * configuration is created in the constructor and recreated on demand if it has become null.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.annotation.ColorInt;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priteren.core.util.wheel.WheelView;

public abstract class WheelPickerOptions extends BasePicker<View> {

    public float lineSpaceMultiplier = 2.0F;
    public int textPadding = -1;
    public int textSize = 16;
    public Typeface typeface = Typeface.DEFAULT;
    /**
     * Colours of unselected and selected wheel items, passed together to setTextColor on each
     * wheel.
     */
    public int normalTextColor = 0xffbbbbbb;
    public int selectedTextColor = 0xff0288ce;
    @ColorInt
    public int textColor = selectedTextColor;
    public int offset = 3;
    public boolean cycleDisable = true;
    public boolean useWeight = true;
    public boolean textSizeAutoFit = true;
    public WheelView.DividerConfig dividerConfig;

    public WheelPickerOptions(Activity activity) {
        super(activity);
        dividerConfig = new WheelView.DividerConfig();
    }

    public void setCycleDisable(boolean cycleDisable) {
        this.cycleDisable = cycleDisable;
    }

    public void setShowDivider(boolean isShow) {
        if (dividerConfig == null) {
            dividerConfig = new WheelView.DividerConfig();
        }
        dividerConfig.setVisible(isShow);
    }

    public void setUseWeight(boolean useWeight) {
        this.useWeight = useWeight;
    }

    /**
     * Setting a colour also makes the divider visible.
     */
    public void setDividerColor(@ColorInt int color) {
        if (dividerConfig == null) {
            dividerConfig = new WheelView.DividerConfig();
        }
        dividerConfig.setVisible(true);
        dividerConfig.setColor(color);
    }

    /**
     * Affects text views from createTextView only; wheels use normalTextColor and
     * selectedTextColor.
     */
    public void setTextColor(final int textColor) {
        this.textColor = textColor;
    }

    public void setSelectedTextColor(@ColorInt int textColor) {
        this.selectedTextColor = textColor;
    }


    public void setTextPadding(int textPadding) {
        this.textPadding = textPadding;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    /**
     * textSize goes to TextView.setTextSize, whose unit is scaled pixels.
     */
    public TextView createTextView() {
        TextView textView = new TextView(activity);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setTextColor(textColor);
        textView.setTextSize(textSize);
        return textView;
    }

    public WheelView createWheelView() {
        WheelView wheelView = new WheelView(activity);
        wheelView.setLineSpaceMultiplier(lineSpaceMultiplier);
        wheelView.setTextPadding(textPadding);
        wheelView.setTextSize(textSize);
        wheelView.setTypeface(typeface);
        wheelView.setTextColor(normalTextColor, selectedTextColor);
        wheelView.setDividerConfig(dividerConfig);
        wheelView.setOffset(offset);
        wheelView.setCycleDisable(cycleDisable);
        wheelView.setUseWeight(useWeight);
        wheelView.setTextSizeAutoFit(textSizeAutoFit);
        return wheelView;
    }
}

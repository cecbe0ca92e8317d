package unnamed;

import android.content.Context;

/**
 * Converts dp to pixels with the screen density.
 */
public class DensityUtil {

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}

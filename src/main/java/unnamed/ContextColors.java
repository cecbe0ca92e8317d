/*
 * Looks up a string resource by id through the given context.
 */
package unnamed;

import android.content.Context;

/**
 * Resource lookups.
 */
public class ContextColors {

    public static String getString(Context context, int resId) {
        return context.getString(resId);
    }
}

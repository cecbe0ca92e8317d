/*
 * Extends SystemBarTint's manager for one activity. setTintEnabled turns the coloured status bar
 * view on or off. setFitsSystemWindow sets fitsSystemWindows on the first view of the content
 * frame, so layout is padded below the bar.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.readystatesoftware.systembartint.SystemBarTintManager;

/**
 * Status bar tint over SystemBarTint, plus fitting the screen's content below the bar.
 */
public class StatusBarTintHelper extends SystemBarTintManager {

    public final Activity activity;

    public StatusBarTintHelper(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public void setTintEnabled(boolean enabled) {
        setStatusBarTintEnabled(enabled);
    }

    public void setFitsSystemWindow(boolean fits) {
        View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // The child is null before setContentView adds a view, and then nothing changes.
        if (content != null) {
            content.setFitsSystemWindows(fits);
        }
    }
}

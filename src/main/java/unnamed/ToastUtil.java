/*
 * show moves itself to the main thread, then cancels the previous toast held in the static field.
 * It then shows a new toast built on the application found by reflection. The int and showToast
 * forms all end in show(CharSequence).
 */
package unnamed;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts from anywhere, on the main thread, with the application's context. One toast is
 * reused, so a new message replaces the one showing.
 */
public class ToastUtil {

    /**
     * Only read and written on the main thread, since show reposts itself there first.
     */
    public static Toast toast;

    public static Application application() {
        try {
            // Calls the static ActivityThread.currentApplication through reflection; any failure
            // is rethrown as IllegalStateException.
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void show(final CharSequence text) {
        // Off the main thread the same text is posted to the main looper and this call returns at
        // once, so the toast appears later.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    show(text);
                }
            });
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(application(), text, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * resId is resolved on the calling thread, so an unknown id throws Resources.NotFoundException
     * there rather than on the main thread.
     */
    public static void show(int resId) {
        show(application().getString(resId));
    }

    public static void showToast(CharSequence text) {
        show(text);
    }

    public static void showToast(int resId) {
        show(resId);
    }
}

package unnamed;

import android.content.Context;

import com.priteren.environment.en.base.BaseActivity;

/**
 * Shows the screen's loading dialog (BaseActivity's, hidden by hideLoadingDialog or onDestroy).
 */
public class LoadingUtil {

    public static void showLoading(Context context) {
        ((BaseActivity) context).showLoadingDialog();
    }
}

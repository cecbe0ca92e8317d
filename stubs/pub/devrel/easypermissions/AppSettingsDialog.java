// Stand-in for EasyPermissions' pre-1.0 AppSettingsDialog (support-library builds are not served): tells why, then opens the app's system settings.
package pub.devrel.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class AppSettingsDialog {

    private final Activity activity;
    private final String rationale;

    private AppSettingsDialog(Activity activity, String rationale) {
        this.activity = activity;
        this.rationale = rationale;
    }

    public void show() {
        new AlertDialog.Builder(activity)
                .setMessage(rationale)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the settings screen with startActivity, so nothing comes back to
                        // the activity, unlike the library, which starts it for a result under its
                        // own request code.
                        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null)));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public static class Builder {

        private final Activity activity;
        private final String rationale;

        public Builder(Activity activity, String rationale) {
            this.activity = activity;
            this.rationale = rationale;
        }

        public AppSettingsDialog build() {
            return new AppSettingsDialog(activity, rationale);
        }
    }
}

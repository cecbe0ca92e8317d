package com.priteren.environment.en;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.priteren.environment.en.main.activity.MainActivity;
import com.priteren.environment.en.main.activity.StartActivity;
import com.priteren.environment.en.util.Policy;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.CloudServer;

import static org.robolectric.Shadows.shadowOf;

/** A person's steps on the account screens, for their tests. */
public class Steps {

    /**
     * The permissions the login screen asks for after the consent, granted, so it starts no
     * permission screen; with consented, the consent was given on an earlier run.
     */
    public static void permitted(boolean consented) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (consented) {
            Policy.getInstance().saveRuleAccepted(app);
        }
    }

    /** A tap; the bindings' listener takes the next tap only once the main looper has run. */
    public static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The toast the action leads to (waiting for the cloud's reply). */
    public static String toast(Runnable action) {
        ShadowToast.reset();
        action.run();
        Host.until(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The (material) dialog the action led to, once it shows. */
    public static MaterialDialog dialog() {
        Host.until(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing());
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /** The next screen the app starts, not yet brought up. */
    public static Intent started() {
        Application app = RuntimeEnvironment.getApplication();
        Host.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    /** A known user's saved login: the app starts, logs in by itself and shows the home screen. */
    public static ActivityController<MainActivity> home(CloudServer cloud, String account, String password) {
        Host.savedLogin(cloud, account, password);
        Robolectric.buildActivity(StartActivity.class).setup();
        return Robolectric.buildActivity(MainActivity.class, started()).setup();
    }
}

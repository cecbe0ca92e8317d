package com.priteren.environment.en;

import android.app.Activity;
import android.app.Dialog;

import com.priteren.environment.en.main.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.CloudServer;

/**
 * The start command (see README): the stand-in cloud on this machine, then the app from its
 * launcher screen under Robolectric; each screen it starts is brought up and printed, until no
 * further screen starts. With -Daccount=.. -Dpassword=.. that account exists and is saved as the
 * last successful login, so the app logs in by itself.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        CloudServer cloud = Host.startCloud();
        String account = System.getProperty("account");
        if (account != null) {
            Host.savedLogin(cloud, account, System.getProperty("password", ""));
        }
        Activity screen = Robolectric.buildActivity(StartActivity.class).setup().get();
        while (screen != null) {
            print(screen);
            try {
                screen = Host.next();
            } catch (AssertionError noMoreScreens) {
                screen = null;
            }
        }
        cloud.stop();
    }

    public static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName());
        for (String text : Host.texts(screen.getWindow().getDecorView())) {
            System.out.println("   " + text);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("   -- dialog");
            for (String text : Host.texts(dialog.getWindow().getDecorView())) {
                System.out.println("   " + text);
            }
        }
    }
}

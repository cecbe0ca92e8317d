/*
 * Logs in through Steps.home, opens the home menu, taps log out and confirms in the material
 * dialog. It then checks which screen the app goes to, that the stored login flag is off and that
 * the menu has closed. The cloud server is started before the test and stopped after it.
 */
package com.priteren.environment.en.main.activity;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.priteren.environment.en.Host;
import com.priteren.environment.en.R;
import com.priteren.environment.en.Steps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.CloudServer;
import unnamed.PreferenceUtil;

import static com.priteren.environment.en.Steps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Log out from the home screen's menu. */
@RunWith(RobolectricTestRunner.class)
public class LogOutTest {

    CloudServer cloud;
    Application app;

    @Before
    public void setUp() throws Exception {
        cloud = Host.startCloud();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    @Test
    public void logOutReturnsToLoginWithSessionFlagOff() throws Exception {
        MainActivity home = Steps.home(cloud, "ann@example.com", "secret1").get();
        tap(home.iv_left_menu);
        Dialog menu = ShadowDialog.getLatestDialog();
        tap(menu.findViewById(R.id.ll_log_out));
        // Log out happens only once the positive button of the confirmation dialog, opened by the
        // menu item, is tapped.
        tap(((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE));

        Intent login = Steps.started();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The flag is tested by bitmask, so other flags on the intent may also be set.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // The default of true makes this pass only if the flag was actually stored as false, not
        // merely removed.
        assertFalse(PreferenceUtil.getBoolean(app, "preference_success_login", true));
        // The menu dialog closes as part of logging out.
        assertFalse(menu.isShowing());
    }
}

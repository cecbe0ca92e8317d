/*
 * Tests the account screen. setUp logs in to home with Steps.home, taps the left menu icon and
 * picks the account entry from the menu dialog. The tests check the shown login name, the
 * temperature unit choice and the preferences it leaves for home, account deletion with a live
 * session and with a lapsed one, and the feedback link. Steps.started and Steps.toast read the
 * next started intent and the toast a tap raises.
 */
package com.priteren.environment.en.main.activity;

import android.app.Application;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.CloudServer;
import unnamed.PreferenceUtil;

import static com.priteren.environment.en.Steps.tap;
import static com.priteren.environment.en.Steps.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UserCenterActivityTest {

    CloudServer cloud;
    Application app;
    /**
     * The home controller from setUp, whose menu leads to the account screen.
     */
    ActivityController<MainActivity> home;
    UserCenterActivity userCenter;

    /** Home, then the account entry of its menu. */
    @Before
    public void setUp() throws Exception {
        cloud = Host.startCloud();
        app = RuntimeEnvironment.getApplication();
        Steps.permitted(true);
        home = Steps.home(cloud, "ann@example.com", "secret1");
        tap(home.get().iv_left_menu);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.ll_user_center));
        userCenter = Host.next();
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    @Test
    public void showsLoginNameAndKeepsTheChosenUnitForHome() throws Exception {
        assertEquals("ann@example.com", userCenter.mTvUserName.getText().toString());
        // Fahrenheit is shown before any choice is made.
        assertEquals("℉", userCenter.tv_temperature_unit.getText().toString());
        tap(userCenter.rl_temperature_unit);
        MaterialDialog units = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Index 1 of the unit dialog is the Celsius choice, as the assertions that follow check.
        units.setSelectedIndex(1);
        tap(units.getActionButton(DialogAction.POSITIVE));
        assertEquals("℃", userCenter.tv_temperature_unit.getText().toString());
        assertEquals("℃", PreferenceUtil.getString(app, "preference_last_temper_unit", ""));
        // home reloads its weather in the new unit on return
        assertTrue(PreferenceUtil.getBoolean(app, "preference_change_temperature_unit", false));
    }

    @Test
    public void deletedAccountReturnsToLoginAndCannotLogIn() throws Exception {
        tap(userCenter.rl_user_delete);
        // Confirms the delete dialog.
        tap(((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE));
        Intent relogin = Steps.started();
        assertEquals(LoginActivity.class.getName(), relogin.getComponent().getClassName());
        // showedToast matches any toast shown since the test began, not just the latest one.
        assertTrue(ShadowToast.showedToast(app.getString(R.string.toast_delete_account_success)));
        assertFalse(cloud.users.containsKey("ann@example.com"));

        // Built from the intent the deletion started. Only the password is typed, and the refusal
        // shows the deleted account cannot log in.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, relogin).setup().get();
        login.mEtPwd.setText("secret1");
        assertEquals(app.getString(R.string.toast_name_pwd_error), toast(() -> tap(login.mAcbLogin)));
    }

    @Test
    public void deleteWithLapsedSessionReturnsToLoginAndKeepsAccount() throws Exception {
        // With no sessions the cloud refuses the delete. The app still returns to login and clears
        // its saved-login flag, and the account survives.
        cloud.sessions.clear();
        tap(userCenter.rl_user_delete);
        tap(((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE));
        assertEquals(LoginActivity.class.getName(), Steps.started().getComponent().getClassName());
        // The default is true, so this passes only if the flag was actually stored as false.
        assertFalse(PreferenceUtil.getBoolean(app, "preference_success_login", true));
        assertTrue(cloud.users.containsKey("ann@example.com"));
    }

    @Test
    public void feedbackEntryOpensFeedback() throws Exception {
        tap(userCenter.mRlUserFeedback);
        assertEquals(FeedBackActivity.class.getName(), Steps.started().getComponent().getClassName());
    }
}

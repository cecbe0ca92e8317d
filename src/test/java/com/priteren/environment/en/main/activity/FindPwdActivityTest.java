/*
 * Drives password reset from the login screen. setUp seeds one account on the cloud server, opens
 * login as the app's start does, taps the find-password link, and keeps both the start intent and
 * the reset screen. reset fills the form with the code the server recorded for the account. The
 * first test then feeds the reset screen's result back into the login controller and checks that
 * only the new password logs in. tearDown stops the server after each test.
 */
package com.priteren.environment.en.main.activity;

import android.app.Application;
import android.content.Intent;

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

import standin.CloudServer;

import static com.priteren.environment.en.Steps.tap;
import static com.priteren.environment.en.Steps.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FindPwdActivityTest {

    CloudServer cloud;
    Application app;
    ActivityController<LoginActivity> login;
    Intent toFindPwd;
    FindPwdActivity findPwd;

    @Before
    public void setUp() throws Exception {
        cloud = Host.startCloud();
        app = RuntimeEnvironment.getApplication();
        cloud.addUser("ann@example.com", "oldpw1");
        Steps.permitted(true);
        login = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("isFromStart", true)).setup();
        tap(login.get().mTvGoFindpwd);
        // Kept as the request intent that receiveResult needs later to route the reset screen's
        // result back to the login screen.
        toFindPwd = shadowOf(app).peekNextStartedActivity();
        findPwd = Host.next();
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    public String reset(String account, String password) {
        findPwd.mCetAccount.setText(account);
        // Each reset first confirms that the send-code tap succeeded, so a later failure points at
        // the reset step rather than the code request.
        assertEquals(app.getString(R.string.toast_register_send_code_success), toast(() -> tap(findPwd.mAcbSendCode)));
        findPwd.mCetPwd.setText(password);
        findPwd.mCetConfirmPwd.setText(password);
        // The code comes from what the server stored for this account when send-code was tapped,
        // so the form is filled without reading any mail.
        findPwd.mCetSendCode.setText(cloud.accounts.codes.get(account));
        return toast(() -> tap(findPwd.mBtnRegister));
    }

    @Test
    public void newPasswordLogsInAndOldOneFails() throws Exception {
        assertEquals(app.getString(R.string.toast_findpwd_success), reset("ann@example.com", "newpw1"));

        // Pause before and resume after the result is delivered, the order an activity goes
        // through when a screen it started returns to it.
        login.pause();
        shadowOf(login.get()).receiveResult(toFindPwd, shadowOf(findPwd).getResultCode(), shadowOf(findPwd).getResultIntent());
        login.resume();
        LoginActivity screen = login.get();
        assertEquals("ann@example.com", screen.mEtAccount.getText().toString());
        screen.mEtPwd.setText("oldpw1");
        assertEquals(app.getString(R.string.toast_name_pwd_error), toast(() -> tap(screen.mAcbLogin)));
        screen.mEtPwd.setText("newpw1");
        tap(screen.mAcbLogin);
        assertEquals(MainActivity.class.getName(), Steps.started().getComponent().getClassName());
    }

    @Test
    public void unknownAccountIsRefused() throws Exception {
        assertEquals(app.getString(R.string.toast_findpwd_user_not_exist), reset("nobody@example.com", "newpw1"));
        // A refused reset leaves the screen open with its loading dialog hidden, so the user can
        // correct the account and try again.
        assertFalse(findPwd.isFinishing());
        assertFalse(findPwd.mLoadingDialog.isShowing());
    }
}

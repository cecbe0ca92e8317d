/*
 * Covers registration reached from the login screen. setUp builds LoginActivity with the
 * isFromStart extra, taps its register link, keeps the launch intent and takes the
 * RegisterActivity from Host.next. sendCode and registerWith fill the form and return the toast a
 * tap raises, through Steps.toast. The tests read each issued code from cloud.accounts.codes. They
 * check that a successful registration hands the account and password back to a login that then
 * succeeds. They also check that a wrong code, a taken account, a malformed email, a mismatched
 * password and an empty code are each refused.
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    CloudServer cloud;
    Application app;
    /**
     * Kept as a controller so a test can pause it, deliver the register result, and resume it.
     */
    ActivityController<LoginActivity> login;
    /**
     * Peeked, not taken, so the intent stays queued; it is later passed as the request intent to
     * receiveResult.
     */
    Intent toRegister;
    RegisterActivity register;

    @Before
    public void setUp() throws Exception {
        cloud = Host.startCloud();
        app = RuntimeEnvironment.getApplication();
        Steps.permitted(true);
        login = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("isFromStart", true)).setup();
        tap(login.get().mTvGoRegister);
        toRegister = shadowOf(app).peekNextStartedActivity();
        register = Host.next();
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    /** The account typed and a code asked for: the cloud issues it to the account. */
    public void sendCode(String account) {
        register.mCetAccount.setText(account);
        assertEquals(app.getString(R.string.toast_register_send_code_success), toast(() -> tap(register.mAcbSendCode)));
        // A successful send leaves the button disabled.
        assertFalse(register.mAcbSendCode.isEnabled());
    }

    /**
     * Types the same password in both fields so the match check passes, then returns the toast
     * text from tapping register.
     */
    public String registerWith(String password, String code) {
        register.mCetPwd.setText(password);
        register.mCetConfirmPwd.setText(password);
        register.mCetSendCode.setText(code);
        return toast(() -> tap(register.mBtnRegister));
    }

    @Test
    public void registerReturnsAccountAndPasswordToLoginWhichLogsIn() throws Exception {
        sendCode("bob@example.com");
        assertEquals(app.getString(R.string.toast_register_success), registerWith("abc123", cloud.accounts.codes.get("bob@example.com")));
        assertTrue(register.isFinishing());

        // Pause, receiveResult and resume together mimic the system returning to login. The result
        // code and intent come from the finished register screen.
        login.pause();
        shadowOf(login.get()).receiveResult(toRegister, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
        login.resume();
        assertEquals("bob@example.com", login.get().mEtAccount.getText().toString());
        assertEquals("abc123", login.get().mEtPwd.getText().toString());
        tap(login.get().mAcbLogin);
        assertEquals(MainActivity.class.getName(), Steps.started().getComponent().getClassName());
    }

    @Test
    public void wrongCodeIsRefused() throws Exception {
        sendCode("bob@example.com");
        // Picks a code that is guaranteed to differ from the issued one: "111111" if the cloud
        // happened to issue "000000", otherwise "000000".
        String wrong = "000000".equals(cloud.accounts.codes.get("bob@example.com")) ? "111111" : "000000";
        assertEquals(app.getString(R.string.toast_register_code_error), registerWith("abc123", wrong));
        assertFalse(register.isFinishing());
        // After a refusal the loading dialog is dismissed and the screen stays open, and no user
        // is created.
        assertFalse(register.mLoadingDialog.isShowing());
        assertFalse(cloud.users.containsKey("bob@example.com"));
    }

    @Test
    public void takenAccountIsRefused() throws Exception {
        cloud.addUser("ann@example.com", "secret1");
        sendCode("ann@example.com");
        assertEquals(app.getString(R.string.toast_register_fail), registerWith("abc123", cloud.accounts.codes.get("ann@example.com")));
        // Registration with a taken account leaves the existing user's password unchanged.
        assertEquals("secret1", cloud.users.get("ann@example.com").password);
    }

    @Test
    public void formChecksComeBeforeTheCloud() throws Exception {
        // The address lacks a dot after the domain, so the email check refuses it before any
        // request.
        register.mCetAccount.setText("bob@example");
        assertEquals(app.getString(R.string.toast_email_failure), toast(() -> tap(register.mAcbSendCode)));
        register.mCetAccount.setText("bob@example.com");
        register.mCetPwd.setText("abc123");
        register.mCetConfirmPwd.setText("abc124");
        assertEquals(app.getString(R.string.toast_register_empty_pwd_not_fit), toast(() -> tap(register.mBtnRegister)));
        // The passwords now match, but the code is empty.
        assertEquals(app.getString(R.string.toast_register_empty_code), registerWith("abc123", ""));
        // No code was ever issued, which shows every refusal above happened before contacting the
        // cloud.
        assertTrue(cloud.accounts.codes.isEmpty());
    }
}

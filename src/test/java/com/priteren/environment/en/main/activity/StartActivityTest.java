/*
 * Checks where the launch screen routes. With no saved login it goes to login, and the login form
 * is shown. With a saved login the cloud accepts, it stores a token and session and goes home.
 * With saved details the cloud refuses, it goes back to login. started waits for the next started
 * intent and consumes it. Preferences are written and read through PreferenceUtil, with the keys
 * the app uses.
 */
package com.priteren.environment.en.main.activity;

import android.app.Application;
import android.content.Intent;

import com.priteren.environment.en.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.CloudServer;
import unnamed.PreferenceUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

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

    /**
     * Waits until StartActivity has queued an intent, then takes it off the queue so a later call
     * sees only newer starts.
     */
    public Intent started() {
        Host.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void withoutSavedLoginGoesToLoginScreen() throws Exception {
        Robolectric.buildActivity(StartActivity.class).setup();
        Intent intent = started();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // The login screen is told it was opened from the start screen.
        assertTrue(intent.getBooleanExtra("isFromStart", false));

        // Built from the very intent StartActivity sent, so the form is checked as the app would
        // show it.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        assertTrue(login.mEtAccount.isShown());
        assertTrue(login.mEtPwd.isShown());
        assertTrue(login.mAcbLogin.isShown());
    }

    @Test
    public void savedLoginLogsInStoresTokenAndGoesHome() throws Exception {
        Host.savedLogin(cloud, "ann@example.com", "secret1");

        Robolectric.buildActivity(StartActivity.class).setup();
        Intent intent = started();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        String token = PreferenceUtil.getString(app, "token", "");
        // The stored token must map to a cloud token owned by the saved account.
        assertEquals("ann@example.com", cloud.tokens.get(token).username);
        // A non-empty login session string is stored as well.
        assertFalse(PreferenceUtil.getString(app, "preference_success_login_session", "").isEmpty());
    }

    @Test
    public void savedLoginRefusedGoesToLoginScreen() throws Exception {
        // Saved-login preferences are written by hand for an account the cloud does not have, so
        // its login attempt is refused.
        PreferenceUtil.put(app, "preference_success_login", true);
        PreferenceUtil.put(app, "preference_last_loginname", "nobody@example.com");
        PreferenceUtil.put(app, "preference_last_pwd", "wrong");

        Robolectric.buildActivity(StartActivity.class).setup();
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
    }
}

/*
 * Checks BaseActivity.relogin() as StartActivity reaches it: a saved login with
 * pref_change_language set to 1 leads to LoginActivity, not to home. The intent must clear the
 * task. The saved success flag must be false afterwards, and the token_outline toast must have
 * shown. A cloud server is started and stopped for each test, as in the other screens' tests.
 */
package com.priteren.environment.en.base;

import android.app.Application;
import android.content.Intent;

import com.priteren.environment.en.Host;
import com.priteren.environment.en.R;
import com.priteren.environment.en.Steps;
import com.priteren.environment.en.main.activity.LoginActivity;
import com.priteren.environment.en.main.activity.StartActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.CloudServer;
import unnamed.PreferenceUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * BaseActivity.relogin() on a language change (its 401 cases are in the screens' tests): back to
 * the login screen, the other screens cleared, the session flag off.
 */
@RunWith(RobolectricTestRunner.class)
public class ReloginTest {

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
    public void languageChangedSinceLastRunReturnsToLogin() throws Exception {
        Host.savedLogin(cloud, "ann@example.com", "secret1");
        // the last run was in Chinese; this device is in English now
        PreferenceUtil.put(app, "pref_change_language", 1);
        Robolectric.buildActivity(StartActivity.class).setup();
        Intent intent = Steps.started();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // Masked, because the intent may carry other flags alongside FLAG_ACTIVITY_CLEAR_TASK.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // The default of true means a false result shows the flag was stored as false, not just
        // removed.
        assertFalse(PreferenceUtil.getBoolean(app, "preference_success_login", true));
        // Matched through the string resource, so the check follows the text for the active
        // locale.
        assertTrue(ShadowToast.showedToast(app.getString(R.string.token_outline)));
    }
}

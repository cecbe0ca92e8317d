/*
 * Covers the login screen as the app's first start opens it: the consent dialog and its links,
 * input checks, the password eye toggle, and a successful login. fromStart runs StartActivity and
 * returns the login screen it starts; the tests that handle the consent dialog call
 * Steps.permitted(false) first. A successful login is checked through stored preferences against
 * the server's session and token tables. Each test gets a fresh cloud server.
 */
package com.priteren.environment.en.main.activity;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowDialog;

import standin.CloudServer;
import unnamed.PreferenceUtil;

import static com.priteren.environment.en.Steps.tap;
import static com.priteren.environment.en.Steps.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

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

    /** The login screen as the app's start opens it for a first run. */
    public LoginActivity fromStart() throws Exception {
        // No login is saved, so StartActivity sends the app to the login screen, which Host.next
        // returns.
        Robolectric.buildActivity(StartActivity.class).setup();
        return Host.next();
    }

    @Test
    public void consentThenLoginStoresSessionAndTokenAndGoesHome() throws Exception {
        Steps.permitted(false);
        cloud.addUser("ann@example.com", "secret1");
        LoginActivity login = fromStart();
        // tv_ok accepts the consent dialog; the account and password are entered only after that.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok));
        login.mEtAccount.setText("ann@example.com");
        login.mEtPwd.setText("secret1");
        tap(login.mAcbLogin);

        assertEquals(MainActivity.class.getName(), Steps.started().getComponent().getClassName());
        assertTrue(PreferenceUtil.getBoolean(app, "preference_success_login", false));
        String session = PreferenceUtil.getString(app, "preference_success_login_session", "");
        // The stored session id must be one the server issued, and the server maps it back to the
        // account that logged in.
        assertEquals("ann@example.com", cloud.sessions.get(session).username);
        // the home screen's new-platform calls need the token
        assertEquals("ann@example.com", cloud.tokens.get(PreferenceUtil.getString(app, "token", "")).username);
        // the consent is kept: the next start shows no dialog
        Dialog latest = ShadowDialog.getLatestDialog();
        // A second login screen is built after consent was given, to see whether it opens another
        // dialog.
        Robolectric.buildActivity(LoginActivity.class).setup();
        // Identity comparison: any new dialog would become the latest one, so an unchanged
        // reference proves that none was shown.
        assertTrue(ShadowDialog.getLatestDialog() == latest);
    }

    @Test
    public void emptyFieldAndWrongPasswordGiveMessages() throws Exception {
        Steps.permitted(true);
        cloud.addUser("ann@example.com", "secret1");
        LoginActivity login = fromStart();
        login.mEtAccount.setText("ann@example.com");
        // With only the account filled, the tap gives the empty-field message; the second tap has
        // a wrong password and gets the name-or-password error instead.
        assertEquals(app.getString(R.string.toast_name_or_pwd_null), toast(() -> tap(login.mAcbLogin)));
        login.mEtPwd.setText("wrong1");
        assertEquals(app.getString(R.string.toast_name_pwd_error), toast(() -> tap(login.mAcbLogin)));
        // Neither failure stores the login flag or starts another screen.
        assertFalse(PreferenceUtil.getBoolean(app, "preference_success_login", false));
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void eyeShowsAndHidesPassword() throws Exception {
        Steps.permitted(true);
        LoginActivity login = fromStart();
        // The field starts masked, and each eye tap swaps the transformation, so two taps return
        // it to the masked state.
        assertTrue(login.mEtPwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        tap(login.mIvEye);
        assertFalse(login.mEtPwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        tap(login.mIvEye);
        assertTrue(login.mEtPwd.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void consentLinksOpenTermsAndPrivacyAndDisagreeCloses() throws Exception {
        Steps.permitted(false);
        LoginActivity login = fromStart();
        Dialog consent = ShadowDialog.getLatestDialog();
        TextView text = consent.findViewById(R.id.tv_text);
        Spanned spanned = (Spanned) text.getText();
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        // The consent text carries exactly two links: index 0 opens the terms and index 1 the
        // privacy policy, as the assertions below show.
        assertEquals(2, links.length);

        // Calling onClick directly runs the link's handler without laying out the text for a
        // touch.
        links[0].onClick(text);
        RuleActivity terms = Host.next();
        assertEquals(app.getString(R.string.terms_of_service), terms.mTvTitle.getText().toString());
        assertEquals("http://www.vendor.example/service/agreement.html", shadowOf(terms.webView).getLastLoadedUrl());
        links[1].onClick(text);
        RuleActivity privacy = Host.next();
        assertEquals(app.getString(R.string.privacy_policy), privacy.mTvTitle.getText().toString());
        assertEquals("http://www.vendor.example/service/privacy_Statement.html", shadowOf(privacy.webView).getLastLoadedUrl());

        // Declining consent finishes the login screen.
        tap(consent.findViewById(R.id.tv_cancel));
        assertTrue(login.isFinishing());
    }
}

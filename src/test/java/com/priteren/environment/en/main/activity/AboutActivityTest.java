/*
 * Checks that the about screen shows the installed version name, and that its terms and privacy
 * entries each open the rule screen on the matching page.
 */
package com.priteren.environment.en.main.activity;

import android.app.Application;

import com.priteren.environment.en.Host;
import com.priteren.environment.en.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.priteren.environment.en.Steps.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void showsVersionAndOpensTermsAndPrivacy() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // as the home menu opens it
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The expected value is read from the package manager, so the label must equal the
        // package's own versionName.
        String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        assertEquals(version, about.mTvVersion.getText().toString());

        tap(about.tv_service);
        RuleActivity terms = Host.next();
        assertEquals(app.getString(R.string.terms_of_service), terms.mTvTitle.getText().toString());
        // The web view's last loaded address shows which page each entry opened.
        assertEquals("http://www.company.example/service/agreement.html", shadowOf(terms.webView).getLastLoadedUrl());
        tap(about.tv_policy);
        RuleActivity privacy = Host.next();
        assertEquals("http://www.company.example/service/privacy_Statement.html", shadowOf(privacy.webView).getLastLoadedUrl());
    }
}

/*
 * Walks the help section. One test reaches the help list through the home screen's menu with a
 * saved login, opens every row in turn, checks that each page's asset exists and which URL the web
 * view loaded, then opens the contact dialog from a help page. A second test, under a Chinese
 * locale, checks that the first row picks the Chinese general-help page. Each test starts and
 * stops its own cloud server.
 */
package com.priteren.environment.en.main.activity;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.priteren.environment.en.Host;
import com.priteren.environment.en.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = Host.startCloud();
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    /** Taps each row of the help list; the page each opens, checked to be shipped. */
    public static List<String> openEach(HelpAllActivity helpAll) throws Exception {
        // The loop bound comes from the list's adapter count, so every row is tapped in order and
        // the returned URLs follow row order.
        ListView rows = helpAll.findViewById(R.id.lv_help);
        List<String> urls = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            shadowOf(rows).performItemClick(i);
            // Each row click starts one HelpActivity; Host.next returns it so its file name and
            // web view can be read.
            HelpActivity help = Host.next();
            // Opening the asset throws if no file by that name sits under www, which fails the
            // test; the stream is closed without being read.
            helpAll.getAssets().open("www/" + help.fileName).close();
            urls.add(shadowOf(help.webView).getLastLoadedUrl());
        }
        return urls;
    }

    @Test
    public void homeMenuListsHelpPagesEachOpensAndContactUsPopsUp() throws Exception {
        // The saved login makes StartActivity go straight to the home screen, whose menu leads to
        // the help list.
        Host.savedLogin(cloud, "ann@example.com", "secret1");
        Robolectric.buildActivity(StartActivity.class).setup();
        MainActivity main = Host.next();
        main.findViewById(R.id.iv_left_menu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_user_help).performClick();
        HelpAllActivity helpAll = Host.next();
        // containsAll ignores order and any other text on the screen, such as the title.
        assertTrue(Host.texts(helpAll.getWindow().getDecorView()).containsAll(Arrays.asList("General help", "Wi-Fi monitors", "Hosts and their sensors")));

        assertEquals(Arrays.asList("file:///android_asset/www/help_en.html", "file:///android_asset/www/help_en_m15.html",
                "file:///android_asset/www/help_en_m100.html"), openEach(helpAll));

        // Built directly with a file-name extra rather than by tapping a row, so the contact check
        // does not depend on the list.
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, new Intent(helpAll, HelpActivity.class).putExtra("fileName", "help_en.html")).setup().get();
        help.tv_right.performClick();
        Dialog contact = ShadowDialog.getLatestDialog();
        assertTrue(contact.isShowing());
        assertTrue(Host.texts(contact.getWindow().getDecorView()).contains("Contact us"));
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void chineseSettingOpensChineseGeneralHelp() throws Exception {
        HelpAllActivity helpAll = Robolectric.buildActivity(HelpAllActivity.class).setup().get();
        // Only the first row is checked: under zh-rCN it loads help_ch.html where the default
        // locale loads help_en.html.
        assertEquals("file:///android_asset/www/help_ch.html", openEach(helpAll).get(0));
    }
}

package com.priteren.environment.en.main.activity;

import android.view.View;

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

import standin.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class KnowAirActivityTest {

    CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = Host.startCloud();
        Host.savedLogin(cloud, "ann@example.com", "secret1");
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    /** The home screen's left menu, as the app opens it after its start. */
    public View leftMenu() throws Exception {
        Robolectric.buildActivity(StartActivity.class).setup();
        MainActivity home = Host.next();
        home.iv_left_menu.performClick();
        return ShadowDialog.getLatestDialog().findViewById(R.id.ll_know_the_air);
    }

    @Test
    public void eachAirPageOpensFromTheMenu() throws Exception {
        View knowAir = leftMenu();
        assertTrue(knowAir.isShown());
        knowAir.performClick();
        KnowAirActivity screen = Host.next();

        View[] tiles = {screen.tv_pm25, screen.tv_hcho, screen.tv_aqi, screen.tv_tvoc};
        String[] titles = {"PM2.5", "HCHO", "AQI", "TVOC"};
        int[] texts = {R.string.air_pm25_text, R.string.air_hcho_text, R.string.air_aqi_text, R.string.air_tvoc_text};
        for (int i = 0; i < tiles.length; i++) {
            tiles[i].performClick();
            AirDetailActivity page = Host.next();
            assertEquals(titles[i], page.tv_title.getText().toString());
            assertTrue(Host.texts(page.getWindow().getDecorView()).contains(page.getString(texts[i])));
        }
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void menuHidesItInChinese() throws Exception {
        assertFalse(leftMenu().isShown());
    }
}

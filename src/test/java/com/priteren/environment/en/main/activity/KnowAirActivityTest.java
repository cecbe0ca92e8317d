/*
 * Opens the air-knowledge screen as the home menu would, then taps each of its four tiles. Every
 * tile must open a detail screen with the matching title and explanatory text.
 */
package com.priteren.environment.en.main.activity;

import android.content.Intent;
import android.view.View;

import com.priteren.environment.en.Host;
import com.priteren.environment.en.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class KnowAirActivityTest {

    @Test
    public void eachAirPageOpens() throws Exception {
        // As the home screen's menu starts it.
        KnowAirActivity screen = Robolectric.buildActivity(KnowAirActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), KnowAirActivity.class)).setup().get();
        assertEquals("Know the air", screen.tv_title.getText().toString());

        // The three arrays run in parallel by index: tile i must open a page titled titles[i]
        // whose views contain the string texts[i]; for example, index 1 is the HCHO tile.
        View[] tiles = {screen.tv_pm25, screen.tv_hcho, screen.tv_aqi, screen.tv_tvoc};
        String[] titles = {"PM2.5", "HCHO", "AQI", "TVOC"};
        int[] texts = {R.string.air_pm25_text, R.string.air_hcho_text, R.string.air_aqi_text, R.string.air_tvoc_text};
        for (int i = 0; i < tiles.length; i++) {
            tiles[i].performClick();
            AirDetailActivity page = Host.next();
            assertEquals(titles[i], page.tv_title.getText().toString());
            // The expected text is resolved through the page itself, so it uses the same locale
            // and resources as the screen.
            assertTrue(Host.texts(page.getWindow().getDecorView()).contains(page.getString(texts[i])));
        }
    }
}

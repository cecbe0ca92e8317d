/*
 * Drives the city search screen with Robolectric and checks both what it shows and the per-user
 * city list in the cloud. Each test opens the screen from the city list's add button, then
 * searches or taps a hot city. Setup logs a user in, seeds one saved city, stores a fresh token
 * and builds the list screen, then waits until that one row has loaded. So every test starts from
 * a list of one, and the cloud is stopped after each test.
 */
package com.priteren.environment.en.city;

import android.app.Activity;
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
import org.robolectric.shadows.ShadowToast;

import standin.CloudServer;
import unnamed.PreferenceUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddCityActivityTest {

    CloudServer cloud;
    CloudServer.User user;
    Application app;
    MyCityActivity cities;

    @Before
    public void setUp() throws Exception {
        cloud = Host.startCloud();
        app = RuntimeEnvironment.getApplication();
        user = Host.savedLogin(cloud, "ann@example.com", "secret1");
        // Seeding one city first means the new city lands at index 1 of the user's list in the
        // assertions below.
        cloud.cities.addCity(user, "Miami", "25.761681", "-80.191788");
        // The token must be stored before the activity is built, because the list loads during
        // setup.
        PreferenceUtil.put(app, "token", cloud.newToken(user));
        cities = Robolectric.buildActivity(MyCityActivity.class, new Intent(app, MyCityActivity.class)).setup().get();
        // Waiting for the first load keeps the later count checks, such as two rows after adding,
        // from racing the initial fetch.
        Host.until(() -> cities.lv_data.getCount() == 1);
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    /** The add button of the city list; without Play services it opens the search screen. */
    public AddCityActivity openAdd() throws Exception {
        cities.iv_add.performClick();
        return Host.next();
    }

    @Test
    public void addBySearchListsTheCity() throws Exception {
        AddCityActivity add = openAdd();
        assertTrue(add.ll_hot_city.isShown());
        add.et_search.setText("lon");
        // Typing "lon" should give exactly one match, and the result list replaces the hot-city
        // block, which is why that block is checked as hidden next.
        Host.until(() -> add.fl_search.isShown() && add.lv_data.getCount() == 1);
        assertFalse(add.ll_hot_city.isShown());
        add.lv_data.performItemClick(add.lv_data.getChildAt(0), 0, 0);

        Host.until(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // Index 1 holds the new entry because the setup city sits at 0, and its stored latitude
        // shows that the added city is London.
        assertEquals("51.507351", cloud.cities.of(user).get(1).lat);
        // Robolectric does not deliver the result to the list screen by itself, so it is handed
        // over here, and the list should then reload to two rows.
        shadowOf(cities).receiveResult(add.getIntent(), Activity.RESULT_OK, null);
        Host.until(() -> cities.lv_data.getCount() == 2);
        assertEquals("London", cities.dataList.get(1).getName());
    }

    @Test
    public void searchWithoutMatchShowsEmptyView() throws Exception {
        AddCityActivity add = openAdd();
        add.et_search.setText("Atlantis");
        Host.until(() -> add.fl_search.isShown());
        assertTrue(add.tv_null.isShown());
        assertEquals(0, add.lv_data.getCount());

        add.et_search.setText("");
        assertTrue(add.ll_hot_city.isShown());
        assertFalse(add.fl_search.isShown());
    }

    @Test
    public void hotCityAddsOnceAndTheSecondIsRefused() throws Exception {
        AddCityActivity add = openAdd();
        add.tv_hot_2.performClick();
        Host.until(add::isFinishing);
        assertEquals("Washington", cloud.cities.of(user).get(1).name);

        AddCityActivity again = openAdd();
        again.tv_hot_2.performClick();
        // Picking the same hot city a second time must be refused with a toast, which leaves the
        // screen open and the cloud list at two cities.
        Host.until(() -> "The city has already been added".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
        assertEquals(2, cloud.cities.of(user).size());
    }
}

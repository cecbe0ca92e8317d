/*
 * Checks adding a city by tapping a point on the map, with the user logged in and no saved cities.
 * The screen opens on a known place taken from its extras. A tap moves the chosen point, the
 * geocoder shadow installed by @Config names it, and OK stores it in the cloud. The cloud is
 * started fresh for each test and stopped afterwards.
 */
package com.priteren.environment.en.city;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.priteren.environment.en.Host;
import com.priteren.environment.en.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.Cities;
import standin.CloudServer;
import unnamed.PreferenceUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TableGeocoder.class)
public class AddCityByMapActivityTest {

    CloudServer cloud;
    CloudServer.User user;
    Application app;

    @Before
    public void setUp() throws Exception {
        cloud = Host.startCloud();
        app = RuntimeEnvironment.getApplication();
        user = Host.savedLogin(cloud, "ann@example.com", "secret1");
        PreferenceUtil.put(app, "token", cloud.newToken(user));
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    @Test
    public void tappedPointIsAddedAsItsCity() throws Exception {
        // As the city list opens it when the current place is known (and Play services are).
        Intent intent = new Intent(app, AddCityByMapActivity.class);
        intent.putExtra("latitude", "47.61");
        intent.putExtra("longitude", "-122.33");
        intent.putExtra("address", "Seattle");
        AddCityByMapActivity map = Robolectric.buildActivity(AddCityByMapActivity.class, intent).setup().get();
        // The map arrives asynchronously, so nothing can be tapped until the field is set.
        Host.until(() -> map.googleMap != null);
        assertEquals("Seattle", map.tv_address.getText().toString());

        View mapView = map.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        // Tapping 40 px right of and 30 px below the centre moves the point away from the opening
        // place, as the changed latitude on the next line proves.
        tap(mapView, mapView.getWidth() / 2f + 40, mapView.getHeight() / 2f + 30);
        assertNotEquals(47.61, map.latitude, 1e-6);
        // The point is looked up off the main thread while the loading dialog shows.
        Host.until(() -> !map.mLoadingDialog.isShowing());
        // The moved point still lies within a degree of the same table city, so the name stays
        // Seattle.
        assertEquals("Seattle", map.tv_address.getText().toString());
        map.btn_ok.performClick();

        Host.until(map::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
        // Index 0, because this user starts with no cities.
        Cities.City added = cloud.cities.of(user).get(0);
        assertEquals("Seattle", added.name);
        // The stored strings must parse back to the tapped coordinates, not to the ones passed in
        // the extras.
        assertEquals(map.latitude, Double.parseDouble(added.lat), 1e-9);
        assertEquals(map.longitude, Double.parseDouble(added.lon), 1e-9);
    }

    /**
     * Sends a down event and an up event 50 ms later at the same spot, which the view reads as one
     * tap.
     */
    public static void tap(View view, float x, float y) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}

/*
 * Exercises the saved-city list screen. Tests filter the list and pick a city for the home screen,
 * delete a city by swiping, read the current-location row from either location provider, and
 * return to login when the token is refused. Setup seeds two cities, Miami and then London. open()
 * stores a token and waits until both rows are loaded, so tests that use it start from that order.
 * The geocoder shadow turns a simulated fix into a city name, and the helpers at the end
 * synthesize a swipe and find views by their text.
 */
package com.priteren.environment.en.city;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.priteren.environment.en.Host;
import com.priteren.environment.en.main.activity.LoginActivity;
import com.priteren.environment.en.main.activity.MainActivity;
import com.priteren.environment.en.main.activity.StartActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.CloudServer;
import unnamed.PreferenceUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TableGeocoder.class)
public class MyCityActivityTest {

    CloudServer cloud;
    CloudServer.User user;
    Application app;

    @Before
    public void setUp() throws Exception {
        cloud = Host.startCloud();
        app = RuntimeEnvironment.getApplication();
        user = Host.savedLogin(cloud, "ann@example.com", "secret1");
        // The order matters: the row and delete checks rely on Miami at 0 and London at 1.
        cloud.cities.addCity(user, "Miami", "25.761681", "-80.191788");
        cloud.cities.addCity(user, "London", "51.507351", "-0.127758");
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    /** The screen as the home screen opens it, for a user logged in on the new platform. */
    public MyCityActivity open() {
        // A fresh token is stored before the screen is built, because the list loads during setup.
        PreferenceUtil.put(app, "token", cloud.newToken(user));
        MyCityActivity screen = Robolectric.buildActivity(MyCityActivity.class, new Intent(app, MyCityActivity.class)).setup().get();
        Host.until(() -> screen.lv_data.getCount() == 2);
        return screen;
    }

    @Test
    public void searchAndPickSavedCityShowsItsWeatherOnHome() throws Exception {
        // Starting from the launch screen runs the real path to home, where the default city's
        // weather must show before its title is clicked.
        Robolectric.buildActivity(StartActivity.class).setup();
        MainActivity home = Host.next();
        Host.until(() -> home.tv_des.getText().toString().equals("Clear"));
        assertEquals("Washington", home.mTvTitle.getText().toString());

        home.mTvTitle.performClick();
        MyCityActivity cities = Host.next();
        Host.until(() -> cities.lv_data.getCount() == 2);
        // Filtering ignores case: "MIA" keeps only Miami, and "Paris" matches nothing, so the
        // empty view shows.
        cities.et_search.setText("MIA");
        assertEquals(1, cities.lv_data.getCount());
        cities.et_search.setText("Paris");
        assertTrue(cities.tv_null.isShown());
        cities.et_search.setText("mi");
        cities.lv_data.performItemClick(cities.lv_data.getChildAt(0), 0, 0);

        assertTrue(cities.isFinishing());
        // The picked city travels back in the list screen's result intent, which is handed to home
        // by hand; home must then show Miami's weather and temperature.
        shadowOf(home).receiveResult(cities.getIntent(), Activity.RESULT_OK, shadowOf(cities).getResultIntent());
        Host.until(() -> home.tv_des.getText().toString().equals("Clouds"));
        assertEquals("Miami", home.mTvTitle.getText().toString());
        assertEquals("62", home.tv_temp.getText().toString());
    }

    @Test
    public void swipeOpensDeleteThatRemovesTheCity() throws Exception {
        MyCityActivity cities = open();
        View row = cities.lv_data.getChildAt(0);
        // Drags across the middle of the first row from 80% to 20% of the list width, which should
        // reveal the row's delete button.
        swipe(cities.lv_data, row.getTop() + row.getHeight() / 2f, cities.lv_data.getWidth() * 0.8f, cities.lv_data.getWidth() * 0.2f);
        TextView delete = find(row, "Delete");
        assertTrue(delete.isShown());

        delete.performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Confirming the dialog deletes the city from the cloud, and the list drops to one row
        // with London left.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Host.until(() -> cities.lv_data.getCount() == 1);
        assertEquals("Deleted successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("London", cities.dataList.get(0).getName());
        // A search afterwards no longer finds it.
        cities.et_search.setText("Miami");
        assertEquals(0, cities.lv_data.getCount());
        // The cloud list itself must have lost Miami, not only the screen.
        assertEquals(1, cloud.cities.of(user).size());
        assertEquals("London", cloud.cities.of(user).get(0).name);
    }

    /** The screen opened with location allowed and a fix in New York from the one provider that is on. */
    public MyCityActivity openLocatedBy(String provider) {
        // Both location permissions are granted before the screen is built, because it checks them
        // as it opens.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(provider);
        fix.setLatitude(40.73);
        fix.setLongitude(-73.99);
        // Only the named provider is enabled, so each caller proves that the fix is read from that
        // provider; 40.73, -73.99 lies within the one-degree box of the geocoder shadow's New York
        // entry.
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, provider.equals(LocationManager.NETWORK_PROVIDER));
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, provider.equals(LocationManager.GPS_PROVIDER));
        shadowOf(locationManager).simulateLocation(fix);

        MyCityActivity cities = open();
        // The current-location row shows only after the fix has been resolved, so the row can't be
        // read before this wait.
        Host.until(() -> cities.ll_current_location.isShown());
        return cities;
    }

    @Test
    public void currentLocationRowReturnsThePlace() throws Exception {
        MyCityActivity cities = openLocatedBy(LocationManager.NETWORK_PROVIDER);
        assertEquals("New York", cities.tv_current_city_name.getText().toString());

        cities.ll_current_location.performClick();
        // The row returns the raw fix as strings, together with the resolved city name.
        Intent result = shadowOf(cities).getResultIntent();
        assertEquals("New York", result.getStringExtra("city"));
        assertEquals("40.73", result.getStringExtra("lat"));
        assertEquals("-73.99", result.getStringExtra("lon"));
    }

    @Test
    public void currentLocationComesFromSatellitesWhenNetworkLocationIsOff() throws Exception {
        MyCityActivity cities = openLocatedBy(LocationManager.GPS_PROVIDER);
        assertEquals("New York", cities.tv_current_city_name.getText().toString());
    }

    @Test
    public void refusedTokenSendsToLogin() throws Exception {
        // A token the cloud rejects should start login and clear the saved-login flag; because the
        // read defaults to true, a missing flag also fails the check.
        PreferenceUtil.put(app, "token", "expired");
        Robolectric.buildActivity(MyCityActivity.class, new Intent(app, MyCityActivity.class)).setup();
        Host.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(PreferenceUtil.get(app, "preference_success_login", true));
    }

    /** A finger moved sideways across the list at height y. */
    public static void swipe(View list, float y, float fromX, float toX) {
        // Sends a down at fromX, five evenly spaced moves 10 ms apart, then an up at toX 60 ms
        // after the down; for example, 800 to 200 passes through 680, 560, 440, 320 and 200.
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int step = 1; step <= 5; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * step / 5, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 60, MotionEvent.ACTION_UP, toX, y, 0));
    }

    public static TextView find(View root, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        // Collects the views whose text matches and returns the first; if none is found, get(0)
        // throws.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return (TextView) found.get(0);
    }
}

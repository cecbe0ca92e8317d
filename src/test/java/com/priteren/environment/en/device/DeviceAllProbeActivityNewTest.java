/*
 * Tests the probe pages of a new-style host, reached the way a user reaches them: home list, the
 * device's detail screen, then a tap on its temperature row. Setup gives a local cloud behind a
 * STOMP server one host with a reading from yesterday and three from today. The tests check the
 * chart and limit labels, saving a limit by dragging its slider, conversion of limits shown in
 * Fahrenheit, refusal of an upper limit below the lower, and a reading pushed live to the open
 * page. Each test opens fresh screens through openTemperature.
 */
package com.priteren.environment.en.device;

import android.view.View;
import android.widget.SeekBar;

import com.priteren.environment.en.Host;
import com.priteren.environment.en.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import standin.CloudServer;
import standin.Devices;
import standin.StompServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceAllProbeActivityNewTest {

    /**
     * Used both as the row position in the detail list and as the pager page index, and
     * openTemperature asserts that the two agree.
     */
    static final int TEMPERATURE = 3;

    CloudServer cloud;
    StompServer stomp;
    Devices.Device host;
    Devices.Probe temperature;

    @Before
    public void setUp() throws Exception {
        cloud = Host.startCloud();
        // Live values come through the cloud's STOMP endpoint, which passes the HTTP calls on.
        stomp = StompServer.start(cloud);
        System.setProperty("server.url", stomp.url());
        CloudServer.User user = Host.savedLogin(cloud, "ann@example.com", "secret1");
        host = cloud.devices.addNewDevice(user, "M100", "Office");
        temperature = host.probe("Temperature");
        // Only the hour and minute are cleared, so "today" is 00:00 plus the current seconds and
        // milliseconds, which is still today.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        // One hour before midnight is yesterday at 23:00, so this reading must stay off today's
        // chart. The fourth value is the temperature.
        cloud.devices.addReadings(host, today.getTimeInMillis() - 3600000, 10, 20, 700, 20.5, 40);
        // Readings at 01:00, 02:00 and 03:00 with temperatures 22, 23 and 24. The last one, 24, is
        // the current value the page has to show.
        for (int hour = 1; hour <= 3; hour++) {
            cloud.devices.addReadings(host, today.getTimeInMillis() + hour * 3600000L, 12, 30, 800, 21 + hour, 45);
        }
    }

    @After
    public void tearDown() throws Exception {
        stomp.stop();
        cloud.stop();
    }

    /** The home list, the host's screen, then a tap on its temperature row. */
    DeviceProbeDataFragmentNew2 openTemperature() throws Exception {
        DeviceDetailActivityNew detail = DeviceScreens.openDevice(DeviceScreens.home(), "Office");
        Host.until(() -> detail.arrays.size() == 5);
        detail.lv_probe.performItemClick(null, TEMPERATURE, TEMPERATURE);
        DeviceAllProbeActivityNew probes = Host.next();
        assertEquals(TEMPERATURE, probes.mViewPager.getCurrentItem());
        DeviceProbeDataFragmentNew2 page = (DeviceProbeDataFragmentNew2) probes.fragments.get(TEMPERATURE);
        Host.until(() -> page.lc_data.getLineData() != null);
        return page;
    }

    /** Moves a limit's slider to value, as a drag that ends there. */
    static void drag(SeekBar bar, double value, int precision) {
        // The slider works in steps of 10^precision, so with precisionUnit 1 a value of 30 becomes
        // progress 300, and with 0 it stays 30. The listener's stop-tracking callback is then
        // called directly, as the end of a real drag would.
        bar.setProgress((int) Math.round(value * Math.pow(10, precision)));
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    @Test
    public void probePageChartsTheDayAndShowsTheLimits() throws Exception {
        DeviceProbeDataFragmentNew2 page = openTemperature();
        assertEquals("Temperature", page.tv_probe_name.getText().toString());
        assertEquals("24", page.tv_probe_value.getText().toString());
        // Today's three readings, not yesterday's.
        assertEquals(3, page.lc_data.getLineData().getDataSetByIndex(0).getEntryCount());
        assertEquals(View.VISIBLE, page.ll_limit.getVisibility());
        assertEquals("35", page.tv_upper_limit.getText().toString());
        assertEquals("0", page.tv_lower_limit.getText().toString());
    }

    @Test
    public void savedLimitIsReadBack() throws Exception {
        DeviceProbeDataFragmentNew2 page = openTemperature();
        drag(page.sb_upper_limit, 30, page.precisionUnit);
        // The cloud stores the limit as "30.0" even though the label shows "30".
        Host.until(() -> "30.0".equals(temperature.upper));
        Host.until(() -> "Saved successfully".equals(ShadowToast.getTextOfLatestToast()));
        // Finishing the activity makes the second openTemperature build a new page, so the label
        // has to come from the cloud again.
        page.getActivity().finish();

        DeviceProbeDataFragmentNew2 again = openTemperature();
        assertEquals("30", again.tv_upper_limit.getText().toString());
    }

    @Test
    public void limitsShownInFahrenheitAreSavedInCelsius() throws Exception {
        host.params.put(Devices.KEY_TEMPERATURE_UNIT, "0");
        DeviceProbeDataFragmentNew2 page = openTemperature();
        // The stored upper limit of 35 ℃ shows as 35 × 9 / 5 + 32 = 95 ℉ once the unit parameter
        // is "0".
        assertEquals("95", page.tv_upper_limit.getText().toString());
        // Dragging to 86 ℉ has to be saved as (86 − 32) × 5 / 9 = 30, that is "30.0" ℃.
        drag(page.sb_upper_limit, 86, page.precisionUnit);
        Host.until(() -> "30.0".equals(temperature.upper));
    }

    @Test
    public void upperLimitBelowTheLowerIsNotSaved() throws Exception {
        DeviceProbeDataFragmentNew2 page = openTemperature();
        // The cloud and the page's own lowerLimit are both set to 10, so the check made on the
        // drag sees the same lower limit the cloud holds.
        temperature.lower = "10";
        page.lowerLimit = 10;
        drag(page.sb_upper_limit, 5, page.precisionUnit);
        // Checked at once, with no wait, so the refusal happens within the stop-tracking call. The
        // unchanged "35" shows that no save reached the cloud.
        assertEquals(page.getString(R.string.toast_upper_more_than_lower), ShadowToast.getTextOfLatestToast());
        assertEquals("35", temperature.upper);
    }

    @Test
    public void readingPushedByTheCloudReachesTheOpenProbePage() throws Exception {
        DeviceProbeDataFragmentNew2 page = openTemperature();
        // Pushing before the page has subscribed to the host's queue would not reach it, so the
        // test waits for that subscription first.
        Host.until(() -> !stomp.sessions.isEmpty() && stomp.sessions.get(0).subscriptions.containsValue("/queue/" + host.id));
        stomp.push(host.id, "[{\"deviceId\":" + host.id + ",\"probeId\":" + temperature.id
                + ",\"probeName\":\"Temperature\",\"paramValue\":\"26.5\",\"unitCode\":\"℃\"}]");
        Host.until(() -> page.tv_probe_value.getText().toString().equals("26.5"));
        assertEquals("℃", page.tv_probe_unit.getText().toString());
        // The other pages keep their own values.
        DeviceProbeDataFragmentNew2 humidity = (DeviceProbeDataFragmentNew2) ((DeviceAllProbeActivityNew) page.getActivity()).fragments.get(4);
        // Page 4 holds a different probe of the same device, so the pushed value has to go to the
        // page whose probe id matches and not to every page.
        assertNotEquals("26.5", humidity.tv_probe_value.getText().toString());
    }
}

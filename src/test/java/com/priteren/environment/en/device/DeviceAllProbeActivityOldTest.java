/*
 * Tests the probe screen of an old-style device (M10i), opened by tapping a row on its detail
 * screen. Each reading carries three values, one per tab, and one reading lies in the earlier day.
 * The tests check that the tapped row chooses the tab and its chart, that a two-day calendar range
 * adds the earlier reading, and that a lost session sends the user back to login. points() is the
 * shared wait: it polls the chart until the expected number of entries is there, then reads them.
 */
package com.priteren.environment.en.device;

import android.content.Intent;

import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.priteren.environment.en.Host;
import com.priteren.environment.en.main.activity.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.CloudServer;
import standin.Devices;

import static com.priteren.environment.en.device.DeviceDetailActivityOldTest.day;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DeviceAllProbeActivityOldTest {

    CloudServer cloud;
    Devices.Device device;

    @Before
    public void setUp() throws Exception {
        cloud = Host.startCloud();
        device = cloud.devices.addOldDevice(Host.savedLogin(cloud, "ann@example.com", "secret1"), "M10i", "Office");
        // The only reading at day(1, 10). Its first value, 0.04, is absent from the default
        // three-point chart and appears only once the picked range reaches day(1, 0).
        cloud.devices.addReadings(device, day(1, 10), 0.04, 29, 0.1);
        cloud.devices.addReadings(device, day(0, 1), 0.01, 30, 0.2);
        cloud.devices.addReadings(device, day(0, 2), 0.02, 31, 0.4);
        cloud.devices.addReadings(device, day(0, 3), 0.03, 32, 0.6);
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    /** The probe page the detail screen opens when its probe row is tapped. */
    public DeviceAllProbeActivityOld openProbe(int row) throws Exception {
        DeviceDetailActivityOld detail = DeviceDetailActivityOldTest.openFromHome();
        // The row's own child view is passed along with its position and id.
        detail.lv_probe.performItemClick(detail.lv_probe.getChildAt(row), row, row);
        return Host.next();
    }

    /** The chart's points of a probe tab, once its readings have arrived. */
    public static List<Float> points(DeviceProbeDataFragmentOld2 page, int count) {
        // Waits for exactly count entries in the first data set, so a chart still holding an
        // earlier range's points is not read.
        Host.until(() -> page.lc_data != null && page.lc_data.getLineData() != null
                && page.lc_data.getLineData().getDataSets().get(0).getEntryCount() == count);
        LineData data = page.lc_data.getLineData();
        ILineDataSet set = data.getDataSets().get(0);
        List<Float> values = new ArrayList<>();
        // Y values are taken in entry order, so lists compare in time order, e.g. 30, 31, 32 for
        // the second value of the three readings of the day.
        for (int i = 0; i < set.getEntryCount(); i++) {
            values.add(set.getEntryForIndex(i).getY());
        }
        return values;
    }

    @Test
    public void probeTabShowsThatProbesPointsOfTheDay() throws Exception {
        DeviceAllProbeActivityOld page = openProbe(1);

        assertEquals(3, page.tabLayout.getTabCount());
        assertEquals("TVOC", page.tabLayout.getTabAt(2).getText().toString());
        assertEquals(1, page.mViewPager.getCurrentItem());
        // Tapping row 1 opens tab 1, and that tab shows the second value of each reading.
        assertEquals(Arrays.asList(30f, 31f, 32f), points((DeviceProbeDataFragmentOld2) page.fragments.get(1), 3));

        page.tabLayout.getTabAt(2).select();
        assertEquals(Arrays.asList(0.2f, 0.4f, 0.6f), points((DeviceProbeDataFragmentOld2) page.fragments.get(2), 3));
    }

    @Test
    public void rangeFromCalendarShowsPointsOfBothDays() throws Exception {
        DeviceAllProbeActivityOld page = openProbe(0);
        DeviceProbeDataFragmentOld2 hcho = (DeviceProbeDataFragmentOld2) page.fragments.get(0);
        points(hcho, 3);

        hcho.tv_time.performClick();
        // The dates are picked only after the fragment reports that its calendar dialog has
        // finished its first load.
        Host.until(() -> !hcho.firstLoadCalendarDialog);
        DeviceDetailActivityOldTest.pickDays(hcho.calendarDialog, day(1, 0), day(0, 0));

        // The earlier day's 0.04 comes first, ahead of the three readings of the later day, giving
        // four points.
        assertEquals(Arrays.asList(0.04f, 0.01f, 0.02f, 0.03f), points(hcho, 4));
        assertTrue(hcho.tv_time.getText().toString().contains(" ~ "));
    }

    @Test
    public void expiredSessionLogsInAgain() throws Exception {
        DeviceAllProbeActivityOld page = openProbe(0);
        DeviceProbeDataFragmentOld2 hcho = (DeviceProbeDataFragmentOld2) page.fragments.get(0);
        points(hcho, 3);
        cloud.sessions.clear();

        hcho.iv_back.performClick();
        Intent login = Host.<LoginActivity>next().getIntent();
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}

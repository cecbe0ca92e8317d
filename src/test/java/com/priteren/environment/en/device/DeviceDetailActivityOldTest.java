/*
 * Robolectric tests for the older device screen, driven from StartActivity through the home list
 * against a local cloud server that holds one old M10i device named "Office". Static helpers, also
 * usable from other tests, open the screen and drive its dialogs by walking view trees for texts
 * and NumberPickers rather than by ids. pickDays steps the export calendar month by month from the
 * current month, using timestamps built by day. Each test waits with Host.until for cloud replies,
 * then checks the screen, the toast and the cloud's copy of the device. Covered cases include
 * rename, delete, logging interval, offline and expired-session refusals, Excel export and its
 * range limits, and the Wi-Fi and help links.
 */
package com.priteren.environment.en.device;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.priteren.environment.en.Host;
import com.priteren.environment.en.R;
import com.priteren.environment.en.add.AddDeviceTipActivity;
import com.priteren.environment.en.main.activity.ExportActivity;
import com.priteren.environment.en.main.activity.HelpActivity;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import jxl.Sheet;
import jxl.Workbook;
import standin.CloudServer;
import standin.Devices;
import unnamed.PreferenceUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceDetailActivityOldTest {

    /**
     * Started in setUp and stopped in tearDown for each test.
     */
    CloudServer cloud;
    /**
     * Used for the external files directory, the preferences and the started-activity queue.
     */
    Application app;
    Devices.Device device;

    @Before
    public void setUp() throws Exception {
        cloud = Host.startCloud();
        app = RuntimeEnvironment.getApplication();
        // The login is saved before any screen starts, so the start screen goes on to the home
        // list.
        device = cloud.devices.addOldDevice(Host.savedLogin(cloud, "ann@example.com", "secret1"), "M10i", "Office");
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    /** The app from its start: home list, then a tap on the device, until its probes are listed. */
    public static DeviceDetailActivityOld openFromHome() throws Exception {
        // setup runs StartActivity through its creation and resume; the MainActivity it goes on to
        // is then taken with Host.next.
        Robolectric.buildActivity(StartActivity.class).setup();
        MainActivity main = Host.next();
        ExpandableListView list = main.elv_data;
        // The only device is the first row, so the tap happens once any row is shown.
        Host.until(() -> list.getChildCount() > 0);
        list.performItemClick(list.getChildAt(0), 0, 0);
        DeviceDetailActivityOld detail = Host.next();
        // The probes appear only after the cloud's readings arrive.
        Host.until(() -> detail.lv_probe.getChildCount() > 0);
        return detail;
    }

    /** Today (days = 0) or days before, at the hour given. */
    public static long day(int days, int hour) {
        // For example, day(1, 22) is yesterday at 22:00:00.000 local time and day(0, 0) is today's
        // midnight; Calendar.add rolls back across months and years, so day(40, 0) falls more than
        // a month back.
        Calendar time = Calendar.getInstance();
        time.add(Calendar.DAY_OF_MONTH, -days);
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, 0);
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);
        return time.getTimeInMillis();
    }

    /** Taps the days in the calendar (moving month by month to each) and Done. */
    public static void pickDays(Dialog calendarDialog, long... days) {
        // Searching from the decor view reaches every text in the dialog's window, including the
        // month arrows and the day numbers.
        View root = calendarDialog.getWindow().getDecorView();
        // The loop assumes that the calendar opens on the current month.
        Calendar shown = Calendar.getInstance();
        for (long time : days) {
            Calendar day = Calendar.getInstance();
            day.setTimeInMillis(time);
            // Month distance with years counted, for example from month 0 of year Y to month 11 of
            // year Y−1: (−1)·12 + 11 − 0 = −1, which is one tap on "<".
            int months = (day.get(Calendar.YEAR) - shown.get(Calendar.YEAR)) * 12 + day.get(Calendar.MONTH) - shown.get(Calendar.MONTH);
            // A negative distance taps "<" and a positive one taps ">"; a zero distance taps
            // nothing.
            for (int i = 0; i < Math.abs(months); i++) {
                find(root, months < 0 ? "<" : ">").performClick();
            }
            // Later days are measured from the month now on screen, not from the current month.
            shown = day;
            // The day is found by its number text, taking the first match found depth-first from
            // the window root.
            find(root, String.valueOf(day.get(Calendar.DAY_OF_MONTH))).performClick();
        }
        // The Done view comes from the calendar library's own resource ids and confirms the picked
        // range.
        calendarDialog.findViewById(com.applikeysolutions.customizablecalendar.R.id.tv_done).performClick();
    }

    /**
     * Depth-first search that returns the first TextView whose text equals text exactly, or null
     * when none does; Buttons extend TextView, so buttons match by their label too.
     */
    public static TextView find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens the settings sheet. */
    public static Dialog settings(DeviceDetailActivityOld detail) {
        // Looks through every dialog shown so far and keeps the last one that is still showing and
        // holds the interval row; it returns null if no such sheet is open.
        detail.tv_setting.performClick();
        Dialog settings = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.rl_set_interval) != null) {
                settings = dialog;
            }
        }
        return settings;
    }

    /** Picks hours and minutes in the interval picker of the settings sheet and confirms. */
    public static void pickInterval(DeviceDetailActivityOld detail, Dialog settings, int hours, int minutes) {
        // The first NumberPicker in view-tree order is taken as hours and the second as minutes;
        // confirm is found by its label text because it has no id here.
        settings.findViewById(R.id.rl_set_interval).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        wheels(picker.getWindow().getDecorView(), wheels);
        wheels.get(0).setValue(hours);
        wheels.get(1).setValue(minutes);
        find(picker.getWindow().getDecorView(), detail.getString(R.string.label_confirm)).performClick();
    }

    /**
     * Collects NumberPickers depth-first and does not look inside a picker's own children.
     */
    public static void wheels(View view, List<NumberPicker> into) {
        if (view instanceof NumberPicker) {
            into.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                wheels(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    @Test
    public void showsDeviceWithItsProbesFromCloud() throws Exception {
        // Values in HCHO, PM2.5, TVOC order, taken at 01:00 today.
        cloud.devices.addReadings(device, day(0, 1), 0.05, 20, 0.4);
        DeviceDetailActivityOld detail = openFromHome();

        List<String> texts = Host.texts(detail.getWindow().getDecorView());
        assertEquals("Office", detail.tv_device_name.getText().toString());
        assertTrue(texts.contains(device.guid));
        // Skips the first two texts of the window and checks the next nine: each probe's name,
        // value and unit, in that order.
        assertEquals(Arrays.asList("HCHO", "0.05", "mg/m³", "PM2.5", "20", "μg/m³", "TVOC", "0.4", "mg/m³"), texts.subList(2, 11));
    }

    @Test
    public void settingsWaitForTheDeviceToLoad() throws Exception {
        Robolectric.buildActivity(StartActivity.class).setup();
        MainActivity main = Host.next();
        ExpandableListView list = main.elv_data;
        Host.until(() -> list.getChildCount() > 0);
        // With the cloud stopped before the tap, the device never loads, so neither the settings
        // tap nor the name tap may show a dialog.
        cloud.stop();
        list.performItemClick(list.getChildAt(0), 0, 0);
        DeviceDetailActivityOld detail = Host.next();

        detail.tv_setting.performClick();
        detail.tv_device_name.performClick();
        // Dialogs shown at any time are listed, so the check is that none of them is still open.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    @Test
    public void renameReachesCloudAndShows() throws Exception {
        DeviceDetailActivityOld detail = openFromHome();

        detail.tv_device_name.performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText("Lab");
        // Sends the rename; the test then waits for the label before checking the cloud name and
        // the success toast.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();

        Host.until(() -> "Lab".equals(detail.tv_device_name.getText().toString()));
        assertEquals("Lab", device.name);
        assertEquals(detail.getString(R.string.toast_rename_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteReachesCloudAndClosesScreen() throws Exception {
        DeviceDetailActivityOld detail = openFromHome();

        Dialog settings = settings(detail);
        settings.findViewById(R.id.rl_device_delete).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();

        Host.until(detail::isFinishing);
        assertFalse(cloud.devices.all.containsKey(device.id));
        assertEquals(detail.getString(R.string.toast_delete_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loggingIntervalSavedIsReadBack() throws Exception {
        DeviceDetailActivityOld detail = openFromHome();
        Dialog settings = settings(detail);
        TextView interval = settings.findViewById(R.id.tv_logging_interval);
        // The starting interval of 10 minutes is shown as "00h 10min".
        Host.until(() -> interval.getText().toString().equals("00h 10min"));

        pickInterval(detail, settings, 1, 30);
        // 1 h 30 min reaches the cloud as 60 + 30 = 90 minutes, stored as "90".
        Host.until(() -> "90".equals(device.params.get(Devices.KEY_OLD_LOG_INTERVAL)));
        Host.until(() -> interval.getText().toString().equals("01h 30min"));
        settings.dismiss();

        // Reopening the sheet checks that the saved value is read back, not just kept in the old
        // label.
        TextView again = settings(detail).findViewById(R.id.tv_logging_interval);
        Host.until(() -> again.getText().toString().equals("01h 30min"));
    }

    @Test
    public void offlineDeviceRefusesSetting() throws Exception {
        // Set before the screen loads, so the device is offline from the start.
        device.online = false;
        DeviceDetailActivityOld detail = openFromHome();
        Dialog settings = settings(detail);
        TextView interval = settings.findViewById(R.id.tv_logging_interval);
        Host.until(() -> interval.getText().toString().equals("00h 10min"));

        pickInterval(detail, settings, 2, 0);
        Host.until(() -> detail.getString(R.string.toast_device_offline).equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the cloud value is still "10" and the label is unchanged.
        assertEquals("10", device.params.get(Devices.KEY_OLD_LOG_INTERVAL));
        assertEquals("00h 10min", interval.getText().toString());
    }

    @Test
    public void expiredSessionLogsInAgain() throws Exception {
        DeviceDetailActivityOld detail = openFromHome();
        // Clearing the cloud's sessions makes the next request from the saved login fail.
        cloud.sessions.clear();

        detail.tv_device_name.performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText("Lab");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();

        Intent login = Host.<LoginActivity>next().getIntent();
        // Login restarts with FLAG_ACTIVITY_CLEAR_TASK. The login flag reads false even though the
        // default passed is true, so it must have been written. The rename never reached the
        // cloud.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse(PreferenceUtil.getBoolean(app, "preference_success_login", true));
        assertEquals("Office", device.name);
    }

    @Test
    public void exportOfTwoDaysWritesCloudReadingsAndOpensExportScreen() throws Exception {
        // Three readings spread over yesterday and today; reading i has HCHO 0.01·(i+1), PM2.5
        // 30+i and TVOC 0.2·(i+1), so i = 1 gives 0.02, 31 and 0.4.
        long[] times = {day(1, 10), day(1, 22), day(0, 3)};
        for (int i = 0; i < times.length; i++) {
            cloud.devices.addReadings(device, times[i], 0.01 * (i + 1), 30 + i, 0.2 * (i + 1));
        }
        // Three days back is outside the range picked below, so this reading must not be exported.
        cloud.devices.addReadings(device, day(3, 10), 0.9, 99, 9);
        DeviceDetailActivityOld detail = openFromHome();

        detail.tv_export.performClick();
        // Picking before the calendar dialog's first load finishes would tap a dialog that is not
        // ready.
        Host.until(() -> !detail.firstLoadCalendarDialog);
        pickDays(detail.calendarDialog, day(1, 0), day(0, 0));

        ExportActivity export = Host.next();
        File[] files = new File(app.getExternalFilesDir(null), "Export").listFiles();
        // Exactly one file, named after the device with an .xls extension.
        assertEquals(1, files.length);
        assertTrue(files[0].getName().startsWith("Office_") && files[0].getName().endsWith(".xls"));
        Sheet sheet = Workbook.getWorkbook(files[0]).getSheet(0);
        // One header row plus one row for each reading in range; the three-day-old reading is left
        // out.
        assertEquals(times.length + 1, sheet.getRows());
        assertEquals("HCHO (mg/m³)", sheet.getCell(2, 0).getContents());
        SimpleDateFormat shown = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        String[][] values = {{"0.01", "30", "0.2"}, {"0.02", "31", "0.4"}, {"0.03", "32", "0.6"}};
        for (int i = 0; i < times.length; i++) {
            // Each row holds a 1-based index, the time as MM/dd/yyyy HH:mm:ss, then HCHO, PM2.5
            // and TVOC.
            assertEquals(Arrays.asList(String.valueOf(i + 1), shown.format(times[i]), values[i][0], values[i][1], values[i][2]),
                    Arrays.asList(sheet.getCell(0, i + 1).getContents(), sheet.getCell(1, i + 1).getContents(),
                            sheet.getCell(2, i + 1).getContents(), sheet.getCell(3, i + 1).getContents(), sheet.getCell(4, i + 1).getContents()));
        }
        // The export screen lists the new file by its name.
        Host.until(() -> Host.texts(export.smlv_file).contains(files[0].getName()));
    }

    @Test
    public void exportRefusesOverAMonthAndEmptyRange() throws Exception {
        DeviceDetailActivityOld detail = openFromHome();
        detail.tv_export.performClick();
        Host.until(() -> !detail.firstLoadCalendarDialog);

        // Forty days back to today is over the one-month limit, so a toast refuses the export and
        // the calendar stays open.
        pickDays(detail.calendarDialog, day(40, 0), day(0, 0));
        assertEquals(detail.getString(R.string.toast_query_time_too_long), ShadowToast.getTextOfLatestToast());
        assertTrue(detail.calendarDialog.isShowing());

        // Clears the rejected range so the next two taps start a new one.
        detail.calendarDialog.getCalendarView().clearSelection();
        // The same day picked twice, two days back, holds no readings, so the export reports empty
        // data and the Export folder is never created.
        pickDays(detail.calendarDialog, day(2, 0), day(2, 0));
        Host.until(() -> detail.getString(R.string.export_data_empty).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new File(app.getExternalFilesDir(null), "Export").exists());
    }

    @Test
    public void wifiEntryAndHelpOpenTheirScreens() throws Exception {
        DeviceDetailActivityOld detail = openFromHome();

        detail.iv_signalStrength.performClick();
        Intent wifi = shadowOf(app).getNextStartedActivity();
        assertEquals(AddDeviceTipActivity.class.getName(), wifi.getComponent().getClassName());
        // The old screen opens Wi-Fi setup through AddDeviceTipActivity with wifiType 1.
        assertEquals(1, wifi.getIntExtra("wifiType", 0));

        detail.tv_instructions.performClick();
        Intent help = shadowOf(app).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        // The old screen uses the general help page, unlike the M15 page on the new screen.
        assertEquals("help_en.html", help.getStringExtra("fileName"));
    }
}

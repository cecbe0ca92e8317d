package com.priteren.environment.en.device;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.priteren.environment.en.Host;
import com.priteren.environment.en.main.activity.MainActivity;
import com.priteren.environment.en.main.activity.StartActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;

import unnamed.CalendarDialog;

import static org.robolectric.Shadows.shadowOf;

/** The way a person reaches the device screens: the app's start, the home list, a tap on a row. */
class DeviceScreens {

    /** From the launcher screen (a saved login) to the home list, once its devices are shown. */
    static MainActivity home() throws Exception {
        Robolectric.buildActivity(StartActivity.class).setup();
        MainActivity main = Host.next();
        Host.until(() -> main.elv_data.getCount() > 0);
        return main;
    }

    /** Taps the home list's row of a top-level device and brings up the screen it starts. */
    static <T extends Activity> T openDevice(MainActivity main, String name) throws Exception {
        ExpandableListView list = main.elv_data;
        for (int group = 0; group < list.getExpandableListAdapter().getGroupCount(); group++) {
            if (main.mListParentData.get(group).getDeviceName().equals(name)) {
                int position = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
                list.performItemClick(null, position, list.getItemIdAtPosition(position));
                return Host.next();
            }
        }
        throw new AssertionError("no device " + name + " on the home list");
    }

    /** Opens a host's row and taps its first handset. */
    static <T extends Activity> T openHandset(MainActivity main, int group) throws Exception {
        ExpandableListView list = main.elv_data;
        list.expandGroup(group);
        int position = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, 0));
        list.performItemClick(null, position, list.getItemIdAtPosition(position));
        return Host.next();
    }

    /** The material dialog the screen shows, once the reply that opens it has come. */
    static MaterialDialog dialog() {
        Host.until(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing());
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /** Presses the positive button of the latest (material) dialog. */
    static void confirm() {
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
    }

    /** Lays out a dialog's list and taps its row. */
    static void choose(MaterialDialog dialog, int row) {
        ViewGroup list = dialog.getRecyclerView();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(row).performClick();
    }

    /** Taps today in the calendar dialog (once its first-open reset has run) and its done button. */
    static void pickToday(CalendarDialog calendar) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        String today = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        ArrayList<View> cells = new ArrayList<>();
        calendar.getCalendarView().findViewsWithText(cells, today, View.FIND_VIEWS_WITH_TEXT);
        for (View cell : cells) {
            if (((TextView) cell).getText().toString().equals(today) && cell.getTag() != null) {
                cell.performClick();
                calendar.doneButton.performClick();
                return;
            }
        }
        throw new AssertionError("no today in the calendar");
    }

    /** The next screen the app started, without bringing it up. */
    static Intent started() {
        Application app = RuntimeEnvironment.getApplication();
        Host.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }
}

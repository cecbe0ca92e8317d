package com.priteren.environment.en.device;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.priteren.environment.en.Host;
import com.priteren.environment.en.Steps;
import com.priteren.environment.en.main.activity.MainActivity;
import com.priteren.environment.en.main.activity.StartActivity;

import org.robolectric.Robolectric;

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
    /** Presses the positive button of the latest (material) dialog. */
    static void confirm() {
        Steps.dialog().getActionButton(DialogAction.POSITIVE).performClick();
    }

    /** Lays out a dialog's list and taps its row. */
    static void choose(MaterialDialog dialog, int row) {
        ViewGroup list = dialog.getRecyclerView();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(row).performClick();
    }
}

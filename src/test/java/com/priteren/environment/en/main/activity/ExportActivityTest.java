/*
 * Robolectric tests for the screen that lists exported spreadsheets, using a real Export folder
 * under the app's external files directory. setUp writes two .xls files with different
 * modification times and one .txt file. Each test then opens the screen and waits for its two
 * rows. The tests check newest-first order and the viewer intent sent through the app's file
 * provider, rename and delete through a swipe menu, and the toasts shown when a listed file has
 * gone from disk.
 */
package com.priteren.environment.en.main.activity;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.provider.OpenableColumns;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.priteren.environment.en.Host;
import com.priteren.environment.en.R;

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
import java.nio.file.Files;
import java.util.Arrays;

import standin.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExportActivityTest {

    CloudServer cloud;
    Application app;
    /**
     * Export folder shared by setUp and the tests.
     */
    File dir;
    File office;
    File lab;

    @Before
    public void setUp() throws Exception {
        cloud = Host.startCloud();
        app = RuntimeEnvironment.getApplication();
        dir = new File(app.getExternalFilesDir(null), "Export");
        // The folder must exist before Files.write can create files in it.
        dir.mkdirs();
        office = new File(dir, "Office_121720261450.xls");
        Files.write(office.toPath(), new byte[]{1, 2, 3});
        // office gets the later modification time, so it is listed above lab.
        office.setLastModified(2000000000000L);
        lab = new File(dir, "Lab_121620260900.xls");
        Files.write(lab.toPath(), new byte[]{4, 5});
        lab.setLastModified(1900000000000L);
        // A file that is not a spreadsheet, which the screen leaves out, so only two rows are
        // expected.
        Files.write(new File(dir, "notes.txt").toPath(), new byte[]{6});
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    /** The screen as the old device screen starts it after an export, with its rows loaded. */
    public ExportActivity open(int rows) {
        // The wait ends only when the list shows exactly rows children, so rows must equal the
        // number of files the screen lists.
        ExportActivity export = Robolectric.buildActivity(ExportActivity.class, new Intent(app, ExportActivity.class)).setup().get();
        Host.until(() -> export.smlv_file.getChildCount() == rows);
        return export;
    }

    /** Swipes the row to the left and taps its menu button (0 rename, 1 delete). */
    public static void swipeMenu(ExportActivity export, int row, int button) {
        // The swipe starts 20 px from the row's right edge at its vertical centre and moves 300 px
        // left over 100 ms.
        View view = export.smlv_file.getChildAt(row);
        float y = view.getTop() + view.getHeight() / 2f;
        float x = view.getWidth() - 20;
        long time = SystemClock.uptimeMillis();
        export.smlv_file.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        export.smlv_file.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, x - 300, y, 0));
        export.smlv_file.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, x - 300, y, 0));
        // The row's second child is the menu that the swipe reveals; it must be visible before a
        // button click means anything.
        ViewGroup menu = (ViewGroup) ((ViewGroup) view).getChildAt(1);
        assertEquals(View.VISIBLE, menu.getVisibility());
        menu.getChildAt(button).performClick();
    }

    @Test
    public void listsExportedFilesNewestFirstAndOpensOne() throws Exception {
        ExportActivity export = open(2);
        assertEquals(Arrays.asList(office.getName(), lab.getName()),
                Arrays.asList(export.appModelList.get(0).getName(), export.appModelList.get(1).getName()));
        assertTrue(Host.texts(export.smlv_file).contains(office.getName()));

        export.smlv_file.performItemClick(export.smlv_file.getChildAt(0), 0, 0);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The file is offered as an Excel sheet through a content uri with read permission
        // granted, not through a file path.
        assertEquals("application/vnd.ms-excel", open.getType());
        assertEquals("content", open.getData().getScheme());
        assertTrue((open.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The app's file provider resolves the uri to the file (its name and size).
        try (Cursor file = app.getContentResolver().query(open.getData(), null, null, null, null)) {
            assertTrue(file.moveToFirst());
            assertEquals(office.getName(), file.getString(file.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            // The three bytes written in setUp.
            assertEquals(3, file.getLong(file.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void renamesAndDeletesWithTheSwipeMenu() throws Exception {
        ExportActivity export = open(2);

        swipeMenu(export, 0, 0);
        MaterialDialog rename = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The rename dialog shows the name without .xls, and the new name gets .xls added.
        assertEquals("Office_121720261450", rename.getInputEditText().getText().toString());
        rename.getInputEditText().setText("Kitchen");
        rename.getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(office.exists());
        assertTrue(new File(dir, "Kitchen.xls").exists());
        Host.until(() -> Host.texts(export.smlv_file).contains("Kitchen.xls"));

        // After the rename, row 1 is lab; its delete is confirmed in the next dialog.
        swipeMenu(export, 1, 1);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(lab.exists());
        Host.until(() -> export.smlv_file.getChildCount() == 1);
        assertEquals("Kitchen.xls", export.appModelList.get(0).getName());
    }

    @Test
    public void fileRemovedOutsideTheAppIsReported() throws Exception {
        ExportActivity export = open(2);
        // The file is removed from disk while its row stays listed.
        assertTrue(office.delete());

        export.smlv_file.performItemClick(export.smlv_file.getChildAt(0), 0, 0);
        // No viewer is started; an error toast is shown instead.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(export.getString(R.string.logger_file_error), ShadowToast.getTextOfLatestToast());
        swipeMenu(export, 0, 1);
        // Delete on the missing file shows a second toast and leaves lab in place.
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(lab.exists());
    }
}

/*
 * Checks that an open export screen's list follows the Export folder under the app's external
 * files directory. A file written there appears as one row showing its file name, and deleting the
 * file empties the list again. The test never refreshes the screen itself.
 */
package com.priteren.environment.en.observer;

import android.app.Application;

import com.priteren.environment.en.Host;
import com.priteren.environment.en.main.activity.ExportActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ExportFileObserverTest {

    @Test
    public void theOpenExportListFollowsFilesAddedAndDeleted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File(app.getExternalFilesDir(null), "Export");
        // mkdirs must create the folder, so it starts new and empty before the screen opens.
        assertTrue(dir.mkdirs());
        ExportActivity export = Robolectric.buildActivity(ExportActivity.class).setup().get();
        Host.until(() -> export.commonAdapter.getCount() == 0);

        File file = new File(dir, "Kitchen_202612171000.xls");
        // The bytes written don't matter; only the file's appearance counts.
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        Host.until(() -> export.commonAdapter.getCount() == 1);
        assertEquals("Kitchen_202612171000.xls", Host.texts(export.smlv_file).get(0));

        assertTrue(file.delete());
        Host.until(() -> export.commonAdapter.getCount() == 0);
    }
}

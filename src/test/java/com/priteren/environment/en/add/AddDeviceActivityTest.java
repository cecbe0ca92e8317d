/*
 * Tests adding a device by its guid against a local CloudServer, which setUp starts and tearDown
 * stops for each test. The first test goes from a saved login through StartActivity and
 * MainActivity to AddDeviceTypeActivity, the scanner and AddDeviceActivity. It then checks the
 * cloud's record and the home list. The second types the guid and follows the Wi-Fi setup through
 * AddDeviceTipActivity to EspConfigActivity. The third checks an unreadable code, an unknown guid,
 * a guid another user owns and a lapsed session, each shown as a toast or a return to login.
 */
package com.priteren.environment.en.add;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.afollestad.materialdialogs.DialogAction;
import com.priteren.environment.en.Host;
import com.priteren.environment.en.R;
import com.priteren.environment.en.Steps;
import com.priteren.environment.en.configwifi.EspConfigActivity;
import com.priteren.environment.en.main.activity.LoginActivity;
import com.priteren.environment.en.main.activity.MainActivity;
import com.priteren.environment.en.main.activity.StartActivity;
import com.priteren.zxing.activity.MipcaActivityCapture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import standin.CloudServer;
import standin.Devices;
import unnamed.PreferenceUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding a device by its guid: scanned from the device's QR code or typed in (AddDeviceTypeActivity, AddDeviceActivity). */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceActivityTest {

    /**
     * Twenty characters long; the typed test drops the first character to show that Next stays
     * disabled until the guid is whole.
     */
    static final String GUID = "0A1B2C3D4E5F60718293";

    CloudServer cloud;
    Application app;

    @Before
    public void setUp() throws Exception {
        // Started before any screen is built, so that screens reach this server and get a fresh
        // HTTP helper.
        cloud = Host.startCloud();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Stopping frees the port for the next test's server.
        cloud.stop();
    }

    /** Signed in as LoginActivity leaves it (session of the old platform). */
    public CloudServer.User signedIn() {
        // Stores only the success flag and a cloud session, not an account name and password, so
        // the tests can build AddDeviceTypeActivity or AddDeviceActivity directly without
        // StartActivity.
        CloudServer.User user = cloud.addUser("ann@example.com", "secret1");
        PreferenceUtil.put(app, "preference_success_login", true);
        PreferenceUtil.put(app, "preference_success_login_session", cloud.newSession(user));
        return user;
    }

    /** The scanner reads the code and hands it back to the screen that started it. */
    public static void scan(Activity caller, String code) throws Exception {
        // The caller must already have started the scanner; Host.next waits for that start and
        // brings the screen up. The result is handed back by hand through receiveResult, with the
        // scanner's own start intent as the request, because separately built activities do not
        // pass results to each other.
        MipcaActivityCapture scanner = Host.next();
        scanner.textField.setText(code);
        scanner.okButton.performClick();
        shadowOf(caller).receiveResult(scanner.getIntent(), shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }

    public AddDeviceActivity addScreen() {
        // Built with no intent extras; front records it as the screen in front for the app's
        // foreground check.
        AddDeviceActivity add = Robolectric.buildActivity(AddDeviceActivity.class).setup().get();
        Host.front(add);
        return add;
    }

    @Test
    public void scannedGuidIsAddedAndTheHomeListShowsIt() throws Exception {
        CloudServer.User user = Host.savedLogin(cloud, "ann@example.com", "secret1");
        cloud.devices.makeDevice(GUID, "M10i", 1);
        // Builds StartActivity, waits for the screen its automatic login starts, and builds
        // MainActivity from that intent, as Steps.home does.
        Robolectric.buildActivity(StartActivity.class).setup();
        Host.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        MainActivity main = home.get();
        // The add button is tapped only after the home screen shows ll_tips.
        Host.until(() -> main.ll_tips.isShown());

        main.iv_right.performClick();
        AddDeviceTypeActivity type = Host.next();
        type.iv_right.performClick();
        // The guid is the first #-separated field; the next assertion checks that
        // AddDeviceActivity put it into et_device_guid.
        scan(type, "#" + GUID + "#20200101#M10i#0#1#1#");
        AddDeviceActivity add = Host.next();
        assertEquals(GUID, add.et_device_guid.getText().toString());
        add.et_device_name.setText("Kitchen");
        add.mAcbNext.performClick();

        // A Wi-Fi device: the screen offers Wi-Fi setup; declined, it closes.
        Steps.dialog().getActionButton(DialogAction.NEGATIVE).performClick();
        assertTrue(add.isFinishing());
        assertEquals("Device added", ShadowToast.getTextOfLatestToast());
        // The first record is taken on the assumption that the cloud holds only the device this
        // add created.
        Devices.Device device = cloud.devices.all.values().iterator().next();
        assertSame(user, device.owner);
        assertEquals(GUID, device.guid);
        // The test relies on the pause and resume cycle making the home screen load its list
        // again; the wait then ends when the one added device appears.
        home.pause().resume();
        Host.until(() -> main.mListParentData.size() == 1);
        assertEquals("Kitchen", main.mListParentData.get(0).getDeviceName());
    }

    @Test
    public void typedGuidIsAddedAndEsptouchSetupFollows() throws Exception {
        signedIn();
        cloud.devices.makeDevice(GUID, "M10IHF", 3);
        // These are the extras AddDeviceTypeActivity is started with from the home screen: no host
        // and an empty list of guids already added.
        Intent fromHome = new Intent().putExtra("hasHost", false).putStringArrayListExtra("addedGuidList", new ArrayList<String>());
        AddDeviceTypeActivity type = Robolectric.buildActivity(AddDeviceTypeActivity.class, fromHome).setup().get();
        type.tv_manual.performClick();
        AddDeviceActivity add = Host.next();
        add.et_device_name.setText("Office");
        // Next waits for a whole guid (20 characters).
        add.et_device_guid.setText(GUID.substring(1));
        assertFalse(add.mAcbNext.isEnabled());
        add.et_device_guid.setText(GUID);
        assertTrue(add.mAcbNext.isEnabled());
        add.mAcbNext.performClick();

        // Accepting Wi-Fi setup starts AddDeviceTipActivity at once, so the intent is read without
        // waiting. Its wifiType, 3, matches the value the device was made with, and its deviceId
        // matches the cloud's record.
        Steps.dialog().getActionButton(DialogAction.POSITIVE).performClick();
        Devices.Device device = cloud.devices.all.values().iterator().next();
        assertEquals("Office", device.name);
        Intent tip = shadowOf(app).getNextStartedActivity();
        assertEquals(AddDeviceTipActivity.class.getName(), tip.getComponent().getClassName());
        assertEquals(3, tip.getIntExtra("wifiType", 0));
        assertEquals(device.id, tip.getLongExtra("deviceId", 0));
        // Next on the tip screen, given wifiType 3, must start EspConfigActivity.
        Robolectric.buildActivity(AddDeviceTipActivity.class, tip).setup().get().findViewById(R.id.acb_next).performClick();
        assertEquals(EspConfigActivity.class.getName(), Steps.started().getComponent().getClassName());
    }

    @Test
    public void badCodesAndCloudRefusalsAreShown() throws Exception {
        signedIn();
        AddDeviceActivity add = addScreen();
        add.iv_right.performClick();
        // A code that does not match the device code format gives a toast and leaves the guid
        // field empty.
        scan(add, "not a device code");
        assertEquals("Invalid QR code", ShadowToast.getTextOfLatestToast());
        assertEquals("", add.et_device_guid.getText().toString());

        // A GUID of no device that was made.
        add.et_device_guid.setText(GUID);
        add.et_device_name.setText("Mine");
        add.mAcbNext.performClick();
        // The reply arrives asynchronously, so the toast is polled for. The cloud still holds no
        // devices.
        Host.until(() -> "The device does not exist".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, cloud.devices.all.size());

        // Another user's device is given the same guid, and the same filled-in form is sent again.
        // The count stays at 1 because the refused add creates nothing.
        cloud.devices.addOldDevice(cloud.addUser("bob@example.com", "pw"), "M10i", "Theirs").guid = GUID;
        add.mAcbNext.performClick();
        Host.until(() -> "This device has already been added".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, cloud.devices.all.size());

        // A lapsed session sends the user to sign in again.
        cloud.sessions.clear();
        // A new guid rules out the earlier refusal as the cause. The expected result is
        // LoginActivity, with no device created.
        add.et_device_guid.setText("0A1B2C3D4E5F60718294");
        add.mAcbNext.performClick();
        Host.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, cloud.devices.all.size());
    }
}

package com.priteren.environment.en;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.smart.ble.service.SmartBluetoothService;

import butterknife.internal.DebouncingOnClickListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.CloudServer;
import unnamed.BluetoothServiceManager;
import unnamed.HttpClient;
import unnamed.PreferenceUtil;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for tests and the start command: the stand-in cloud on a free local port with
 * the app's server setting pointed at it, the main looper run while replies arrive, started
 * screens brought up, and a screen's visible texts read.
 */
public class Host {

    public static CloudServer startCloud() throws Exception {
        CloudServer cloud = new CloudServer(0).start();
        System.setProperty("server.url", cloud.url());
        // The HTTP helper is a process-wide singleton: a new app in the same JVM gets a new one.
        HttpClient.instance = null;
        // ButterKnife takes clicks again from a runnable on the main looper; one an earlier test
        // left went with its looper.
        Field clicksEnabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        clicksEnabled.setAccessible(true);
        clicksEnabled.set(null, true);
        // A phone with Bluetooth LE, and the system's part of binding the app's Bluetooth service
        // (the screens bind it by intent).
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothServiceManager.boundService = null;
        IBinder binder = Robolectric.setupService(SmartBluetoothService.class).onBind(new Intent());
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SmartBluetoothService.class), binder);
        // A phone's Wi-Fi scan list is empty, never missing, when no network is in range.
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(new ArrayList<>());
        return cloud;
    }

    /**
     * A user the cloud knows, saved on the device as the last successful login (as LoginActivity
     * leaves it), so StartActivity logs in by itself and goes on to the home screen.
     */
    public static CloudServer.User savedLogin(CloudServer cloud, String account, String password) {
        CloudServer.User user = cloud.addUser(account, password);
        Application app = RuntimeEnvironment.getApplication();
        PreferenceUtil.put(app, "preference_success_login", true);
        PreferenceUtil.put(app, "preference_last_loginname", account);
        PreferenceUtil.put(app, "preference_last_pwd", password);
        return user;
    }

    /** Runs the main looper (clock included) until the condition holds, for at most 10 s. */
    public static void until(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("condition not met in 10 s");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the next screen the app starts and brings it up. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next() throws Exception {
        final Intent[] started = new Intent[1];
        until(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        Class<T> cls = (Class<T>) Class.forName(started[0].getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(cls, started[0]).setup();
        front(controller.get());
        return controller.get();
    }

    /** The system's record of the screen in front, which the app asks for (ActivityUtil.isForeground). */
    public static void front(Activity activity) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = activity.getComponentName();
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    /** The texts a person sees on the screen: shown text views, and a field's hint while it is empty. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    public static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() == 0 && view instanceof EditText && ((EditText) view).getHint() != null) {
                text = "[" + ((EditText) view).getHint() + "]";
            }
            if (text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}

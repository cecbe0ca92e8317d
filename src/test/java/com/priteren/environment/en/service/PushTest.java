/*
 * The first test finds, through the package manager, the service the manifest registers for
 * Firebase messaging events, and checks it is MyFirebaseMessagingService. It then checks that a
 * data-only message posts nothing, and that a message with a notification part posts one. That
 * notification must carry the title and text and open the news list when tapped. The second test
 * starts StartActivity with the extras a notification launch carries, after a saved login and one
 * alarm reading. It expects login to run and the news list to open, showing that alarm.
 */
package com.priteren.environment.en.service;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.google.firebase.messaging.RemoteMessage;
import com.priteren.environment.en.Host;
import com.priteren.environment.en.main.activity.NewsListActivity;
import com.priteren.environment.en.main.activity.StartActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Collections;
import java.util.List;

import standin.CloudServer;
import standin.Devices;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    CloudServer cloud;
    Application app;

    @Before
    public void setUp() throws Exception {
        cloud = Host.startCloud();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    @Test
    public void messageShowsNotificationThatOpensTheList() throws Exception {
        // The service the manifest declares for push messages, as the system finds it.
        List<ResolveInfo> found = app.getPackageManager().queryIntentServices(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0);
        // The first matching service must be the app's own.
        assertEquals(MyFirebaseMessagingService.class.getName(), found.get(0).serviceInfo.name);
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // The shadow lets the test count and read posted notifications.
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

        // Data alone shows nothing.
        service.onMessageReceived(new RemoteMessage("sender", Collections.singletonMap("deviceId", "7"), null));
        // Only the data map arrives here, with no notification part.
        assertEquals(0, notifications.size());

        service.onMessageReceived(new RemoteMessage("sender", Collections.<String, String>emptyMap(),
                new RemoteMessage.Notification("Kitchen PM2.5 alarm", "PM2.5 74μg/m³")));
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals("Kitchen PM2.5 alarm", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("PM2.5 74μg/m³", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Sending the content intent acts as a tap on the notification, and the next started
        // activity must be the list.
        notification.contentIntent.send();
        assertEquals(NewsListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void launchFromPushLogsInAndLandsOnTheList() throws Exception {
        CloudServer.User user = Host.savedLogin(cloud, "ann@example.com", "secret1");
        Devices.Device kitchen = cloud.devices.addNewDevice(user, "M15", "Kitchen");
        // A single reading above the PM2.5 limit yields exactly one alarm.
        cloud.devices.addReading(kitchen, "PM2.5", 50, 1700000000000L);
        Intent launch = new Intent(Intent.ACTION_MAIN);
        // Firebase puts google.message_id and from on a launch intent when a notification opens
        // the app; these extras make the launch look like one.
        launch.putExtra("google.message_id", "0:1700000000000");
        launch.putExtra("from", "sender");

        Robolectric.buildActivity(StartActivity.class, launch).setup();
        // From a push launch, StartActivity goes to the list rather than home.
        NewsListActivity news = Host.next();
        Host.until(() -> news.arrays.size() == 1);
        assertEquals("Kitchen PM2.5 alarm", news.arrays.get(0).getAlarmName());
    }
}

/*
 * Turns incoming Firebase messages that carry a notification payload into a local system
 * notification; messages without one produce nothing here. onMessageReceived pulls out the title
 * and body and hands them to sendNotification. That method builds a notification that plays the
 * default sound, dismisses itself when tapped and opens NewsListActivity. The channel id is the
 * app name, and on Android O and later that channel is registered before the notification is
 * posted.
 */
package com.priteren.environment.en.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.priteren.environment.en.R;
import com.priteren.environment.en.main.activity.NewsListActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    public static final String TAG = "MyFirebaseMsgService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {

            String title = remoteMessage.getNotification().getTitle();
            String body = remoteMessage.getNotification().getBody();


            sendNotification(title, body);
        }

    }

    private void handleNow() {

    }

    private void sendRegistrationToServer(String token) {
    }

    private void sendNotification(String title, String messageBody) {
        Intent intent = new Intent(this, NewsListActivity.class);
        // If NewsListActivity is already in the task, the activities above it are finished, so the
        // tap returns to it instead of stacking on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this PendingIntent be sent only once, so the tap works a single time.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent, PendingIntent.FLAG_ONE_SHOT);

        // The builder and the channel created below must use this same id, or on Android O and
        // later the notification is not shown.
        String channelId = getString(R.string.app_name);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(title)
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from API 26 (Android O). Creating a channel whose id already exists
        // does not add a second one, so repeating this on every message reuses the channel.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // The fixed id 0 means each new message replaces the previous notification instead of
        // adding another.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

}

/*
 * Runs a bound service with no playback of its own. The page binds it through bindService and
 * calls the returned PlayBinder: start posts a low-importance notification and moves the service
 * into the foreground, and stop leaves the foreground again. Tapping that notification reorders
 * PolyvDianBoActivity to the front. The only state is the fixed channel id and notification id, so
 * repeated start calls replace one notification rather than adding more.
 */
package com.pribetec.certification.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import com.pribetec.certification.activity.PolyvDianBoActivity;

/**
 * Keeps the app in the foreground, with a notification, while the player page plays in the
 * background. The page's own player goes on playing; this service plays nothing.
 */
public class PolyvBackgroundDianBoPlayService extends Service {
    private static final String CHANNEL_ID = "background_play";
    private static final int NOTIFICATION_ID = 1;

    public static void bindService(Context context, ServiceConnection connection) {
        // BIND_AUTO_CREATE creates the service when it is not yet running, so callers bind without
        // calling startService first.
        context.bindService(new Intent(context, PolyvBackgroundDianBoPlayService.class), connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // PlayBinder is an inner class, so every call on it acts on this service instance.
        return new PlayBinder();
    }

    public class PlayBinder extends Binder {

        public void start(String title, String content, int iconRes) {
            Context context = PolyvBackgroundDianBoPlayService.this;
            Notification.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                // From API 26 a notification needs a channel. Creating a channel whose id already
                // exists only updates its name, so a second start call is harmless. IMPORTANCE_LOW
                // posts the notification without sound.
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_LOW));
                builder = new Notification.Builder(context, CHANNEL_ID);
            } else {
                builder = new Notification.Builder(context);
            }
            // Brings the running page back to the front instead of starting a new copy of it.
            Intent intent = new Intent(context, PolyvDianBoActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            // From API 31 a PendingIntent must declare its mutability. FLAG_UPDATE_CURRENT keeps a
            // single pending intent for request code 0 and refreshes it on each start.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            // The fixed NOTIFICATION_ID makes a repeated start replace the shown notification in
            // place.
            startForeground(NOTIFICATION_ID, builder.setSmallIcon(iconRes).setContentTitle(title)
                    .setContentText(content).setContentIntent(pendingIntent).build());
        }

        public void stop() {
            // Passing true also removes the notification. The service itself keeps running for as
            // long as a binding holds it.
            stopForeground(true);
        }
    }
}

/*
 * Keeps the app in the foreground while a conference runs and stops itself once the conference is
 * over. On Android O and later, onCreate posts a silent notification on its own channel and calls
 * startForeground. Tapping that notification sends a broadcast, which a receiver registered in
 * onCreate handles by returning the user to the app or opening MeetingActivity. onStartCommand
 * starts one background thread that polls MainBusiness every ten seconds and calls stopSelf when
 * not in a conference. onDestroy unregisters the receiver, clears the flag that ends that loop and
 * removes the notification.
 */
package com.cydelix.tangmeeting.meeting;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.cydelix.client.tangsdkwapper.MainBusiness;
import com.cydelix.net.utils.LogUtil;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.util.ActivityManager;
import com.cydelix.tangmeeting.util.ActivityUtils;
import com.cydelix.tangmeeting.util.SystemUtils;

public class MeetingService extends Service {
    public static final String TAG = "MeetingService";
    /**
     * Registered in onCreate and unregistered in onDestroy, so it only hears taps while the
     * service exists.
     */
    private NotificationBroadcaseReceiver receiver;
    private static final String NOTIFICATION_ACTION = "gnet_notification_click";
    /**
     * Non-null once a poll thread has started, which keeps repeated onStartCommand calls from
     * starting more threads; reset in onDestroy.
     */
    Thread thread = null;
    /**
     * Volatile, so the poll thread sees the false written by onDestroy on the main thread and
     * leaves its loop.
     */
    private volatile boolean enabled = true;


    @Override
    public void onCreate() {
        super.onCreate();

        setForeground();

        receiver = new NotificationBroadcaseReceiver();
        registerReceiver(receiver, new IntentFilter(NOTIFICATION_ACTION));
    }

    private class NotificationBroadcaseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), NOTIFICATION_ACTION)) {
                LogUtil.i(TAG, "notification clicked");
                Activity currentActivity = ActivityManager.getInstance()
                        .getCurrentActivity();
                LogUtil.i(TAG, "current activity : " + currentActivity);
                // Any current activity other than MeetingActivity leads to bringing the app's task
                // forward. A null current activity, or the meeting screen itself, falls to the
                // else branch, which starts MeetingActivity.
                if (currentActivity != null && !(currentActivity instanceof MeetingActivity)) {
                    ActivityUtils.bringToFront(context);
                } else {
                    Intent start = new Intent(context, MeetingActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK is needed because the start comes from the service,
                    // not from an activity context.
                    start.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(start);
                }
            }
        }
    }

    private void setForeground() {
        // Below Android O, no channel or foreground notification is set up and startForeground is
        // never called.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "gnet_service";
            NotificationChannel channel =
                    new NotificationChannel(channelId, "G-Net MeetNow Service",
                            NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableLights(false);
            channel.enableVibration(false);
            channel.setVibrationPattern(new long[]{0});
            // No lights, vibration or sound, so the lasting notification stays quiet.
            channel.setSound(null, null);

            NotificationManager notificationManager = ((NotificationManager)
                    getSystemService(Context.NOTIFICATION_SERVICE));

            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);

                Intent intent = new Intent();
                intent.setAction(NOTIFICATION_ACTION);
                // The pending intent fires a broadcast with NOTIFICATION_ACTION, which reaches the
                // receiver above rather than an activity directly.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);

                Notification notification =
                        new NotificationCompat.Builder(this, channelId)
                                .setContentTitle(SystemUtils.getAppName(MeetingService.this))
                                .setContentText(getString(R.string.gnet_meeting_service_message))
                                .setWhen(System.currentTimeMillis())
                                .setSmallIcon(SystemUtils.getAppIcon(MeetingService.this))
                                .setLargeIcon(BitmapFactory.decodeResource(getResources(),
                                        SystemUtils.getAppIcon(MeetingService.this)))
                                .setContentIntent(pendingIntent)
                                .build();
                startForeground(1, notification);
            }
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start this service, not bind to it.
        return null;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.i(TAG, "onStartCommand()");
        if (thread == null) {
            // 每10秒检查一次是否仍在会议中，不在则停止服务
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (enabled) {
                        try {
                            Thread.sleep(10000);
                            if (MainBusiness.getInstance().isInConf()) {
                                LogUtil.i(TAG, "in conf: true");
                            } else {
                                LogUtil.i(TAG, "in conf: false");
                                // stopSelf leads to onDestroy, which sets enabled to false so the
                                // loop ends after its current pass.
                                stopSelf();
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            thread.start();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (receiver != null) {
            unregisterReceiver(receiver);
        }

        LogUtil.i(TAG, "onDestroy()");
        enabled = false;
        stopForeground(true);
        thread = null;
    }
}

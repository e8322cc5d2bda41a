/*
 * Turns an alarm broadcast into one high-priority notification whose tap opens the Splash
 * activity. showNotification builds a PendingIntent for Splash. It then takes the channel path on
 * Android O and later, or the priority path before that, and posts the notification with a fixed
 * id and the text "Its Sleep Time!".
 */
package com.zensania.relaxingsounds.Utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.zensania.relaxingsounds.R;
import com.zensania.relaxingsounds.Splash;

public class AlarmBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        showNotification(context);
    }

    void showNotification(Context context) {

        String appname = context.getResources().getString(R.string.app_name);

        Intent resultIntent = new Intent(context, Splash.class);
        Bundle bundle = new Bundle();
        resultIntent.putExtras(bundle);

        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses a single PendingIntent, replacing its
        // extras each time rather than creating new ones.
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder mBuilder;

        // From Android O a notification needs a channel, and creating a channel with an existing
        // id again does not add a second one. Older versions use the builder's priority instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "your_name";
            NotificationChannel channel = new NotificationChannel(
                    channelId,
                    appname,
                    NotificationManager.IMPORTANCE_HIGH);
            mNotifyMgr.createNotificationChannel(channel);
            mBuilder = new NotificationCompat.Builder(context, channelId)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setLights(Color.RED, 300, 300)
                    .setChannelId(channelId)
                    .setContentTitle(appname);
        } else {
            mBuilder =new NotificationCompat.Builder(context, "your_name")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setContentTitle(appname);
        }
        mBuilder.setContentIntent(pIntent);
        mBuilder.setContentText("Its Sleep Time!");
        mBuilder.setAutoCancel(true);
        // Because the id is fixed at 1, a later alarm replaces the earlier notification instead of
        // adding another. setAutoCancel removes it once it is tapped.
        mNotifyMgr.notify(1, mBuilder.build());
    }
}

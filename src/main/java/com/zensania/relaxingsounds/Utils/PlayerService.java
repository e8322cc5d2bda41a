/*
 * Runs the sleep timer as a started service. Each start reads HOURS and MINUTES from the intent
 * and replaces any running CountDownTimer. Every second, the timer writes the time left as
 * hh:mm:ss into MainActivity.TIMERTEXTTOUPDATE. When the countdown ends it stores "0" under the
 * timer item, fades out the players in MainActivity.arrayExoPlayers if any is flagged as playing,
 * and stops itself. Once a timer exists, onDestroy cancels it and clears the stored timer whenever
 * the service stops.
 */
package com.zensania.relaxingsounds.Utils;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.zensania.relaxingsounds.MainActivity;

public class PlayerService extends Service {

    CountDownTimer cTimer = null;
    SoundDB helper;

    final String PREFS_TIMER = "preferenceTimer";
    String TIMER_ITEM = "timer_selected_item";
    String TIMER_END_TIME = "timer_end_time";

    Integer hour,minutes;

    public PlayerService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null) {
            if(intent.getExtras() != null) {

                // When the intent is missing or has no extras, the hour and minutes from the
                // previous start are used again.
                hour = intent.getIntExtra("HOURS",0);
                minutes = intent.getIntExtra("MINUTES",0);

            }}

        if(cTimer != null) {
            cTimer.cancel();
        }
        // The length of the countdown in milliseconds: for 1 hour 30 minutes, (60 + 30) * 60 *
        // 1000 = 5,400,000.
        int timer_value = (hour*60+minutes)*60*1000;

        cTimer = new CountDownTimer(timer_value, 1000) {
            public void onTick(long millisUntilFinished) {
                // With 5,399,000 ms left: 5399 s gives 1 hour, the remaining 1799 s give 29
                // minutes, and 59 s are left over, so the text is 01:29:59.
                int seconds = (int) (millisUntilFinished / 1000);
                int hours = seconds / 3600;
                seconds = seconds - (hours * 60 * 60);
                int minutes = seconds / 60;
                seconds = seconds - (minutes * 60);
                MainActivity.TIMERTEXTTOUPDATE = String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", seconds);
            }

            public void onFinish() {

                saveTime(getBaseContext(), TIMER_ITEM, "0");
                MainActivity.TIMERTEXTTOUPDATE = "0";

                if (MainActivity.arrayExoPlayers.size() > 0) {

                    boolean isAnyPlaying = false;

                    for (int i = 0; i < MainActivity.arrayExoPlayers.size(); i++) {

                        if (MainActivity.arrayExoPlayers.get(i).checkPlaying) {

                            isAnyPlaying = true;

                        }
                    }

                    if (isAnyPlaying) {


                        for (int i = 0; i < MainActivity.arrayExoPlayers.size(); i++) {

                            // Once any one player is flagged, every player gets Pause, and each
                            // fades out on its own.
                            MainActivity.arrayExoPlayers.get(i).Pause();


                        }

                    }

                }
            PlayerService.this.stopSelf();

            }
        };
        cTimer.start();

        // With START_NOT_STICKY, a service the system kills is not restarted, so its countdown is
        // gone.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A countdown still running ends with the service, leaving no timer set.
        if (cTimer != null) {
            cTimer.cancel();
            saveTime(getBaseContext(), TIMER_ITEM, "0");
            MainActivity.TIMERTEXTTOUPDATE = "0";
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Swiping the app away stops the service, and onDestroy then resets the timer.
        stopSelf();
        super.onTaskRemoved(rootIntent);
    }
    /**
     * commit writes synchronously and returns whether the write succeeded.
     */
    public boolean saveTime(Context context, String key, String value) {

        SharedPreferences settings = context.getSharedPreferences(PREFS_TIMER, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        return editor.commit();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}

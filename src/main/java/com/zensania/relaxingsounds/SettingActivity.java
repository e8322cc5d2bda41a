/*
 * Reads hours and minutes from two pickers and a time from a 24-hour time picker, then hands each
 * to the system. The timer goes as extras to a started PlayerService, and the reminder becomes a
 * repeating alarm. The chosen timer is also saved as HH:MM text in the timer preference.
 * showTimerChoice reads it back on every resume, so the label shows whatever value was last stored
 * there.
 */
package com.zensania.relaxingsounds;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zensania.relaxingsounds.Utils.AlarmBroadcastReceiver;
import com.zensania.relaxingsounds.Utils.PlayerService;

import java.util.Calendar;

/**
 * Starts the sleep timer (PlayerService) and sets the daily bedtime reminder
 * (AlarmBroadcastReceiver).
 */
public class SettingActivity extends AppCompatActivity {

    // PlayerService's preference; it stores "0" there when the timer ends.
    static final String PREFS_TIMER = "preferenceTimer";
    /**
     * Key of the HH:MM string that startTimer writes.
     */
    static final String TIMER_ITEM = "timer_selected_item";

    NumberPicker npHours, npMinutes;
    TimePicker tpReminder;
    TextView txtTimerSelected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        txtTimerSelected = findViewById(R.id.txt_timer_selected);
        npHours = findViewById(R.id.np_hours);
        // Only the maxima are set, and the minima stay at their default of 0. A timer therefore
        // ranges from 00:00 to 23:59.
        npHours.setMaxValue(23);
        npMinutes = findViewById(R.id.np_minutes);
        npMinutes.setMaxValue(59);
        tpReminder = findViewById(R.id.tp_reminder);
        // getHour returns 0 to 23 in either view, matching Calendar.HOUR_OF_DAY. This setting only
        // changes what is shown.
        tpReminder.setIs24HourView(true);

        findViewById(R.id.btn_start_timer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startTimer(npHours.getValue(), npMinutes.getValue());
            }
        });
        findViewById(R.id.btn_set_reminder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setReminder(tpReminder.getHour(), tpReminder.getMinute());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on resume rather than once in onCreate, so the label picks up a value changed while
        // this screen was away.
        showTimerChoice();
    }

    void showTimerChoice() {
        // Falls back to "0" when nothing has been saved.
        String selected = getSharedPreferences(PREFS_TIMER, Context.MODE_PRIVATE).getString(TIMER_ITEM, "0");
        txtTimerSelected.setText(getString(R.string.sleep_timer) + ": " + selected);
    }

    void startTimer(int hours, int minutes) {
        Intent intent = new Intent(this, PlayerService.class);
        intent.putExtra("HOURS", hours);
        intent.putExtra("MINUTES", minutes);
        // Starting a service that already runs delivers this intent to it again.
        startService(intent);

        SharedPreferences.Editor editor = getSharedPreferences(PREFS_TIMER, Context.MODE_PRIVATE).edit();
        // Zero-padded, so 1 hour and 5 minutes is stored as 01:05.
        editor.putString(TIMER_ITEM, String.format("%02d:%02d", hours, minutes));
        // apply updates the in-memory preferences at once and writes in the background, so the
        // read just after sees the new value.
        editor.apply();
        showTimerChoice();
    }

    /**
     * Repeats daily from the next time the clock shows hour:minute.
     */
    void setReminder(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        // Seconds and milliseconds are cleared so the alarm falls on the minute.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // A time already past today, or exactly now, moves to tomorrow. At 22:30, a choice of
        // 22:00 first fires the next day, while 23:00 fires tonight.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        Intent intent = new Intent(this, AlarmBroadcastReceiver.class);
        // The same request code and intent give the same PendingIntent each call, so a new time
        // replaces the earlier alarm rather than adding one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP uses wall-clock time and wakes the device. INTERVAL_DAY repeats every 24
        // hours after the first trigger.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
        Toast.makeText(this, getString(R.string.bedtime_reminder) + ": " + String.format("%02d:%02d", hour, minute), Toast.LENGTH_LONG).show();
    }
}

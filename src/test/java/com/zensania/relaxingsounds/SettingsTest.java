/*
 * Robolectric tests of the settings screen. The first test checks that the main screen's setting
 * icon opens SettingActivity. The sleep-timer tests start PlayerService by hand, because
 * SettingActivity only records a request for it on the application. They then check that the
 * countdown reaches MainActivity, that playing sounds pause when it ends, and that it stops early
 * if the service is destroyed. The last test checks that a reminder becomes a daily alarm at the
 * picked time, and that firing the alarm posts a notification that opens Splash.
 */
package com.zensania.relaxingsounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.zensania.relaxingsounds.Utils.MyAppExoPlayer;
import com.zensania.relaxingsounds.Utils.PlayerService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

public class SettingsTest extends AppTestBase {

    /**
     * Robolectric's application object: its shadow records the service SettingActivity asks to
     * start, and the alarm and notification managers used below are read from it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void settingIconOpensSettingActivity() {
        MainActivity activity = start();
        activity.findViewById(R.id.setting).performClick();
        // The click only records the launch request on the activity's shadow, so the test reads
        // the next started activity from there rather than checking a visible screen.
        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sleepTimerCountsDownInMainActivityThenPausesSounds() throws Exception {
        MainActivity activity = start();
        tile(activity, R.id.rvNature, 0).performClick();
        MyAppExoPlayer player = player("nature_bird.mp3");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ((NumberPicker) settings.findViewById(R.id.np_minutes)).setValue(1);
        settings.findViewById(R.id.btn_start_timer).performClick();
        assertEquals("Sleep timer: 00:01", ((TextView) settings.findViewById(R.id.txt_timer_selected)).getText().toString());

        // The host starts the service that SettingActivity asked for.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PlayerService.class.getName(), started.getComponent().getClassName());
        // The Intent recorded on the application is used to build the service, so the service sees
        // whatever hours and minutes SettingActivity put into it.
        Robolectric.buildService(PlayerService.class, started).create().startCommand(0, 1);
        idle(5000);
        TextView timer = activity.findViewById(R.id.txt_timer);
        assertEquals(View.VISIBLE, timer.getVisibility());
        // One minute less the 5000 passed to idle leaves 55 seconds, and the pattern allows 54 to
        // 56 so the check tolerates a second of drift either way.
        assertTrue(timer.getText().toString(), timer.getText().toString().matches("00:00:5[4-6]"));

        // 5000 plus 57000 makes 62000, past the 60000 of the timer, so the countdown has ended by
        // now.
        idle(57000);
        assertEquals("0", MainActivity.TIMERTEXTTOUPDATE);
        assertEquals(View.GONE, timer.getVisibility());
        // Ending the timer also resets the stored choice to "0" in the "preferenceTimer"
        // preferences.
        assertEquals("0", app.getSharedPreferences("preferenceTimer", 0).getString("timer_selected_item", null));
        assertFalse(player.checkPlaying);
    }

    @Test
    public void sleepTimerEndsWithItsService() {
        MainActivity activity = start();
        tile(activity, R.id.rvNature, 0).performClick();
        // The same extras SettingActivity would send, built directly: 0 hours and 1 minute.
        Intent intent = new Intent(app, PlayerService.class).putExtra("HOURS", 0).putExtra("MINUTES", 1);
        ServiceController<PlayerService> service = Robolectric.buildService(PlayerService.class, intent).create().startCommand(0, 1);
        idle(5000);
        service.destroy();
        // Destroying the service resets the shared countdown text at once, before the minute has
        // passed.
        assertEquals("0", MainActivity.TIMERTEXTTOUPDATE);
        idle(60000);
        // 60000 more makes 65000 in all, past the timer's minute, yet the bird sound still plays
        // because the timer went with its service.
        assertTrue(player("nature_bird.mp3").checkPlaying);
    }

    @Test
    public void reminderIsScheduledDailyAndPostsNotificationOpeningSplash() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TimePicker picker = settings.findViewById(R.id.tp_reminder);
        picker.setHour(22);
        picker.setMinute(30);
        settings.findViewById(R.id.btn_set_reminder).performClick();

        // The alarm is read back from AlarmManager's shadow, so its trigger time and repeat
        // interval come from the real call the settings screen made.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(22, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        // 22:30 must come after the current time, so if that time has already passed today the
        // alarm must fall on a later day.
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());

        // Sending the alarm's PendingIntent stands in for the alarm going off, and idle(100) lets
        // the resulting broadcast post its notification.
        alarm.operation.send();
        idle(100);
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("Its Sleep Time!", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(app.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
        // Tapping the notification launches Splash, the same entry point as a normal start.
        assertEquals(Splash.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}

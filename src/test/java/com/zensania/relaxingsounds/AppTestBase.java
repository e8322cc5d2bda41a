/*
 * Gives test classes a reset of the app's statics before each test, plus helpers that reach its
 * views and players. The player list, playPauseArray and the timer text are statics that outlive
 * each activity. resetStatics clears them so one test's sounds cannot change the next test's card
 * or dialog.
 */
package com.zensania.relaxingsounds;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.zensania.relaxingsounds.Utils.MyAppExoPlayer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;

/** Starts the app as its launcher does and reaches into what it shows. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void resetStatics() {
        MainActivity.arrayExoPlayers.clear();
        // fill keeps the list's size and sets every entry to 0, so the play card starts hidden.
        Collections.fill(MyAppExoPlayer.playPauseArray, 0);
        MainActivity.TIMERTEXTTOUPDATE = "0";
    }

    /** Splash, then the activity it opens. */
    static MainActivity start() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // The intent Splash passed to startActivity. It is built into MainActivity just as the
        // launcher path would do.
        Intent next = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    static void idle(long millis) {
        // Moves the main looper's clock forward by millis and runs the tasks that fall due, such
        // as the timer's one-second reposts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static View tile(MainActivity activity, int gridId, int position) {
        RecyclerView grid = activity.findViewById(gridId);
        // findViewHolderForAdapterPosition is null for a position not laid out, so this throws for
        // a tile that isn't on screen.
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    static MyAppExoPlayer player(String assetName) {
        for (MyAppExoPlayer player : MainActivity.arrayExoPlayers) {
            // Returns the first match only, or null when the asset isn't sounding.
            if (player.SoundName.equals(assetName)) return player;
        }
        return null;
    }

    /** The volume set on the wrapped ExoPlayer. */
    static float volume(MyAppExoPlayer player) throws Exception {
        // Reads the private field named player by reflection, so renaming that field breaks every
        // volume check.
        Field field = MyAppExoPlayer.class.getDeclaredField("player");
        field.setAccessible(true);
        return ((SimpleExoPlayer) field.get(player)).getVolume();
    }

    /** Lets ExoPlayer's thread prepare the asset and reach READY with play requested. */
    static boolean awaitPlaying(MyAppExoPlayer player) throws InterruptedException {
        // Up to 300 rounds of 10 ms looper time and 5 ms real sleep, about 1.5 seconds of wall
        // time. The result is the last check, which is false on time-out.
        for (int i = 0; i < 300 && !player.isPlaying(); i++) {
            idle(10);
            Thread.sleep(5);
        }
        return player.isPlaying();
    }
}

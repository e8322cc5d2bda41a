/*
 * Robolectric tests of the sound grids on the main screen. They cover each grid's tint and icons,
 * and a tap that starts a sound at its stored volume while showing a volume bar and a small icon.
 * They also cover a second tap that stops it with a fade, and the cap of eight sounds at once.
 * Much of it is checked through shared static state: MyAppExoPlayer.playPauseArray holds a 1 or 0
 * per sound, and MainActivity.arrayExoPlayers lists the players that are on. Because that state
 * outlives a test, each test sets up what it needs after start().
 */
package com.zensania.relaxingsounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.zensania.relaxingsounds.Utils.MyAppExoPlayer;
import com.zensania.relaxingsounds.Utils.SoundDB;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SoundTilesTest extends AppTestBase {

    @Test
    public void eachGridShowsItsTilesTintedWithLargeIcons() {
        MainActivity activity = start();
        // The three arrays run in parallel: entry i is a grid, the colour its tiles are tinted
        // with, and the large icon of its first tile.
        int[] grids = {R.id.rvNature, R.id.rvMusic, R.id.rvWater, R.id.rvCity, R.id.rvWhiteNoice};
        int[] colours = {R.color.botombarActiveNature, R.color.botombarActiveMusic, R.color.botombarActiveWater,
                R.color.botombarActiveCity, R.color.botombarActiveNoise};
        int[] firstIcons = {R.drawable.nature_bird, R.drawable.music_butterfly, R.drawable.water_cavern,
                R.drawable.city_cityambience, R.drawable.noise_1_dreemless_sleep};
        for (int i = 0; i < grids.length; i++) {
            ImageView icon = tile(activity, grids[i], 0).findViewById(R.id.image);
            assertEquals(activity.getColor(colours[i]), ((PorterDuffColorFilter) icon.getColorFilter()).getColor());
            assertEquals(firstIcons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
            // The volume bar stays hidden until the tile is playing.
            assertEquals(View.INVISIBLE, tile(activity, grids[i], 0).findViewById(R.id.seekbar).getVisibility());
        }
        // Brown, pink and white noise keep their own colours.
        assertNull(((ImageView) tile(activity, R.id.rvWhiteNoice, 9).findViewById(R.id.image)).getColorFilter());
    }

    @Test
    public void tapPlaysAtStoredVolumeAndSecondTapFadesOut() throws Exception {
        MainActivity activity = start();
        // Volume is stored from 0 to 100, so 40 here becomes a player volume of 0.4.
        new SoundDB(activity).updateVolume("nature_bird.mp3", 40);
        View tile = tile(activity, R.id.rvNature, 0);
        tile.performClick();

        MyAppExoPlayer player = player("nature_bird.mp3");
        assertEquals(1, MainActivity.arrayExoPlayers.size());
        assertEquals(0.4f, volume(player), 0.001f);
        assertTrue(awaitPlaying(player));
        // Slot 0 of playPauseArray belongs to the first nature tile, and 1 marks it as playing.
        assertEquals(1, (int) MyAppExoPlayer.playPauseArray.get(0));
        SeekBar seekBar = tile.findViewById(R.id.seekbar);
        assertEquals(View.VISIBLE, seekBar.getVisibility());
        assertEquals(40, seekBar.getProgress());
        // While playing, the tile swaps its large icon for the small variant.
        assertEquals(R.drawable.nature_bird_small, shadowOf(((ImageView) tile.findViewById(R.id.image)).getDrawable()).getCreatedFromResId());

        tile.performClick();
        // The second tap clears the slot and the list at once, while the player itself keeps going
        // until its fade ends, which is why the playback checks wait for idle(1000).
        assertEquals(0, (int) MyAppExoPlayer.playPauseArray.get(0));
        assertTrue(MainActivity.arrayExoPlayers.isEmpty());
        idle(1000);
        assertFalse(player.checkPlaying);
        assertFalse(player.isPlaying());
        assertEquals(View.INVISIBLE, seekBar.getVisibility());
    }

    @Test
    public void ninthSoundIsRefused() {
        MainActivity activity = start();
        // Indexes 10 through 17 make eight slots marked as playing, so the tap on slot 0 would be
        // the ninth sound.
        for (int i = 10; i < 18; i++) MyAppExoPlayer.playPauseArray.set(i, 1);
        tile(activity, R.id.rvNature, 0).performClick();
        assertEquals("Max Sound Limit Reached (8)", ShadowToast.getTextOfLatestToast());
        assertEquals(0, (int) MyAppExoPlayer.playPauseArray.get(0));
        assertTrue(MainActivity.arrayExoPlayers.isEmpty());
    }

    @Test
    public void seekbarDragStoresAndSetsVolume() throws Exception {
        MainActivity activity = start();
        View tile = tile(activity, R.id.rvWater, 2);
        tile.performClick();
        SeekBar seekBar = tile.findViewById(R.id.seekbar);
        // The listener is called directly with fromUser true, as if dragged; 70 is saved for the
        // file and also applied as a volume of 0.7.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 70, true);
        assertEquals(70, new SoundDB(activity).getVolumeValueByName("water_forestrain.mp3"));
        assertEquals(0.7f, volume(player("water_forestrain.mp3")), 0.001f);
    }

    @Test
    public void quietSoundStillPausesWhenTappedOff() throws Exception {
        MainActivity activity = start();
        // A stored volume of 5 gives a very quiet start, and the test checks that the fade and
        // pause still finish from that level.
        new SoundDB(activity).updateVolume("city_clock.mp3", 5);
        View tile = tile(activity, R.id.rvCity, 1);
        tile.performClick();
        MyAppExoPlayer player = player("city_clock.mp3");
        tile.performClick();
        idle(1000);
        assertFalse(player.checkPlaying);
        assertFalse(player.isPlaying());
    }

    @Test
    public void soundPlayedAgainAfterItsFadeIsHeardAtItsVolume() throws Exception {
        MainActivity activity = start();
        new SoundDB(activity).updateVolume("nature_wolf.mp3", 60);
        tile(activity, R.id.rvNature, 9).performClick();
        MyAppExoPlayer player = player("nature_wolf.mp3");
        // Pause starts a fade that lowers the volume, and the idle lets it run out before Play is
        // called again.
        player.Pause();
        idle(1000);
        player.Play();
        // Play must bring back the stored 0.6 instead of staying at the level the fade ended on.
        assertEquals(0.6f, volume(player), 0.001f);
    }

    @Test
    public void stoppingDuringTheFadeEndsTheFade() {
        MainActivity activity = start();
        tile(activity, R.id.rvNature, 8).performClick();
        MyAppExoPlayer player = player("nature_wind.mp3");
        player.Pause();
        // Fifty milliseconds is only part way into the fade, so fade steps are still pending when
        // the player is stopped.
        idle(50);
        player.stopPlaying();
        // The fade's remaining steps must not reach the released player.
        idle(1000);
    }
}

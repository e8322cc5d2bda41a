/*
 * Tests the play card and the volume dialog it opens. openDialog plays two sounds, opens the
 * dialog and fills its list. The tests read each row's icon, drag the first row's slider, and
 * cancel rows one at a time. They check the database, the player volume, the dialog and the shared
 * statics.
 */
package com.zensania.relaxingsounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;

import com.zensania.relaxingsounds.Utils.MyAppExoPlayer;
import com.zensania.relaxingsounds.Utils.SoundDB;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class PlayingCardTest extends AppTestBase {

    /**
     * Set by openDialog so each test can read the activity afterwards.
     */
    private MainActivity activity;

    /** Plays nature_bird and music_dramatic, then taps the card. */
    private ListView openDialog() {
        activity = start();
        assertEquals(View.GONE, activity.findViewById(R.id.card_play).getVisibility());
        tile(activity, R.id.rvNature, 0).performClick();
        tile(activity, R.id.rvMusic, 1).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.card_play).getVisibility());
        activity.findViewById(R.id.card_play).performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.lst_volume);
        // Robolectric gives a ListView no children until populateItems lays out its adapter's
        // rows.
        shadowOf(list).populateItems();
        return list;
    }

    @Test
    public void dialogListsPlayingSoundsWithTheirIcons() {
        ListView list = openDialog();
        // One row per player, in the order the sounds were started.
        assertEquals(2, list.getChildCount());
        View icon = list.getChildAt(1).findViewById(R.id.icon_lst_item_dialog_card_play_volume);
        // getCreatedFromResId tells which drawable resource the icon was loaded from.
        assertEquals(R.drawable.music_dramatic,
                shadowOf(((android.widget.ImageView) icon).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void sliderStoresAndAppliesVolume() throws Exception {
        ListView list = openDialog();
        SeekBar slider = list.getChildAt(0).findViewById(R.id.lst_item_seekbar_dialog_card_play_volume);
        // Calls the listener directly, as if the user dragged to 25. The database then holds 25,
        // and the player gets 0.25.
        shadowOf(slider).getOnSeekBarChangeListener().onProgressChanged(slider, 25, true);
        assertEquals(25, new SoundDB(activity).getVolumeValueByName("nature_bird.mp3"));
        assertEquals(0.25f, volume(player("nature_bird.mp3")), 0.001f);
    }

    @Test
    public void cancellingEveryRowStopsSoundsClosesDialogAndHidesCard() {
        ListView list = openDialog();
        Dialog dialog = ShadowDialog.getLatestDialog();
        MyAppExoPlayer bird = player("nature_bird.mp3");
        list.getChildAt(0).findViewById(R.id.cancle_lst_item_dialog_card_play_volume).performClick();
        // Lays the list out again so that row 0 is now the remaining sound.
        shadowOf(list).populateItems();
        assertTrue(dialog.isShowing());
        assertEquals(1, list.getAdapter().getCount());
        // Cancelling the last row also closes the dialog and hides the card.
        list.getChildAt(0).findViewById(R.id.cancle_lst_item_dialog_card_play_volume).performClick();

        assertFalse(dialog.isShowing());
        assertEquals(View.GONE, activity.findViewById(R.id.card_play).getVisibility());
        assertTrue(MainActivity.arrayExoPlayers.isEmpty());
        assertFalse(MyAppExoPlayer.playPauseArray.contains(1));
        // A second of looper time lets work posted by the pause run before checkPlaying is read.
        idle(1000);
        assertFalse(bird.checkPlaying);
    }
}

/*
 * Tests the favourites flow on MainActivity's first page. A SoundDB opened on the same application
 * seeds rows before start and reads them back afterwards. Each test taps tiles in the category
 * grids, then taps the make_fav view, the dialog's buttons, or a row of rvFavourit. It compares
 * what the dialog, the toast, the list and the database show.
 */
package com.zensania.relaxingsounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zensania.relaxingsounds.Utils.MyAppExoPlayer;
import com.zensania.relaxingsounds.Utils.SoundDB;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class FavouritesTest extends AppTestBase {

    /**
     * Built on the same application context and file name as the app's own SoundDB, so rows
     * written here are seen by the app.
     */
    private final SoundDB db = new SoundDB(RuntimeEnvironment.getApplication());

    private static Dialog openSaveDialog(MainActivity activity) {
        // Asserts that the view is visible first, which needs a sound playing. getLatestDialog
        // then returns the dialog the click opened.
        View makeFav = activity.findViewById(R.id.make_fav);
        assertEquals(View.VISIBLE, makeFav.getVisibility());
        makeFav.performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static View firstRow(MainActivity activity) {
        // Lets posted list updates run before the first child is read. getChildAt gives null when
        // the list is empty.
        idle(100);
        return ((RecyclerView) activity.findViewById(R.id.rvFavourit)).getChildAt(0);
    }

    @Test
    public void savingStoresPlayingSoundsAndListsTheFavourite() {
        MainActivity activity = start();
        assertEquals(View.GONE, activity.findViewById(R.id.make_fav).getVisibility());
        // Taps tile 1 of the nature grid and tile 0 of the water grid. The names asserted below
        // are the assets those tiles play.
        tile(activity, R.id.rvNature, 1).performClick();
        tile(activity, R.id.rvWater, 0).performClick();
        Dialog dialog = openSaveDialog(activity);
        ((EditText) dialog.findViewById(R.id.edtxt_name_fav)).setText("Rain");
        dialog.findViewById(R.id.btn_save_fav).performClick();

        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("Rain"), db.getAllFavNames());
        // Rows come back by ID, here the nature sound before the water one.
        assertEquals(Arrays.asList("nature_campfire.mp3", "water_cavern.mp3"), db.getSoundNameByFavName("Rain"));
        assertEquals("Rain", ((TextView) firstRow(activity).findViewById(R.id.sound_name)).getText().toString());
    }

    @Test
    public void saveNeedsANameAndRefusesATakenOne() {
        // A taken name is stored before the activity starts.
        db.insertFAV("Rain");
        MainActivity activity = start();
        tile(activity, R.id.rvNature, 1).performClick();
        Dialog dialog = openSaveDialog(activity);
        EditText name = dialog.findViewById(R.id.edtxt_name_fav);
        Button save = dialog.findViewById(R.id.btn_save_fav);
        // The save button starts disabled while the name is empty.
        assertFalse(save.isEnabled());
        name.setText("Rainy");
        // Deleting index 4 of "Rainy" leaves "Rain". The check therefore runs on edited text, not
        // only on setText.
        name.getText().delete(4, 5);
        assertTrue(save.isEnabled());
        save.performClick();
        // A duplicate name shows a toast, keeps the dialog open and adds no row.
        assertEquals("Rain Already exist.", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(Arrays.asList("Rain"), db.getAllFavNames());
        name.setText("");
        assertFalse(save.isEnabled());
    }

    @Test
    public void playingAFavouriteStopsOthersAndStartsItsSoundsAtStoredVolumes() throws Exception {
        // The mix stores 30 and 80, and the sounds table is set to match. The players are expected
        // at 0.3 and 0.8, the stored value divided by 100.
        db.insertFAV("Mix");
        db.insertFAVVAL("Mix", "nature_bird.mp3", 30);
        db.insertFAVVAL("Mix", "noise_pink.mp3", 80);
        db.updateVolume("nature_bird.mp3", 30);
        db.updateVolume("noise_pink.mp3", 80);
        MainActivity activity = start();
        firstRow(activity).performClick();
        assertEquals(2, MainActivity.arrayExoPlayers.size());
        assertEquals(0.3f, volume(player("nature_bird.mp3")), 0.001f);
        assertEquals(0.8f, volume(player("noise_pink.mp3")), 0.001f);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.card_play).getVisibility());

        // With other sounds playing, those stop first.
        tile(activity, R.id.rvCity, 2).performClick();
        // The second tap on the same row drops the city player. Entry 45 of playPauseArray is back
        // at 0 while entry 0 is at 1, and the mix's volume holds.
        firstRow(activity).performClick();
        assertNull(player("city_dryer.mp3"));
        assertEquals(0, (int) MyAppExoPlayer.playPauseArray.get(45));
        assertEquals(1, (int) MyAppExoPlayer.playPauseArray.get(0));
        assertEquals(0.8f, volume(player("noise_pink.mp3")), 0.001f);
    }

    @Test
    public void deletingRemovesFromListAndDatabase() {
        db.insertFAV("Mix");
        db.insertFAVVAL("Mix", "nature_bird.mp3", 30);
        MainActivity activity = start();
        // Tapping the row's image_cancle_item view deletes the favourite, from the list and from
        // both tables.
        firstRow(activity).findViewById(R.id.image_cancle_item).performClick();
        assertNull(firstRow(activity));
        assertTrue(db.getAllFavNames().isEmpty());
        assertTrue(db.getSoundNameByFavName("Mix").isEmpty());
    }
}

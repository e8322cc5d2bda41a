/*
 * Wraps one SQLite database at version 1 with three tables. The first open builds the tables and
 * fills the sounds table from the asset list. Reads go through two helpers that run a query with
 * bound arguments and collect the first column of every row in order. Each write opens the
 * writable database per call. Lookups by category return rows in ID order, which is seeding order,
 * so positions line up with the asset list.
 */
package com.zensania.relaxingsounds.Utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zensania.relaxingsounds.R;

import java.util.ArrayList;

/**
 * Stores each sound's volume (0 to 100) with its category, and the favourite mixes: a name in
 * FAV and one FAVVAL row per sound of that mix.
 */
public class SoundDB extends SQLiteOpenHelper {

    /**
     * Seed volume. Also returned for a name that has no row.
     */
    private static final int DEFAULT_VOLUME = 50;
    private final Context context;

    public SoundDB(Context context) {
        // Raising the version would call onUpgrade, which does nothing, so existing tables would
        // stay as they are.
        super(context, "SoundDB", null, 1);
        this.context = context;
    }

    /**
     * Seeds one row per entry of MyAppExoPlayer.arrayAssets, in its order, so a category's rows
     * follow its name array. The category is the text of its string resource, found by the
     * asset's prefix ("nature_bird.mp3" is Nature).
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // NAME is UNIQUE. Inserting a name already present fails, and db.insert reports it by
        // returning -1 rather than throwing.
        db.execSQL("CREATE TABLE SOUNDS (ID INTEGER PRIMARY KEY AUTOINCREMENT, NAME TEXT UNIQUE, CATEGORY TEXT, VOLUME INTEGER)");
        // The same holds here: a second favourite with a taken name is not stored, and insertFAV
        // gives no sign of it.
        db.execSQL("CREATE TABLE FAV (ID INTEGER PRIMARY KEY AUTOINCREMENT, NAME TEXT UNIQUE)");
        // FAVVAL points to FAV only by the name text, so deleteFavName has to clear both.
        db.execSQL("CREATE TABLE FAVVAL (ID INTEGER PRIMARY KEY AUTOINCREMENT, FAVNAME TEXT, SOUNDNAME TEXT, VOLUME INTEGER)");
        int[] categories = {R.string.nature, R.string.music, R.string.water, R.string.city, R.string.noise};
        for (String name : MyAppExoPlayer.arrayAssets) {
            for (int category : categories) {
                // getString follows the current locale. An asset whose prefix matches no category
                // text once lowercased gets no row.
                String text = context.getString(category);
                // For example, "Nature" becomes "nature_", which "nature_bird.mp3" starts with.
                // The underscore keeps a prefix from matching a longer word.
                if (name.startsWith(text.toLowerCase() + "_")) {
                    ContentValues values = new ContentValues();
                    values.put("NAME", name);
                    values.put("CATEGORY", text);
                    values.put("VOLUME", DEFAULT_VOLUME);
                    db.insert("SOUNDS", null, values);
                }
            }
        }
    }

    /**
     * Empty, so no migration runs.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The CATEGORY column holds the resource text, so the argument must be that same text, or the
     * list comes back empty.
     */
    public ArrayList<Integer> getVolumeValue(String category) {
        return getInts("SELECT VOLUME FROM SOUNDS WHERE CATEGORY = ? ORDER BY ID", category);
    }

    public ArrayList<Integer> getID(String category) {
        // Same filter and order as getVolumeValue, so index i of both lists is the same sound.
        return getInts("SELECT ID FROM SOUNDS WHERE CATEGORY = ? ORDER BY ID", category);
    }

    public int getVolumeValueByName(String assetName) {
        ArrayList<Integer> volume = getInts("SELECT VOLUME FROM SOUNDS WHERE NAME = ?", assetName);
        // A name with no row yields 50 rather than failing.
        return volume.isEmpty() ? DEFAULT_VOLUME : volume.get(0);
    }

    public void updateVolume(String assetName, int volume) {
        ContentValues values = new ContentValues();
        values.put("VOLUME", volume);
        // Matches by name. A name with no row changes nothing.
        getWritableDatabase().update("SOUNDS", values, "NAME = ?", new String[]{assetName});
    }

    public ArrayList<String> getAllFavNames() {
        // An empty argument array, since the query has no placeholders.
        return getStrings("SELECT NAME FROM FAV ORDER BY ID", new String[0]);
    }

    public void insertFAV(String favName) {
        ContentValues values = new ContentValues();
        values.put("NAME", favName);
        getWritableDatabase().insert("FAV", null, values);
    }

    /**
     * Nothing here checks that favName is in FAV. Rows are appended in call order, which
     * getSoundNameByFavName gives back by ID.
     */
    public void insertFAVVAL(String favName, String assetName, int volume) {
        ContentValues values = new ContentValues();
        values.put("FAVNAME", favName);
        values.put("SOUNDNAME", assetName);
        values.put("VOLUME", volume);
        getWritableDatabase().insert("FAVVAL", null, values);
    }

    public ArrayList<String> getSoundNameByFavName(String favName) {
        return getStrings("SELECT SOUNDNAME FROM FAVVAL WHERE FAVNAME = ? ORDER BY ID", new String[]{favName});
    }

    /**
     * The favourite's sounds go with it.
     */
    public void deleteFavName(String favName) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("FAVVAL", "FAVNAME = ?", new String[]{favName});
        db.delete("FAV", "NAME = ?", new String[]{favName});
    }

    private ArrayList<Integer> getInts(String sql, String arg) {
        ArrayList<Integer> list = new ArrayList<>();
        // Try-with-resources closes the cursor. The helper keeps the database open, and later
        // calls reuse it.
        try (Cursor cursor = getReadableDatabase().rawQuery(sql, new String[]{arg})) {
            while (cursor.moveToNext()) {
                // Column 0 is the single selected column.
                list.add(cursor.getInt(0));
            }
        }
        return list;
    }

    private ArrayList<String> getStrings(String sql, String[] args) {
        ArrayList<String> list = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                list.add(cursor.getString(0));
            }
        }
        return list;
    }
}

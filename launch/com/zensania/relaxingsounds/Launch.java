/*
 * Drives the app under Robolectric with native graphics as a launcher would. It resolves the
 * MAIN/LAUNCHER intent for the app's own package and builds that activity through setup(). It then
 * takes the intent that activity started and builds the activity it names. The second activity's
 * decor view is walked depth first by print. The same view is drawn into a bitmap, so the text
 * dump and the PNG come from one laid-out window.
 */
package com.zensania.relaxingsounds;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (README): Robolectric as the host does what a launcher does. It resolves the
 * manifest's MAIN/LAUNCHER activity, starts it, follows the activity it opens, prints the views
 * that screen shows and writes a PNG of it to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class Launch {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Only the first match is used. If no launcher activity is declared for this package the
        // list is empty, and get(0) throws.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        Activity first = start(launcher.activityInfo.name, launch);
        // This is the intent the first activity passed to startActivity during setup(). It is null
        // if none was started, and the next line would then fail.
        Intent next = shadowOf(first).getNextStartedActivity();
        System.out.println("launcher activity " + launcher.activityInfo.name + " opened " + next.getComponent().getClassName());
        // The second activity is built from that same intent, so any extras it carries reach its
        // onCreate.
        Activity shown = start(next.getComponent().getClassName(), next);
        // Runs the tasks already due on the main looper, so posted work is done before the views
        // are read.
        shadowOf(Looper.getMainLooper()).idle();

        View decor = shown.getWindow().getDecorView();
        print(decor, "");
        // The qualifiers give a 411dp by 731dp screen at xxhdpi, three pixels per dp. A
        // full-screen decor is therefore about 1233 by 2193 pixels. createBitmap throws if either
        // size is zero.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must exist or
        // FileOutputStream throws. Try-with-resources closes the stream even if compress fails.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen written to target/screen.png");
    }

    /**
     * Loads the class by name with an unchecked cast, so a name that is not an Activity fails only
     * when Robolectric builds it. setup() takes the activity through create, start, postCreate,
     * resume and visible.
     */
    @SuppressWarnings("unchecked")
    private static Activity start(String name, Intent intent) throws ClassNotFoundException {
        return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(name), intent).setup().get();
    }

    /** Prints each shown view with its id and text; pages not on screen are left out. */
    private static void print(View view, String indent) {
        // Returning here also skips the whole subtree, so a hidden container hides all of its
        // children.
        if (view.getVisibility() != View.VISIBLE || !view.getLocalVisibleRect(new android.graphics.Rect())) {
            return;
        }
        String line = indent + view.getClass().getSimpleName();
        if (view.getId() != View.NO_ID) {
            try {
                // For an id defined in resources, this gives the part after R.id., such as
                // txt_timer. Ids with no resource entry throw and fall back to the number.
                line += " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (Resources.NotFoundException e) {
                line += " #" + view.getId();
            }
        }
        // Empty text is left off, so a blank TextView prints only its class and id.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line += " \"" + ((TextView) view).getText() + "\"";
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            // Children are printed in index order, each level indented two more spaces.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}

/*
 * Checks that starting the app lands on MainActivity with seven tabs, where the first tab holds a
 * Favourit fragment, is selected and resumed, and has a custom tab view with an image.
 */
package com.zensania.relaxingsounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zensania.relaxingsounds.Fragments.Favourit;

import org.junit.Test;

public class StartTest extends AppTestBase {

    @Test
    public void splashOpensMainActivityWithSevenTabsFavouritFirst() {
        MainActivity activity = start();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        ViewPager pager = activity.findViewById(R.id.viewpager);
        assertEquals(7, tabs.getTabCount());
        assertEquals(0, tabs.getSelectedTabPosition());
        assertEquals(0, pager.getCurrentItem());
        assertTrue(activity.adapter.getItem(0) instanceof Favourit);
        // isResumed shows that the pager has actually attached and resumed the first fragment, not
        // only created it in the adapter.
        assertTrue(activity.adapter.getItem(0).isResumed());
        assertTrue(tabs.getTabAt(0).getCustomView().findViewById(R.id.tabImageView) != null);
    }
}

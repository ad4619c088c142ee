/*
 * Starts MainActivity and checks that FormationsFragment fills the frame with the three formations
 * of the bundled database, in row order with their original and translated titles. It also checks
 * that the preload view is invisible once the list is filled.
 */
package com.belveZa.parlerFr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.lesson.FormationsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsOnTheFormationsOfTheBundledDatabase() {
        MainActivity activity = TestApp.start();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout) instanceof FormationsFragment);
        ListView list = activity.findViewById(R.id.list_formations);
        // Each pair gives the original title and then its translation, expected at the row with
        // the same index.
        String[][] titles = {{"Les salutations", "Greetings"}, {"Au restaurant", "At the restaurant"}, {"En voyage", "Travelling"}};
        assertEquals(titles.length, list.getAdapter().getCount());
        for (int i = 0; i < titles.length; i++) {
            // Child index i matches adapter position i only because the list shows all three rows
            // from the top.
            View row = list.getChildAt(i);
            assertEquals(titles[i][0], ((TextView) row.findViewById(R.id.formation_title_original)).getText().toString());
            assertEquals(titles[i][1], ((TextView) row.findViewById(R.id.formation_title_traduct)).getText().toString());
        }
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.preload).getVisibility());
    }
}

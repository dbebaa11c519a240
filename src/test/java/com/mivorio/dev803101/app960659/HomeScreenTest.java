/*
 * Uses Robolectric to check that the home list shows ten titles, first and last from the expected
 * string resources, and that tapping the sixth starts the class named at index 5 of
 * activity_000_classes.
 */
package com.mivorio.dev803101.app960659;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Test
    public void listsTheTenScreensByTitleAndOpensTheOneTapped() {
        Activity000 home = Robolectric.setupActivity(Activity000.class);
        ListView list = home.getListView();
        String[] classes = home.getResources().getStringArray(R.array.activity_000_classes);
        assertEquals(10, list.getCount());
        assertEquals(home.getString(R.string.Youtube182183_activity_title), list.getItemAtPosition(0));
        assertEquals(home.getString(R.string.Youtube186350_activity_title), list.getItemAtPosition(9));

        shadowOf(list).performItemClick(5);
        // getNextStartedActivity returns null if the tap started nothing, so that case fails with
        // a NullPointerException rather than an assertion.
        assertEquals(classes[5], shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Youtube184122.class.getName(), classes[5]);
    }
}

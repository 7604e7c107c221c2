/*
 * Checks the main screen right after launch: the navigation drawer lists five titled entries in a
 * fixed order, and the first entry's local files page is the fragment shown, with its title in the
 * action bar. Sample pictures are placed and registered first, so the launch has media to load.
 */
package com.fenrirel.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.fenrirel.android.localfiles.LocalFilesFragment;
import com.fenrirel.model.NavDrawerItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageCastActivityTest {

    @Before
    public void host() throws Exception {
        AppHost.putSamplePictures("DCIM");
        AppHost.registerMediaStore();
    }

    @Test
    public void startsOnLocalMediaWithFiveDrawerEntries() throws Exception {
        ImageCastActivity activity = AppHost.launch();

        ListView drawer = (ListView) activity.findViewById(R.id.list_slidermenu);
        assertEquals(5, drawer.getAdapter().getCount());
        String[] expected = { "Local Media", "Facebook", "Dropbox", "Feedback", "What's New" };
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], ((NavDrawerItem) drawer.getAdapter().getItem(i)).getTitle());
        }
        assertEquals("Local Media", activity.getSupportActionBar().getTitle());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof LocalFilesFragment);
    }
}

/*
 * Drives the local-picture screens of ImageCastActivity under Robolectric, using sample pictures
 * copied into a DCIM folder and read back through a registered media store. Each test begins from
 * start, which waits until the photos grid lists all 32 samples. Tests then click views, take the
 * started screen with follow, and check grids, pagers, toasts and dialogs. Static fields of the
 * detail, album and settings classes are read or cleared directly, because those screens keep
 * their data there. pinch and currentPage help the pager test, and NoBucketMediaStore replaces the
 * media provider in one test.
 */
package com.fenrirel.android.localfiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.NavUtils;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenrirel.android.AppHost;
import com.fenrirel.android.ImageCastActivity;
import com.fenrirel.android.R;
import com.fenrirel.android.localfiles.buckets.LocalAlbumActivity;
import com.fenrirel.android.localfiles.buckets.LocalAlbumImageDetailActivity;
import com.fenrirel.android.localfiles.buckets.LocalBuckets;
import com.fenrirel.android.localfiles.images.LocalImage;
import com.fenrirel.android.localfiles.images.LocalImageDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class LocalMediaTest {

    private ImageCastActivity activity;
    /**
     * Folder returned by putSamplePictures; the refresh test writes a new picture into it.
     */
    private File storage;

    @Before
    public void start() throws Exception {
        storage = AppHost.putSamplePictures("DCIM");
        AppHost.registerMediaStore();
        activity = AppHost.launch();
        // 32 is the sample count: 28 in Camera plus 4 in Holidays, as the album test checks.
        // findViewById gives null while the grid is not yet in the view hierarchy, so the
        // condition checks that first.
        AppHost.idleUntil(() -> photos() != null && photos().getCount() == 32);
    }

    private GridView photos() {
        return (GridView) activity.findViewById(R.id.gridviewImages);
    }

    /**
     * Reads the file path of the LocalImage at a position in the grid's adapter. The tests compare
     * only path endings, so they do not depend on the storage root.
     */
    private String photoPath(GridView grid, int position) {
        return ((LocalImage) grid.getAdapter().getItem(position)).getImagePath();
    }

    /** The page that the pager shows now. */
    public static View currentPage(ViewPager pager) {
        // A ViewPager also keeps neighbouring pages as children, so a child's index is not its
        // item. The page in view is the child whose left edge equals the pager's scroll offset.
        // While a scroll is under way, no child may match, and the AssertionError is thrown.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page in view");
    }

    /**
     * Shorthand used right after a click that starts screen; it passes the main activity to
     * AppHost.follow.
     */
    private <A extends android.app.Activity> A follow(Class<A> screen) {
        return AppHost.follow(activity, screen);
    }

    @Test
    public void photosTabShowsNewestFirstSortsAndRefreshes() throws Exception {
        // The default order is newest first: beach_4 in Holidays leads and IMG_01 in Camera ends
        // the list at position 31.
        assertTrue(photoPath(photos(), 0).endsWith("Holidays/beach_4.png"));
        assertTrue(photoPath(photos(), 31).endsWith("Camera/IMG_01.png"));

        // The sort button toggles the order. This click flips it to oldest first, and the second
        // click below restores newest first, so the later steps see the default order again.
        activity.findViewById(R.id.sortButton).performClick();
        assertEquals("Showing the oldest Images First", ShadowToast.getTextOfLatestToast());
        AppHost.idleUntil(() -> photoPath(photos(), 0).endsWith("Camera/IMG_01.png"));
        assertTrue(photoPath(photos(), 31).endsWith("Holidays/beach_4.png"));
        activity.findViewById(R.id.sortButton).performClick();
        AppHost.idleUntil(() -> photoPath(photos(), 0).endsWith("Holidays/beach_4.png"));

        // Files.copy copies no file attributes by default, so new.png gets the current
        // modification time. After the refresh it is expected at position 0, and the count goes
        // from 32 to 33.
        File added = new File(storage, "Camera/new.png");
        Files.copy(new File(AppHost.SAMPLES, "Camera/IMG_02.png").toPath(), added.toPath());
        activity.findViewById(R.id.refreshButton).performClick();
        assertEquals("Refreshing Images", ShadowToast.getTextOfLatestToast());
        AppHost.idleUntil(() -> photos().getCount() == 33);
        assertEquals(added.getAbsolutePath(), photoPath(photos(), 0));
    }

    @Test
    public void tappedPhotoOpensThePagerThatSwipesRotatesZoomsAndGoesUp() throws Exception {
        // Opens position 3. The pager must start on the same item, and the static imagesArray and
        // position must name the same file as the grid.
        photos().performItemClick(null, 3, 3);
        LocalImageDetailActivity detail = follow(LocalImageDetailActivity.class);
        ViewPager pager = (ViewPager) detail.findViewById(R.id.pager);
        assertEquals(3, pager.getCurrentItem());
        assertEquals(photoPath(photos(), 3), LocalImageDetailActivity.imagesArray.get(LocalImageDetailActivity.position).getImagePath());

        // Runs pending work before position is read, since position has to follow the pager's
        // newly selected item.
        pager.setCurrentItem(4);
        AppHost.idle();
        assertEquals(4, LocalImageDetailActivity.position);

        View page = currentPage(pager);
        // Each page keeps its own angle: one left turn gives -90, and two right turns give -90 +
        // 90 + 90 = 90. Page 5 then turns right once and shows 90, not 180, so its angle started
        // at 0.
        page.findViewById(R.id.rotateLeft).performClick();
        assertEquals(-90f, page.findViewById(R.id.imageView_detail).getRotation(), 0f);
        page.findViewById(R.id.rotateRight).performClick();
        page.findViewById(R.id.rotateRight).performClick();
        assertEquals(90f, page.findViewById(R.id.imageView_detail).getRotation(), 0f);
        pager.setCurrentItem(5, false);
        AppHost.idle();
        currentPage(pager).findViewById(R.id.rotateRight).performClick();
        assertEquals(90f, currentPage(pager).findViewById(R.id.imageView_detail).getRotation(), 0f);

        // page still refers to item 4's view, which stays a child as the neighbour of item 5. The
        // image gets a drawable and a 700 by 1000 layout so that its zoom and scroll bounds exist;
        // at fit size it cannot scroll right.
        TouchImageView image = (TouchImageView) page.findViewById(R.id.imageView_detail);
        image.setImageResource(R.drawable.default_image2);
        image.layout(0, 0, 700, 1000);
        assertFalse(image.canScrollHorizontally(1));
        // Spreading the fingers from 100 to 500 pixels must zoom in and allow scrolling in one
        // direction or the other. Setting the image again must reset the zoom.
        pinch(image, 100, 500);
        assertTrue(image.isZoomed());
        assertTrue(image.canScrollHorizontally(1) || image.canScrollHorizontally(-1));
        image.setImageResource(R.drawable.default_image2);
        assertFalse(image.isZoomed());

        // After home is pressed, NavUtils reads the parent declared for the detail screen, and
        // that parent must be ImageCastActivity.
        detail.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(android.R.id.home));
        assertEquals(ImageCastActivity.class.getName(), NavUtils.getParentActivityIntent(detail).getComponent().getClassName());
    }

    /** Two fingers that move apart, from gap `from` to gap `to` pixels. */
    private static void pinch(View view, int from, int to) {
        // All events share downTime t. Eleven steps (0 to 10) move the gap linearly; for example,
        // step 5 gives 100 + 400 * 5 / 10 = 300. Multiplying before dividing keeps integer
        // division from truncating the fraction to 0. The fingers stay centred on x = 350, y =
        // 500, the middle of the 700 by 1000 layout.
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] props = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
        props[1].id = 1;
        for (int step = 0; step <= 10; step++) {
            int gap = from + (to - from) * step / 10;
            MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
            coords[0].x = 350 - gap / 2f;
            coords[1].x = 350 + gap / 2f;
            coords[0].y = coords[1].y = 500;
            // Step 0 first sends ACTION_DOWN with pointerCount 1 (first finger only), then
            // ACTION_POINTER_DOWN with pointer index 1 packed into the action's index bits. Later
            // steps are moves spaced 20 ms apart.
            int action = step == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
            if (step == 0) {
                view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
            }
            view.onTouchEvent(MotionEvent.obtain(t, t + step * 20, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        }
    }

    @Test
    public void albumsTabOpensTheBucketAndItsPager() throws Exception {
        GridView albums = (GridView) activity.findViewById(R.id.gridviewAlbums);
        // The samples form two buckets, and Holidays comes first at position 0.
        assertEquals(2, albums.getCount());
        assertEquals("Holidays", ((LocalBuckets) albums.getAdapter().getItem(0)).getBucketName());

        // Position 1 is Camera, which holds 28 of the 32 pictures.
        albums.performItemClick(null, 1, 1);
        LocalAlbumActivity album = follow(LocalAlbumActivity.class);
        assertEquals("Camera", album.getSupportActionBar().getTitle());
        GridView grid = (GridView) album.findViewById(R.id.gridview);
        assertEquals(28, grid.getCount());

        grid.performItemClick(null, 2, 2);
        // The detail intent is taken from the album's started activities, and the screen is built
        // directly from it, so the extras the album set reach the pager.
        Intent intent = shadowOf(album).getNextStartedActivity();
        LocalAlbumImageDetailActivity detail = Robolectric.buildActivity(LocalAlbumImageDetailActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) detail.findViewById(R.id.pager);
        assertEquals(2, pager.getCurrentItem());
        assertEquals("Camera", LocalAlbumImageDetailActivity.localAlbum.getBucketName());
        // Page 2 is turned left and page 3 turned right; page 3 must end at 90, so page 2's -90
        // does not carry over.
        currentPage(pager).findViewById(R.id.rotateLeft).performClick();
        pager.setCurrentItem(3, false);
        AppHost.idle();
        currentPage(pager).findViewById(R.id.rotateRight).performClick();
        assertEquals(90f, currentPage(pager).findViewById(R.id.imageView_detail).getRotation(), 0f);
    }

    @Test
    public void albumScreensRecreatedAfterTheProcessEndedCloseInsteadOfCrashing() {
        // Clearing these statics mimics a process that restarted with saved state. Each screen is
        // created with a non-null Bundle and must already be finishing. Each assertion carries the
        // class name, so a failure names the screen.
        LocalAlbumActivity.localAlbum = null;
        LocalAlbumImageDetailActivity.localAlbum = null;
        com.fenrirel.android.dropbox.albums.DropboxAlbumActivity.localAlbum = null;
        com.fenrirel.android.dropbox.albums.DropboxAlbumImageDetailActivity.localAlbum = null;
        com.fenrirel.android.facebook.albums.FacebookAlbumActivity.facebookAlbum = null;
        com.fenrirel.android.facebook.albums.FacebookAlbumImageDetailActivity.fbAlbum = null;
        for (Class<? extends android.app.Activity> screen : java.util.Arrays.asList(LocalAlbumActivity.class, LocalAlbumImageDetailActivity.class,
                com.fenrirel.android.dropbox.albums.DropboxAlbumActivity.class, com.fenrirel.android.dropbox.albums.DropboxAlbumImageDetailActivity.class,
                com.fenrirel.android.facebook.albums.FacebookAlbumActivity.class, com.fenrirel.android.facebook.albums.FacebookAlbumImageDetailActivity.class)) {
            assertTrue(screen.getName(), Robolectric.buildActivity(screen).create(new android.os.Bundle()).get().isFinishing());
        }
    }

    @Test
    public void castSettingsKeepTheFourSecondFloorAndAreStored() throws Exception {
        activity.findViewById(R.id.fbCastSettingsButton).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        SeekBar bar = (SeekBar) dialog.findViewById(R.id.seekBar1);
        TextView label = (TextView) dialog.findViewById(R.id.timerIntervalTV);
        // The defaults are 4 seconds with looping on.
        assertEquals("4 Sec", label.getText().toString());
        assertTrue(((CheckBox) dialog.findViewById(R.id.loopCB)).isChecked());

        // Calls the listener directly, as a user drag would. Progress 2 is below the floor, so it
        // must be shown and set back as 4, while 9 is kept.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 2, true);
        assertEquals("4 Sec", label.getText().toString());
        assertEquals(4, bar.getProgress());
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 9, true);
        ((CheckBox) dialog.findViewById(R.id.loopCB)).setChecked(false);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle();

        // Resetting the statics to the defaults before loadPreferences means the 9 and false
        // checked below can only come from what the OK button stored.
        LocalFileCastSettings.imageRotationInterval = 4;
        LocalFileCastSettings.loopSetting = true;
        LocalFileCastSettings.loadPreferences();
        assertEquals(9, LocalFileCastSettings.getImageRotationInterval());
        assertFalse(LocalFileCastSettings.isLoopSetting());

        ((GridView) activity.findViewById(R.id.gridviewAlbums)).performItemClick(null, 0, 0);
        // The album screen's dialog must show the same stored values and hide the metadata
        // checkbox.
        LocalAlbumActivity album = follow(LocalAlbumActivity.class);
        album.findViewById(R.id.fbCastSettingsButton).performClick();
        AlertDialog albumDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("9 Sec", ((TextView) albumDialog.findViewById(R.id.timerIntervalTV)).getText().toString());
        assertFalse(((CheckBox) albumDialog.findViewById(R.id.loopCB)).isChecked());
        assertEquals(View.GONE, albumDialog.findViewById(R.id.metaDataCB).getVisibility());
    }

    @Test
    public void storedIntervalBelowTheFloorLoadsAsFour() {
        // Writes 2 straight into the settings preferences, bypassing the dialog, to check that
        // loading also applies the 4-second floor.
        activity.getSharedPreferences(LocalFileCastSettings.SHARED_PREF_NAME, 0).edit().putInt(LocalFileCastSettings.KEY_ROTATION_INTERVAL, 2).commit();
        LocalFileCastSettings.loadPreferences();
        assertEquals(4, LocalFileCastSettings.getImageRotationInterval());
    }

    /** A media store whose one picture has no bucket name. */
    public static class NoBucketMediaStore extends ContentProvider {
        public boolean onCreate() {
            return true;
        }

        /**
         * Answers every query with one row, whatever the selection or sort order. DATE_ADDED is 1,
         * BUCKET_DISPLAY_NAME is null, and every other requested column holds the path of
         * loose.png. It reads projection.length, so a null projection throws.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                row[i] = MediaStore.Images.Media.DATE_ADDED.equals(projection[i]) ? 1L
                        : MediaStore.Images.Media.BUCKET_DISPLAY_NAME.equals(projection[i]) ? null
                        : Environment.getExternalStorageDirectory() + "/loose.png";
            }
            cursor.addRow(row);
            return cursor;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @Test
    public void pictureWithoutBucketGoesUnderMiscellaneous() throws Exception {
        // Registering under the authority media replaces the sample store for this test. The
        // refresh then reloads from it, leaving one photo and one album, named Miscellaneous, for
        // the null bucket.
        Robolectric.setupContentProvider(NoBucketMediaStore.class, "media");
        activity.findViewById(R.id.refreshButton).performClick();
        AppHost.idleUntil(() -> photos().getCount() == 1);
        GridView albums = (GridView) activity.findViewById(R.id.gridviewAlbums);
        assertEquals(1, albums.getCount());
        assertEquals("Miscellaneous", ((LocalBuckets) albums.getAdapter().getItem(0)).getBucketName());
    }
}

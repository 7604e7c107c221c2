package com.fenrirel.android.dropbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenrirel.android.AppHost;
import com.fenrirel.android.BaseActivity;
import com.fenrirel.android.ImageCastActivity;
import com.fenrirel.android.R;
import com.fenrirel.android.dropbox.albums.DropboxAlbum;
import com.fenrirel.android.dropbox.albums.DropboxAlbumActivity;
import com.fenrirel.android.dropbox.albums.DropboxAlbumImageDetailActivity;
import com.fenrirel.android.dropbox.images.DropboxImage;
import com.fenrirel.android.dropbox.images.DropboxImageDetailActivity;
import com.fenrirel.android.localfiles.LocalFileCastSettings;
import com.fenrirel.android.localfiles.LocalMediaTest;
import com.google.android.gms.cast.StandInReceiver;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DropboxTest {

    /**
     * Folder, relative to the emulated storage, that putSamplePictures fills when a test asks for
     * pictures.
     */
    private static final String DROPBOX = "Android/data/com.dropbox.android/files";
    private ImageCastActivity activity;
    /**
     * Set only by open(true); tests that call open(false) leave it null.
     */
    private File folder;

    /**
     * Pictures must be in place before launch so the page's first scan finds them. With pictures
     * it waits until the grid holds exactly 32 items, the count the samples give with the text
     * file left out.
     */
    private void open(boolean withPictures) throws Exception {
        AppHost.registerMediaStore();
        AppHost.wifiOnThisMachine();
        if (withPictures) {
            folder = AppHost.putSamplePictures(DROPBOX);
            // A file that is not a picture sits in Holidays so the scan has one to skip; the first
            // test checks that every shown item has a supported format.
            Files.write(new File(folder, "Holidays/notes.txt").toPath(), "not a picture".getBytes());
        }
        activity = AppHost.launch();
        // Index 2 opens the Dropbox page, as the grid lookups below rely on.
        AppHost.choose(activity, 2);
        if (withPictures) {
            // Each part is checked in turn because the grid and its adapter only exist once the
            // fragment's view has been built.
            AppHost.idleUntil(() -> photos() != null && photos().getAdapter() != null && photos().getCount() == 32);
        }
    }

    private GridView photos() {
        return (GridView) activity.findViewById(R.id.gridviewImages);
    }

    private GridView albums() {
        return (GridView) activity.findViewById(R.id.gridviewAlbums);
    }

    @Test
    public void photosTabShowsEveryPictureRefreshesAndOpensThePager() throws Exception {
        open(true);
        for (int i = 0; i < photos().getCount(); i++) {
            assertTrue(DropboxUtils.isSupportedImageFormat(new File(((DropboxImage) photos().getAdapter().getItem(i)).getImagePath())));
        }
        // Keeps the list the grid showed before the refresh, for the check after the rescan.
        java.util.List<DropboxImage> shown = DropboxFragment.imagesArray;
        // The upper-case extension checks that format matching ignores case; Holidays then holds
        // one more picture, 33 in all.
        Files.copy(new File(AppHost.SAMPLES, "Camera/IMG_01.png").toPath(), new File(folder, "Holidays/later.PNG").toPath());
        activity.findViewById(R.id.refreshButton).performClick();
        // Waits up to 400 × 10 ms = 4 s for the scan to publish 33 images without idling the main
        // looper, so the grid cannot yet show the new result.
        for (int i = 0; i < 400 && DropboxFragment.imagesArray.size() != 33; i++) {
            Thread.sleep(10); // the scan runs; the main thread has not shown its result yet
        }
        // The old list still holds 32, so the rescan builds a new list rather than growing the one
        // on screen.
        assertEquals(32, shown.size());
        AppHost.idleUntil(() -> photos().getCount() == 33);

        // Position 5 and id 5; the view argument is not needed to trigger the listener.
        photos().performItemClick(null, 5, 5);
        DropboxImageDetailActivity detail = AppHost.follow(activity, DropboxImageDetailActivity.class);
        ViewPager pager = (ViewPager) detail.findViewById(R.id.pager);
        assertEquals(5, pager.getCurrentItem());
        assertEquals(((DropboxImage) photos().getAdapter().getItem(5)).getImagePath(), DropboxImageDetailActivity.imagesArray.get(5).getImagePath());
        // Rotates page 5 left, then moves to page 6; the 90° checked below shows that the −90° did
        // not carry over to the new page.
        LocalMediaTest.currentPage(pager).findViewById(R.id.rotateLeft).performClick();
        // Without smooth scrolling the page changes at once; the idle lets the page listener
        // update the static position.
        pager.setCurrentItem(6, false);
        AppHost.idle();
        assertEquals(6, DropboxImageDetailActivity.position);
        View page = LocalMediaTest.currentPage(pager);
        page.findViewById(R.id.rotateRight).performClick();
        assertEquals(90f, page.findViewById(R.id.imageView_detail).getRotation(), 0f);
    }

    @Test
    public void albumsTabNamesEachFolderAndOpensItsScreens() throws Exception {
        open(true);
        // One album per sample folder, Camera and Holidays; their order is not fixed, so either
        // order is accepted.
        assertEquals(2, albums().getCount());
        String first = ((DropboxAlbum) albums().getAdapter().getItem(0)).getBucketName();
        String second = ((DropboxAlbum) albums().getAdapter().getItem(1)).getBucketName();
        assertTrue((first + second).equals("CameraHolidays") || (first + second).equals("HolidaysCamera"));
        int holidays = first.equals("Holidays") ? 0 : 1;

        albums().performItemClick(null, holidays, holidays);
        DropboxAlbumActivity album = AppHost.follow(activity, DropboxAlbumActivity.class);
        assertEquals("Holidays", album.getSupportActionBar().getTitle());
        GridView grid = (GridView) album.findViewById(R.id.gridview);
        // Holidays holds 4 grid items even though notes.txt lies in the same folder.
        assertEquals(4, grid.getCount());

        // Position 3 is the last of the four.
        grid.performItemClick(null, 3, 3);
        DropboxAlbumImageDetailActivity detail = AppHost.follow(album, DropboxAlbumImageDetailActivity.class);
        assertEquals(3, ((ViewPager) detail.findViewById(R.id.pager)).getCurrentItem());
        assertEquals("Holidays", DropboxAlbumImageDetailActivity.localAlbum.getBucketName());
    }

    @Test
    public void withoutPicturesThePageShowsTheFiveIntroPictures() throws Exception {
        open(false);
        // With no pictures the empty layout appears, the tabs are hidden and the intro pager holds
        // five pages.
        AppHost.idleUntil(() -> activity.findViewById(R.id.emptylayout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.tabs).getVisibility());
        assertEquals(5, ((ViewPager) activity.findViewById(R.id.imagesPager)).getAdapter().getCount());
    }

    @Test
    public void castSettingsOfThePhotosTabAndTheAlbumAreStored() throws Exception {
        open(true);
        activity.findViewById(R.id.fbCastSettingsButton).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        SeekBar bar = (SeekBar) dialog.findViewById(R.id.seekBar1);
        // The listener is called directly with fromUser true; progress 1 shows as 4 Sec, while
        // progress 12 shows as 12 Sec in the album dialog below.
        org.robolectric.Shadows.shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 1, true);
        assertEquals("4 Sec", ((TextView) dialog.findViewById(R.id.timerIntervalTV)).getText().toString());
        org.robolectric.Shadows.shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 12, true);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        // Setting the static field to something else first proves that the 12 comes from the
        // stored preferences after loadPreferences.
        DropBoxFileCastSettings.imageRotationInterval = 4;
        DropBoxFileCastSettings.loadPreferences();
        assertEquals(12, DropBoxFileCastSettings.getImageRotationInterval());

        // The local-file interval is set to 30, so a 12 in the album dialog proves that it reads
        // the Dropbox settings.
        LocalFileCastSettings.setImageRotationInterval(30);
        albums().performItemClick(null, 0, 0);
        DropboxAlbumActivity album = AppHost.follow(activity, DropboxAlbumActivity.class);
        album.findViewById(R.id.fbCastSettingsButton).performClick();
        AlertDialog albumDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(12, ((SeekBar) albumDialog.findViewById(R.id.seekBar1)).getProgress());
        assertEquals("12 Sec", ((TextView) albumDialog.findViewById(R.id.timerIntervalTV)).getText().toString());
        ((CheckBox) albumDialog.findViewById(R.id.loopCB)).setChecked(false);
        albumDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        // As above: true in memory, so the false read back must come from storage.
        DropBoxFileCastSettings.loopSetting = true;
        DropBoxFileCastSettings.loadPreferences();
        assertFalse(DropBoxFileCastSettings.isLoopSetting());
    }

    @Test
    public void disconnectHidesThePhotosStrip() throws Exception {
        open(true);
        // Connects to a cast device so the cast button starts a slideshow that shows the castingll
        // strip.
        AppHost.chooseCastDevice(activity);
        activity.findViewById(R.id.fbCastButton).performClick();
        AppHost.idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.castingll).getVisibility());
        // Choosing the device again while connected brings up a list dialog whose item 1
        // disconnects.
        AppHost.chooseCastDevice(activity);
        org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // Disconnect
        AppHost.idle();
        assertEquals(View.GONE, activity.findViewById(R.id.castingll).getVisibility());
    }

    @Test
    public void folderNameIsTheAlbumName() {
        // The album name is the last path segment; the format check ignores the case of the
        // extension.
        assertEquals("Holidays", DropboxUtils.getGroupName("/sdcard/Android/data/com.dropbox.android/files/Photos/Holidays"));
        assertTrue(DropboxUtils.isSupportedImageFormat(new File("a/B.JpEg")));
        assertFalse(DropboxUtils.isSupportedImageFormat(new File("a/b.pdf")));
    }

    @Test
    public void albumDetailCastFollowsItsOwnSwipesAndTheAlbumLoopSetting() throws Exception {
        open(true);
        AppHost.chooseCastDevice(activity);
        albums().performItemClick(null, 0, 0);
        DropboxAlbumActivity album = AppHost.follow(activity, DropboxAlbumActivity.class);
        ((GridView) album.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
        DropboxAlbumImageDetailActivity detail = AppHost.follow(album, DropboxAlbumImageDetailActivity.class);
        ViewPager pager = (ViewPager) detail.findViewById(R.id.pager);
        LocalMediaTest.currentPage(pager).findViewById(R.id.castButton).performClick();
        AppHost.idle();
        assertEquals(BaseActivity.CastMode.DROPBOX_ALBUM_PHOTO_DETAIL_CASTING, BaseActivity.getCastingMode());
        String path = DropboxAlbumImageDetailActivity.localAlbum.getLocalImages().get(0).getImagePath();
        String url = new JSONObject(StandInReceiver.messages.get(0)).getString("url");
        assertEquals("http://127.0.0.1:3467" + path, url);
        // awaitFetch reports status, body length and URL, so the full file was served.
        assertEquals("200 " + new File(path).length() + " " + url, AppHost.awaitFetch(url));
        android.app.NotificationManager notifications = (android.app.NotificationManager) activity.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        assertEquals("Casting Dropbox Image", org.robolectric.Shadows.shadowOf(org.robolectric.Shadows.shadowOf(notifications).getNotification(0)).getContentTitle());

        // Swiping sends a second message, so casting follows the pager.
        pager.setCurrentItem(1);
        AppHost.idle();
        assertEquals(2, StandInReceiver.messages.size());
        LocalMediaTest.currentPage(pager).findViewById(R.id.rotateLeft).performClick();
        AppHost.idle();
        // The third message is the rotation, sent as a rotateImage request of −90 degrees.
        assertEquals("{\"requestType\":\"rotateImage\",\"angle\":-90}", StandInReceiver.messages.get(2));

        // Dropbox looping is off and local-file looping is on, so a stop after the last image
        // shows that the album slideshow uses the Dropbox setting.
        DropBoxFileCastSettings.setLoopSetting(false);
        LocalFileCastSettings.setLoopSetting(true);
        int images = DropboxAlbumImageDetailActivity.localAlbum.getLocalImages().size();
        album.findViewById(R.id.fbCastButton).performClick();
        AppHost.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        // Runs the clock 5 s per image plus one more second. The expected 3 + images + 1 messages
        // are the three earlier ones, one per slide, and the final stop.
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5L * images + 1));
        assertEquals("com.imagecast.android.stop_casting", StandInReceiver.messages.get(StandInReceiver.messages.size() - 1));
        assertEquals(3 + images + 1, StandInReceiver.messages.size());
    }
}

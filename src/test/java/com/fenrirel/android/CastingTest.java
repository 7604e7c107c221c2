package com.fenrirel.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.fenrirel.android.localfiles.LocalFileCastSettings;
import com.fenrirel.android.localfiles.LocalMediaTest;
import com.fenrirel.android.localfiles.buckets.LocalAlbumActivity;
import com.fenrirel.android.localfiles.buckets.LocalAlbumImageDetailActivity;
import com.fenrirel.android.localfiles.images.LocalImage;
import com.fenrirel.android.localfiles.images.LocalImageDetailActivity;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.StandInReceiver;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CastingTest {

    /**
     * Main screen launched fresh for each test; every helper below reads its views.
     */
    private ImageCastActivity activity;

    @Before
    public void start() throws Exception {
        AppHost.putSamplePictures("DCIM");
        AppHost.registerMediaStore();
        AppHost.wifiOnThisMachine();
        activity = AppHost.launch();
        // The grid fills asynchronously, so photos() can still be null while the layout is built,
        // hence the null check; tests must not use the grid before all 32 samples are listed.
        AppHost.idleUntil(() -> photos() != null && photos().getCount() == 32);
    }

    private GridView photos() {
        return (GridView) activity.findViewById(R.id.gridviewImages);
    }

    /**
     * Reads the url field of the JSON message at the given send index; JSONObject throws on a
     * message that is not JSON, such as the plain stop_casting string.
     */
    private static String url(int message) throws Exception {
        return new JSONObject(StandInReceiver.messages.get(message)).getString("url");
    }

    private static String localUrl(String path) {
        return "http://127.0.0.1:3467" + path;
    }

    /**
     * Looks up the cast notification by its fixed id; the teardown test expects null here once the
     * notification has been removed.
     */
    private static Notification castNotification() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(ImageCastNotification.CAST_NOTICATION_ID);
    }

    /**
     * Clicks a grid position with no view, then builds the detail activity from the intent the
     * click recorded, since Robolectric does not start it; the final idle lets the pager load its
     * pages.
     */
    private LocalImageDetailActivity openDetail(int position) {
        photos().performItemClick(null, position, position);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        LocalImageDetailActivity detail = Robolectric.buildActivity(LocalImageDetailActivity.class, intent).setup().get();
        AppHost.idle();
        return detail;
    }

    /**
     * Advances the main looper clock and runs every task whose delay falls inside the span; e.g.
     * seconds(4) after a cast leaves the five-second slide timer unfired.
     */
    private static void seconds(int s) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s));
    }

    @Test
    public void choosingTheDeviceFromTheCastButtonSelectsIt() {
        // Pressing the cast button before any device is chosen only shows a toast and leaves
        // nothing selected.
        photos().getRootView().findViewById(R.id.fbCastButton).performClick();
        assertEquals("Please select a ChromeCastDevice First", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.CheckIfADeviceHasBeenSelected());

        AppHost.chooseCastDevice(activity);
        assertEquals("You have selected a Chromecast Device. Now use the Green Cast button to enjoy your content on your Chromecast. ", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.CheckIfADeviceHasBeenSelected());
    }

    @Test
    public void castingOnePictureSendsItThroughTheLocalServerAndFollowsSwipes() throws Exception {
        AppHost.chooseCastDevice(activity);
        // The picture at grid position 2 is expected to be imagesArray entry 2 in the checks
        // below.
        LocalImageDetailActivity detail = openDetail(2);
        ViewPager pager = (ViewPager) detail.findViewById(R.id.pager);
        LocalMediaTest.currentPage(pager).findViewById(R.id.castButton).performClick();
        AppHost.idle();

        String path = LocalImageDetailActivity.imagesArray.get(2).getImagePath();
        assertEquals(BaseActivity.CastMode.LOCAL_PHOTO_DETAIL_CASTING, BaseActivity.getCastingMode());
        assertEquals(1, StandInReceiver.messages.size());
        // The first message carries the image type field along with the url.
        assertEquals("facebook", new JSONObject(StandInReceiver.messages.get(0)).getString("imagetype"));
        assertEquals(localUrl(path), url(0));
        // The fetch must answer 200 with the file's exact byte count, so the local server has to
        // stream the real file, not just accept the address.
        assertEquals("200 " + new File(path).length() + " " + localUrl(path), AppHost.awaitFetch(localUrl(path)));
        assertEquals("Casting Local Image", shadowOf(castNotification()).getContentTitle());
        assertEquals(localUrl(path), shadowOf(castNotification()).getContentText());

        // In detail-casting mode a swipe alone sends the new page's picture as message 1, without
        // another click.
        pager.setCurrentItem(3);
        AppHost.idle();
        assertEquals(StandInReceiver.messages.toString(), localUrl(LocalImageDetailActivity.imagesArray.get(3).getImagePath()), url(1));

        View page = LocalMediaTest.currentPage(pager);
        page.findViewById(R.id.rotateLeft).performClick();
        page.findViewById(R.id.rotateLeft).performClick();
        AppHost.idle();
        // After two left turns, message 3 carries angle -180, two quarter turns; the album test
        // sees 90 for one right turn.
        assertEquals("{\"requestType\":\"rotateImage\",\"angle\":-180}", StandInReceiver.messages.get(3));
    }

    @Test
    public void photosSlideshowSendsTheNextPictureEachIntervalAndPauses() throws Exception {
        AppHost.chooseCastDevice(activity);
        activity.findViewById(R.id.fbCastButton).performClick();
        AppHost.idle();
        // The grid's cast button starts a slideshow at the first grid item.
        assertEquals(BaseActivity.CastMode.LOCAL_PHOTOS_CASTING, BaseActivity.getCastingMode());
        assertEquals(1, StandInReceiver.messages.size());
        assertEquals(localUrl(((LocalImage) photos().getAdapter().getItem(0)).getImagePath()), url(0));

        // Worked timing: still one message at 4 s, the second picture at 5 s, so the slide
        // interval is five seconds.
        seconds(4);
        assertEquals(1, StandInReceiver.messages.size());
        seconds(1);
        assertEquals(2, StandInReceiver.messages.size());
        assertEquals(localUrl(((LocalImage) photos().getAdapter().getItem(1)).getImagePath()), url(1));

        // Pausing stops the timer: 30 s later there are still only two messages.
        activity.findViewById(R.id.playPause).performClick();
        assertFalse(BaseActivity.isPlaying());
        seconds(30);
        assertEquals(2, StandInReceiver.messages.size());

        // Resuming sends the next picture at once (3 messages), then one every 5 s, so 10 s adds
        // two more for 5.
        activity.findViewById(R.id.playPause).performClick();
        AppHost.idle();
        assertEquals(3, StandInReceiver.messages.size());
        seconds(10);
        assertEquals(5, StandInReceiver.messages.size());
    }

    @Test
    public void slideshowFromHereStartsAtThePagerPictureAndPausesFromThePhotosTab() throws Exception {
        AppHost.chooseCastDevice(activity);
        // The main screen goes to the background while the detail is open and is restarted when
        // the detail closes.
        AppHost.launched.pause().stop();
        LocalImageDetailActivity detail = openDetail(6);
        LocalMediaTest.currentPage((ViewPager) detail.findViewById(R.id.pager)).findViewById(R.id.castSlideshow).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the dialog starts the slideshow at the pager's current picture, index 6, and
        // index 7 follows after one interval.
        AppHost.idle();
        assertEquals(BaseActivity.CastMode.LOCAL_PHOTOS_CASTING, BaseActivity.getCastingMode());
        assertEquals(localUrl(LocalImageDetailActivity.imagesArray.get(6).getImagePath()), url(0));
        seconds(5);
        assertEquals(localUrl(LocalImageDetailActivity.imagesArray.get(7).getImagePath()), url(1));

        detail.finish(); // Back
        AppHost.launched.restart().resume();
        AppHost.idle();
        // Back on the grid the casting bar must show with the label Pause, because the slideshow
        // is still running; the click then pauses it, so no third picture is sent in 30 s.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.castingll).getVisibility());
        assertEquals("Pause", ((TextView) activity.findViewById(R.id.playPauseTv)).getText().toString());
        activity.findViewById(R.id.playPause).performClick();
        seconds(30);
        assertEquals(2, StandInReceiver.messages.size());
    }

    @Test
    public void startingAnAlbumSlideshowStopsThePhotosSlideshow() throws Exception {
        AppHost.chooseCastDevice(activity);
        activity.findViewById(R.id.fbCastButton).performClick();
        AppHost.idle();
        // The photos slideshow runs partway, so its timer is pending when the album slideshow
        // takes over.
        seconds(2);
        holidaysSlideshow(true);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // Something is being cast
        AppHost.idle();
        // Counted after the album's first picture; 20 s then adds exactly 4 (at 5, 10, 15 and 20
        // s), which holds only if the photos timer no longer fires as well.
        int sent = StandInReceiver.messages.size();
        seconds(20);
        assertEquals(sent + 4, StandInReceiver.messages.size());
    }

    @Test
    public void aPictureInAFolderWithASpaceReachesTheTv() throws Exception {
        // A folder name with a space checks that the unencoded path in the cast url still resolves
        // on the local server.
        File lake = new File(Environment.getExternalStorageDirectory(), "DCIM/Trip Alps/lake.png");
        lake.getParentFile().mkdirs();
        Files.copy(new File(AppHost.SAMPLES, "Holidays/beach_1.png").toPath(), lake.toPath());
        activity.findViewById(R.id.refreshButton).performClick();
        // Refresh rescans storage; the new picture raises the count to 33 and is expected at grid
        // position 0.
        AppHost.idleUntil(() -> photos().getCount() == 33);
        AppHost.chooseCastDevice(activity);
        LocalImageDetailActivity detail = openDetail(0);
        LocalMediaTest.currentPage((ViewPager) detail.findViewById(R.id.pager)).findViewById(R.id.castButton).performClick();
        AppHost.idle();
        String url = localUrl(lake.getAbsolutePath());
        assertEquals(url, url(0));
        assertEquals("200 " + lake.length() + " " + url, AppHost.awaitFetch(url));
    }

    /**
     * Opens the first album, builds its activity from the recorded intent and presses its cast
     * button to start the album slideshow; the loop setting is stored before the album starts, so
     * the slideshow sees it.
     */
    private LocalAlbumActivity holidaysSlideshow(boolean loop) {
        LocalFileCastSettings.setLoopSetting(loop);
        GridView albums = (GridView) activity.findViewById(R.id.gridviewAlbums);
        albums.performItemClick(null, 0, 0);
        LocalAlbumActivity album = Robolectric.buildActivity(LocalAlbumActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        AppHost.idle();
        album.findViewById(R.id.fbCastButton).performClick();
        AppHost.idle();
        return album;
    }

    @Test
    public void albumDetailCastFollowsItsOwnSwipesAndRotations() throws Exception {
        AppHost.chooseCastDevice(activity);
        ((GridView) activity.findViewById(R.id.gridviewAlbums)).performItemClick(null, 1, 1);
        // Album 1 is opened, then its first picture in the album detail pager.
        LocalAlbumActivity album = Robolectric.buildActivity(LocalAlbumActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ((GridView) album.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
        LocalAlbumImageDetailActivity detail = Robolectric.buildActivity(LocalAlbumImageDetailActivity.class, shadowOf(album).getNextStartedActivity()).setup().get();
        AppHost.idle();
        ViewPager pager = (ViewPager) detail.findViewById(R.id.pager);
        LocalMediaTest.currentPage(pager).findViewById(R.id.castButton).performClick();
        AppHost.idle();
        // Album detail casting is its own mode, separate from the grid detail mode.
        assertEquals(BaseActivity.CastMode.LOCAL_ALBUM_PHOTO_DETAIL_CASTING, BaseActivity.getCastingMode());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.castingll).getVisibility());

        pager.setCurrentItem(1);
        AppHost.idle();
        // Swipes here follow localAlbum's picture list, not imagesArray.
        assertEquals(localUrl(LocalAlbumImageDetailActivity.localAlbum.getLocalImages().get(1).getImagePath()), url(1));
        LocalMediaTest.currentPage(pager).findViewById(R.id.rotateRight).performClick();
        AppHost.idle();
        assertEquals("{\"requestType\":\"rotateImage\",\"angle\":90}", StandInReceiver.messages.get(2));

        // Casting again while already casting must not raise a new dialog; it sends the page
        // directly as the fourth message.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        LocalMediaTest.currentPage(pager).findViewById(R.id.castButton).performClick();
        AppHost.idle();
        assertTrue(before == ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(4, StandInReceiver.messages.size());
    }

    @Test
    public void albumSlideshowStopsAtTheEndWithoutLoop() throws Exception {
        AppHost.chooseCastDevice(activity);
        // Worked count without loop: pictures at 0, 5, 10 and 15 s, then the stop message fifth,
        // so the first album holds four pictures and the stop message is a plain string.
        holidaysSlideshow(false);
        assertEquals(BaseActivity.CastMode.LOCAL_ALBUM_CASTING, BaseActivity.getCastingMode());
        seconds(30);
        assertEquals(5, StandInReceiver.messages.size());
        assertEquals("com.imagecast.android.stop_casting", StandInReceiver.messages.get(4));
    }

    @Test
    public void albumSlideshowStartsAgainWithLoop() throws Exception {
        AppHost.chooseCastDevice(activity);
        holidaysSlideshow(true);
        // With loop, the fifth and sixth messages at 20 and 25 s start over at the album's first
        // and second pictures.
        seconds(26);
        assertEquals(6, StandInReceiver.messages.size());
        assertEquals(url(0), url(4));
        assertEquals(url(1), url(5));
    }

    @Test
    public void unselectingTheDeviceTearsTheSessionDown() throws Exception {
        AppHost.chooseCastDevice(activity);
        activity.findViewById(R.id.fbCastButton).performClick();
        AppHost.idle();
        assertNotNull(castNotification());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.castingll).getVisibility());
        AppHost.launched.pause().resume(); // a chooser covered the screen a while

        // While connected, choosing the device again opens a list dialog whose item 1 disconnects;
        // the session had to survive the pause and resume above first.
        AppHost.chooseCastDevice(activity);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // Disconnect
        AppHost.idle();
        assertEquals(BaseActivity.CastMode.NOT_CASTING, BaseActivity.getCastingMode());
        assertFalse(BaseActivity.mApplicationStarted);
        assertFalse(activity.CheckIfADeviceHasBeenSelected());
        assertEquals(null, castNotification());
        assertEquals(View.GONE, activity.findViewById(R.id.castingll).getVisibility());
        // Disconnecting broadcasts a pause to both photo list screens and a stop to both photo
        // detail screens.
        List<String> broadcasts = new ArrayList<String>();
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            broadcasts.add(i.getAction());
        }
        assertTrue(broadcasts.contains("com.imagecast.android.fb_photos:pause"));
        assertTrue(broadcasts.contains("com.imagecast.android.fb_photo_detail:stop"));
        assertTrue(broadcasts.contains("com.imagecast.android.local_photos:pause"));
        assertTrue(broadcasts.contains("com.imagecast.android.local_photo_detail:stop"));
        int sent = StandInReceiver.messages.size();
        // No timer may survive the teardown: 30 s adds no message.
        seconds(30);
        assertEquals(sent, StandInReceiver.messages.size());
    }

    @Test
    public void ratingPromptFollowsTheTwentiethPicture() {
        // Starts from a single recorded launch in the rating preferences.
        assertEquals(1, activity.getSharedPreferences("appirater", 0).getLong("launch_count", 0));
        AppHost.chooseCastDevice(activity);
        activity.findViewById(R.id.fbCastButton).performClick();
        AppHost.idle();
        // Worked count: 1 picture at start plus one every 5 s for 90 s gives 19; the next tick
        // sends the twentieth, and the prompt appears with it.
        seconds(5 * 18);
        assertEquals(19, StandInReceiver.messages.size());
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        seconds(5);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt != before && prompt.isShowing());
        assertEquals("Rate Cast It", shadowOf(prompt).getTitle());
    }

    @Test
    public void ratingPromptWaitsForTheAppToBeVisible() {
        AppHost.chooseCastDevice(activity);
        activity.findViewById(R.id.fbCastButton).performClick();
        AppHost.idle();
        seconds(5 * 18);
        // Marks the app as not visible, so the twentieth picture sets missedShowingRatingDialog
        // instead of showing a dialog; the prompt comes only after resuming and one more tick.
        FenriRelApplication.activityPaused();
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        seconds(5);
        assertTrue(BaseActivity.missedShowingRatingDialog);
        assertTrue(before == ShadowAlertDialog.getLatestAlertDialog());
        FenriRelApplication.activityResumed();
        seconds(5);
        assertEquals("Rate Cast It", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void castingTextShortensForALongDeviceName() {
        // The 11-character name keeps the full prefix; the 22-character one gets the short Pl.
        // form.
        BaseActivity.mSelectedDevice = new CastDevice("tv", "Living Room");
        assertEquals("Playing on Living Room", BaseActivity.getCastingText());
        BaseActivity.mSelectedDevice = new CastDevice("tv", "Living Room Television");
        assertEquals("Pl. on Living Room Television", BaseActivity.getCastingText());
    }

    @Test
    public void localServerAnswers404ForAMissingOrNonPictureFile() throws Exception {
        // A real file that is not a picture must also get 404, as must a path that does not exist.
        File text = new File(RuntimeEnvironment.getApplication().getFilesDir(), "notes.txt");
        java.nio.file.Files.write(text.toPath(), "secret".getBytes());
        for (String path : new String[] { "/no/such/picture.png", text.getAbsolutePath() }) {
            HttpURLConnection c = (HttpURLConnection) new URL(localUrl(path)).openConnection();
            assertEquals(404, c.getResponseCode());
        }
    }
}

package com.fenrirel.android.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenrirel.android.AppHost;
import com.fenrirel.android.BaseActivity;
import com.fenrirel.android.ImageCastActivity;
import com.fenrirel.android.R;
import com.fenrirel.android.facebook.Images.FacebookImage;
import com.fenrirel.android.facebook.Images.FacebookImageDetailActivity;
import com.fenrirel.android.facebook.Images.FacebookImagesDBMethods;
import com.fenrirel.android.facebook.Images.FacebookImagesFragment;
import com.fenrirel.android.facebook.albums.FacebookAlbum;
import com.fenrirel.android.facebook.albums.FacebookAlbumActivity;
import com.fenrirel.android.facebook.albums.FacebookAlbumImageDetailActivity;
import com.fenrirel.android.facebook.albums.FacebookAlbumsDBMethods;
import com.fenrirel.android.facebook.albums.FacebookAlbumsFragment;
import com.fenrirel.android.localfiles.LocalMediaTest;
import com.facebook.Session;
import com.google.android.gms.cast.StandInReceiver;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.Map;

import replacement.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {

    private static final File RELEASES = new File("stubs/replacement/releases.json");
    private ReplacementServer server = new ReplacementServer(AppHost.SAMPLES, RELEASES);
    private ImageCastActivity activity;

    @After
    public void stop() {
        server.stop();
    }

    /**
     * The server is started before launch so that requests made on launch reach it; the wait ends
     * once neither the photo fetch nor the album fetch is running.
     */
    private void open() throws Exception {
        server.start();
        AppHost.registerMediaStore();
        activity = AppHost.launch();
        AppHost.choose(activity, 1);
        AppHost.idleUntil(() -> !FacebookImagesFragment.fbImagefetchingInProgress && !FacebookAlbumsFragment.fbAlbumsBeingFetched);
    }

    private FacebookFragment page() {
        return (FacebookFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /**
     * Tab 0 is the albums fragment and tab 1 the photos fragment; the view can be null until the
     * fragment is created, which is why one test waits on it.
     */
    private View tab(int position) {
        return page().pagesAdaptor.getItem(position).getView();
    }

    private GridView albums() {
        return (GridView) tab(0).findViewById(R.id.gridview);
    }

    private GridView photos() {
        return (GridView) tab(1).findViewById(R.id.gridview);
    }

    private void login() throws Exception {
        page().getView().findViewById(R.id.buttonLogin).performClick();
        AppHost.idleUntil(() -> FbLoginData.isUserLoggedIn());
    }

    /**
     * Presses the positive button of the latest dialog, then idles so the action it starts gets to
     * run.
     */
    private void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle();
    }

    /**
     * Waits until the app's requests have ended (a second with none), as a process that is ended
     * and started again has no request of the old one running.
     */
    private void settle() throws Exception {
        // last[0] is the previous request count and last[1] how many checks in a row saw it
        // unchanged; −1 makes the first check count as a change. For counts 5, 5, 5 the streak
        // goes 0, 1, 2, and the wait ends at a streak of 20.
        int[] last = { -1, 0 };
        AppHost.idleUntil(() -> {
            int now = server.requests.size();
            last[1] = now == last[0] ? last[1] + 1 : 0;
            last[0] = now;
            return last[1] >= 20;
        });
    }

    private void fetchPhotos() throws Exception {
        tab(1).findViewById(R.id.refreshButton).performClick();
        confirm();
        // Both flags are needed: the fetched flag is set and the in-progress flag has been
        // cleared.
        AppHost.idleUntil(() -> FacebookImagesFragment.fbImagesFetched && !FacebookImagesFragment.fbImagefetchingInProgress);
    }

    private void fetchAlbums() throws Exception {
        tab(0).findViewById(R.id.refreshButton).performClick();
        confirm();
        AppHost.idleUntil(() -> !FacebookAlbumsFragment.fbAlbumsBeingFetched);
    }

    @Test
    public void loginPostsTheUserShowsTheTabsAndSurvivesARestart() throws Exception {
        open();
        assertEquals(View.VISIBLE, page().getView().findViewById(R.id.logged_out_view).getVisibility());
        login();
        assertEquals(View.VISIBLE, page().getView().findViewById(R.id.logged_in_view).getVisibility());
        assertEquals(View.GONE, page().getView().findViewById(R.id.logged_out_view).getVisibility());
        // Login closes the progress dialog.
        assertFalse(BaseActivity.progressDialog.isShowing());

        // Exactly one login form is posted; the fields below are what it carries.
        assertEquals(1, server.loggedInUsers.size());
        Map<String, String> posted = server.loggedInUsers.get(0);
        assertEquals("android", posted.get("ctx"));
        assertEquals(ReplacementServer.USER_ID, posted.get("fbid"));
        assertEquals("standin.user", posted.get("username"));
        assertEquals(Session.getActiveSession().getAccessToken(), posted.get("fbtoken"));
        // The expiry is sent in seconds, the date's milliseconds divided by 1000.
        assertEquals(Long.toString(Session.getActiveSession().getExpirationDate().getTime() / 1000), posted.get("fbtoken_expiry"));
        assertEquals("01/31/1990", posted.get("dob"));
        assertEquals("Stand", posted.get("firstname"));
        assertEquals("In", posted.get("lastname"));
        assertEquals("standin.user@mail.example", posted.get("email"));

        // Waits for requests to stop before the new process, so none of the old one lands
        // afterwards.
        settle();
        AppHost.newProcess();
        activity = AppHost.launch();
        AppHost.choose(activity, 1);
        AppHost.idle();
        assertEquals(View.VISIBLE, page().getView().findViewById(R.id.logged_in_view).getVisibility());
        // After the restart the logged-in panel shows without a second login post, so the state
        // comes from storage.
        assertEquals(1, server.loggedInUsers.size());
    }

    /** Logout in the action bar's menu, as appcompat last built it. */
    private MenuItem logoutItem() {
        // The idle lets appcompat rebuild the menu after an invalidate before the item is read.
        AppHost.idle();
        return ((Toolbar) activity.findViewById(R.id.action_bar)).getMenu().findItem(R.id.action_logout);
    }

    @Test
    public void loginRefusedByTheServerKeepsTheLoggedOutPanelAndCanBeRetried() throws Exception {
        // A one-element array lets the anonymous server read a flag the test can switch off.
        final boolean[] refuse = { true };
        server = new ReplacementServer(AppHost.SAMPLES, RELEASES) {
            @Override
            public Response serve(IHTTPSession session) {
                // While the flag is set, only the login endpoint is refused; every other request
                // goes to the normal server.
                if (refuse[0] && session.getUri().endsWith("/account/user_fb_login/format/json")) {
                    try {
                        session.parseBody(new java.util.HashMap<String, String>()); // the form is read, as a server does
                    } catch (Exception e) {
                        throw new AssertionError(e);
                    }
                    // The refusal is status 200 with an error body, so the app must detect failure
                    // from the JSON.
                    return newFixedLengthResponse(Response.Status.OK, "application/json", "{\"error\":\"refused\"}");
                }
                return super.serve(session);
            }
        };
        open();
        page().getView().findViewById(R.id.buttonLogin).performClick();
        // The toast text must match the app's string character for character.
        AppHost.idleUntil(() -> "Oops failed to log you in. Plese try again.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(FbLoginData.isUserLoggedIn());
        assertEquals(View.VISIBLE, page().getView().findViewById(R.id.logged_out_view).getVisibility());

        refuse[0] = false;
        login();
        // The refused attempt never reaches super.serve, so only the retry is recorded.
        assertEquals(1, server.loggedInUsers.size());
    }

    @Test
    public void logoutShowsInTheMenuRightAfterLoginAndGoesRightAfterLogout() throws Exception {
        open();
        activity.invalidateOptionsMenu(); // as the drawer does when it closes on the chosen page
        // Hidden before login.
        assertFalse(logoutItem().isVisible());
        login();
        assertTrue(logoutItem().isVisible());
        activity.onOptionsItemSelected(logoutItem());
        confirm();
        assertFalse(logoutItem().isVisible());
    }

    @Test
    public void afterLogoutAndLoginAgainTheGridOpensTheTappedPhoto() throws Exception {
        open();
        login();
        fetchPhotos();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_logout));
        confirm();
        login();
        // After logging in again, the photo grid shows exactly the static list.
        assertEquals(FacebookImagesFragment.picsArrayList.size(), photos().getAdapter().getCount());
        fetchPhotos();
        photos().performItemClick(null, 0, 0);
        AppHost.follow(activity, FacebookImageDetailActivity.class);
        FacebookImage tapped = (FacebookImage) photos().getAdapter().getItem(0);
        // The detail activity's list at its position holds the photo that was tapped.
        assertEquals(tapped.getImageId(), FacebookImageDetailActivity.imagesArray.get(FacebookImageDetailActivity.position).getImageId());
    }

    @Test
    public void photosFetchedToTheLastPageAreNotFetchedAgainOnTheNextLaunch() throws Exception {
        open();
        login();
        fetchPhotos();
        settle();
        // Clears only after settling, so the list holds just the requests made after the relaunch.
        server.requests.clear();
        // Launched again in the same process.
        activity = AppHost.launch();
        AppHost.choose(activity, 1);
        AppHost.idleUntil(() -> tab(1) != null);
        settle();
        assertEquals(32, photos().getAdapter().getCount());
        // Showing the request list in the message makes a failure readable.
        assertFalse(server.requests.toString(), server.requests.contains("/graph/me/photos"));
    }

    @Test
    public void photosTabFetchesEveryPageStoresSortsAndOpensTheTappedPhoto() throws Exception {
        open();
        login();
        fetchPhotos();
        assertEquals(32, photos().getCount());
        assertTrue(server.requests.size() > 0);
        // Every fetched photo is stored in the database as well.
        assertEquals(32, FacebookImagesDBMethods.getInstance(activity).getAllImages().size());
        String newest = ((FacebookImage) photos().getAdapter().getItem(0)).getCreateTime();
        String oldest = ((FacebookImage) photos().getAdapter().getItem(31)).getCreateTime();
        // Create times in the form 2014-01-05T00:00:00+0000 with the same offset order correctly
        // as strings; the grid starts with the newest.
        assertTrue(newest.compareTo(oldest) > 0);

        // Sorting flips the grid to oldest first.
        tab(1).findViewById(R.id.sortButton).performClick();
        AppHost.idle();
        assertEquals(oldest, ((FacebookImage) photos().getAdapter().getItem(0)).getCreateTime());

        photos().performItemClick(null, 4, 4);
        FacebookImageDetailActivity detail = AppHost.follow(activity, FacebookImageDetailActivity.class);
        FacebookImage tapped = (FacebookImage) photos().getAdapter().getItem(4);
        assertEquals(tapped.getImageId(), FacebookImageDetailActivity.imagesArray.get(FacebookImageDetailActivity.position).getImageId());
        View shown = LocalMediaTest.currentPage((ViewPager) detail.findViewById(R.id.pager));
        assertEquals(tapped.getLikesText(), ((TextView) shown.findViewById(R.id.likes)).getText().toString());
        // The place label is the place name after "at ".
        assertEquals("at Camera", ((TextView) shown.findViewById(R.id.place)).getText().toString());
        assertTrue(((TextView) shown.findViewById(R.id.author)).getText().length() > 0);
        shown.findViewById(R.id.rotateRight).performClick();
        ViewPager pager = (ViewPager) detail.findViewById(R.id.pager);
        pager.setCurrentItem(5, false);
        AppHost.idle();
        LocalMediaTest.currentPage(pager).findViewById(R.id.rotateLeft).performClick();
        // Page 5 shows only its own −90°, not the +90° given to page 4.
        assertEquals(-90f, LocalMediaTest.currentPage(pager).findViewById(R.id.imageView_detail).getRotation(), 0f);

        settle();
        // With the server stopped, the next start can only show what the database holds.
        server.stop(); // the next start shows what fb_images.db holds
        activity = AppHost.launch();
        AppHost.choose(activity, 1);
        assertEquals(32, photos().getAdapter().getCount());
    }

    @Test
    public void albumsTabShowsCoversAndOpensTheAlbumWithAllItsPhotos() throws Exception {
        open();
        login();
        fetchAlbums();
        FacebookAlbum first = (FacebookAlbum) albums().getAdapter().getItem(0);
        assertEquals("Holidays", first.getAlbumName());
        // The album cover is the URL of an image under the server's images path.
        assertEquals("http://localhost:8765/images/Holidays/beach_1.png", first.getAlbumCoverPath());
        assertEquals(2, FacebookAlbumsDBMethods.getInstance(activity).getAllAlbums().size());

        // Sorting puts Camera first, where Holidays was first before.
        tab(0).findViewById(R.id.sortButton).performClick();
        AppHost.idle();
        assertEquals("Camera", ((FacebookAlbum) albums().getAdapter().getItem(0)).getAlbumName());

        albums().performItemClick(null, 0, 0);
        FacebookAlbumActivity album = AppHost.follow(activity, FacebookAlbumActivity.class);
        assertEquals("Camera", album.getSupportActionBar().getTitle());
        GridView grid = (GridView) album.findViewById(R.id.gridview);
        // The album's photos load asynchronously; the test waits for all 28.
        AppHost.idleUntil(() -> grid.getCount() == 28);

        // Position 27 is the last photo.
        grid.performItemClick(null, 27, 27);
        FacebookAlbumImageDetailActivity detail = AppHost.follow(album, FacebookAlbumImageDetailActivity.class);
        ViewPager pager = (ViewPager) detail.findViewById(R.id.pager);
        assertEquals(27, pager.getCurrentItem());
        LocalMediaTest.currentPage(pager).findViewById(R.id.rotateRight).performClick();
        pager.setCurrentItem(26, false);
        AppHost.idle();
        LocalMediaTest.currentPage(pager).findViewById(R.id.rotateRight).performClick();
        assertEquals(90f, LocalMediaTest.currentPage(pager).findViewById(R.id.imageView_detail).getRotation(), 0f);
    }

    @Test
    public void castSettingsDialogStoresTheFacebookSettings() throws Exception {
        open();
        login();
        tab(1).findViewById(R.id.fbCastSettingsButton).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        SeekBar bar = (SeekBar) dialog.findViewById(R.id.seekBar1);
        // Progress 3 shows as 4 Sec, and the value actually stored below is 7.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 3, true);
        assertEquals("4 Sec", ((TextView) dialog.findViewById(R.id.timerIntervalTV)).getText().toString());
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 7, true);
        ((CheckBox) dialog.findViewById(R.id.loopCB)).setChecked(false);
        ((CheckBox) dialog.findViewById(R.id.photosTypeCB)).setChecked(false);
        ((CheckBox) dialog.findViewById(R.id.metaDataCB)).setChecked(true);
        confirm();

        // Each field is set to the opposite of what the dialog stored, so loadPreferences has to
        // supply every checked value.
        FacebookCastSettings.imageRotationInterval = 4;
        FacebookCastSettings.loopSetting = true;
        FacebookCastSettings.photosSetting = true;
        FacebookCastSettings.metaDataSetting = false;
        FacebookCastSettings.loadPreferences();
        assertEquals(7, FacebookCastSettings.getImageRotationInterval());
        assertFalse(FacebookCastSettings.isLoopSetting());
        assertFalse(FacebookCastSettings.isPhotosSetting());
        assertTrue(FacebookCastSettings.isMetaDataSetting());
    }

    @Test
    public void logoutFromTheMenuClearsTheSessionTablesAndLists() throws Exception {
        open();
        login();
        fetchPhotos();
        fetchAlbums();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_logout));
        confirm();
        AppHost.idle();
        // Logout closes the session, empties both tables, and clears the static photo list and the
        // album grid.
        assertTrue(Session.getActiveSession().isClosed());
        assertFalse(FbLoginData.isUserLoggedIn());
        assertEquals(0, FacebookImagesDBMethods.getInstance(activity).getAllImages().size());
        assertEquals(0, FacebookAlbumsDBMethods.getInstance(activity).getAllAlbums().size());
        assertEquals(0, FacebookImagesFragment.picsArrayList.size());
        assertEquals(0, albums().getAdapter().getCount());
        assertEquals(View.VISIBLE, page().getView().findViewById(R.id.logged_out_view).getVisibility());
    }

    @Test
    public void castingAPhotoSendsItsBigImageWithItsMetadata() throws Exception {
        open();
        login();
        fetchPhotos();
        // With metadata on, the message carries showmeta, likes, place and author.
        FacebookCastSettings.setMetaDataSetting(true);
        AppHost.chooseCastDevice(activity);
        photos().performItemClick(null, 0, 0);
        FacebookImageDetailActivity detail = AppHost.follow(activity, FacebookImageDetailActivity.class);
        LocalMediaTest.currentPage((ViewPager) detail.findViewById(R.id.pager)).findViewById(R.id.castButton).performClick();
        AppHost.idle();
        FacebookImage photo = FacebookImageDetailActivity.imagesArray.get(0);
        JSONObject sent = new JSONObject(StandInReceiver.messages.get(0));
        // The cast URL is the big image path; the parser test shows that this is the first entry
        // of images.
        assertEquals(photo.getBigImagePath(), sent.getString("url"));
        assertEquals("true", sent.getString("showmeta"));
        assertEquals(photo.getLikesText(), sent.getString("likes"));
        assertEquals(photo.getPlaceText(), sent.getString("place"));
        assertEquals(photo.getAuthor(), sent.getString("author"));
        // The receiver side can fetch that URL from the server.
        assertTrue(AppHost.awaitFetch(photo.getBigImagePath()).startsWith("200 "));
        android.app.NotificationManager notifications = (android.app.NotificationManager) activity.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        assertEquals("Casting Facebook Image", shadowOf(shadowOf(notifications).getNotification(0)).getContentTitle());

        // Closes the detail page; the cast button is then found through the grid's root view.
        detail.finish();
        photos().getRootView().findViewById(R.id.fbCastButton).performClick();
        AppHost.idle();
        assertEquals(BaseActivity.CastMode.FACEBOOK_PHOTOS_CASTING, BaseActivity.getCastingMode());
        int count = StandInReceiver.messages.size();
        // Five seconds of main-looper time yield exactly one more message, the next slide, whose
        // URL points to the server's images.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        assertEquals(count + 1, StandInReceiver.messages.size());
        assertTrue(new JSONObject(StandInReceiver.messages.get(count)).getString("url").startsWith("http://localhost:8765/images/"));
    }

    @Test
    public void failedFetchLeavesRefreshAvailable() throws Exception {
        final boolean[] malformed = { true };
        server = new ReplacementServer(AppHost.SAMPLES, RELEASES) {
            @Override
            public Response serve(IHTTPSession session) {
                // While the flag is set, the photos endpoint returns truncated JSON.
                if (malformed[0] && session.getUri().endsWith("/graph/me/photos")) {
                    return newFixedLengthResponse(Response.Status.OK, "application/json", "{\"data\":[");
                }
                return super.serve(session);
            }
        };
        open();
        assertFalse(FacebookImagesFragment.fbImagefetchingInProgress);
        assertFalse(FacebookAlbumsFragment.fbAlbumsBeingFetched);
        // The photo fetch is started by login itself, as no refresh is clicked here.
        login();
        settle();
        assertFalse(FacebookImagesFragment.fbImagefetchingInProgress); // the malformed page ended the fetch
        assertFalse(BaseActivity.progressDialog.isShowing());
        malformed[0] = false;
        // Once the endpoint is fixed, refresh still works and fetches all 32 photos.
        fetchPhotos();
        assertEquals(32, photos().getCount());
    }

    @Test
    public void parsingKeepsWhatIsThereAndDropsWhatLacksIdOrSource() throws Exception {
        // An album with only an id parses to null. With a name it parses, and its like count is
        // the length of likes.data, 2 here.
        assertNull(FaebookUtils.getFacebookAlbumData(new JSONObject("{\"id\":\"a1\"}")));
        FacebookAlbum album = FaebookUtils.getFacebookAlbumData(new JSONObject("{\"id\":\"a1\",\"name\":\"Trip\",\"likes\":{\"data\":[{},{}]}}"));
        assertEquals("Trip", album.getAlbumName());
        assertEquals(2, album.getAlbumLikes());
        // A photo with only an id parses to null. With source and images, the big image is the
        // first images entry, and a missing place or likes becomes an empty string.
        assertNull(FaebookUtils.getFacebookImageData(new JSONObject("{\"id\":\"p1\"}")));
        FacebookImage photo = FaebookUtils.getFacebookImageData(new JSONObject(
                "{\"id\":\"p1\",\"source\":\"s\",\"images\":[{\"source\":\"big\"},{\"source\":\"small\"}]}"));
        assertEquals("big", photo.getBigImagePath());
        assertEquals("", photo.getPlaceText());
        assertEquals("", photo.getLikesText());
    }

    @Test
    public void fetchIntervalsDecideWhenToFetchAgain() {
        long now = System.currentTimeMillis() / 1000;
        // 100 s short of the interval no fetch is due; at exactly the interval one is, so the
        // bound is inclusive. A last album fetch at 0 is always due.
        FbLoginData.setLastTimePhotosFetched(now - FbLoginData.fetchPhotoAfter + 100);
        assertFalse(FbLoginData.needToFetchFacebookImagesData());
        FbLoginData.setLastTimePhotosFetched(now - FbLoginData.fetchPhotoAfter);
        assertTrue(FbLoginData.needToFetchFacebookImagesData());
        FbLoginData.setLastTimeAlbumsFetched(0);
        assertTrue(FbLoginData.needToFetchFacebookAlbumsData());
    }

    @Test
    public void photoWithTagsAndNoPlaceKeepsItsTagsInTheDatabase() throws Exception {
        AppHost.newProcess();
        FacebookImagesDBMethods db = FacebookImagesDBMethods.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
        // The place is null and the tags are a JSON object; the tag name must survive storing and
        // reading back.
        db.insertImage(new FacebookImage("p1", "s", "t", "b", "Me", "1", null, new JSONObject("{\"data\":[{\"name\":\"Ann\"}]}"), 0, "2014-01-05T00:00:00+0000"));
        assertEquals("Ann", db.getAllImages().get(0).getImageTagsJson().getJSONArray("data").getJSONObject(0).getString("name"));
    }

    @Test
    public void albumsRoundTripTheDatabaseWithTheirPlaceAndSortByUpdateTime() throws Exception {
        AppHost.newProcess();
        // Old has the later first date and New the earlier one, but New has the later last date.
        // New sorting first therefore shows the order uses the last date.
        FacebookAlbum older = new FacebookAlbum("a1", "Old", "", "2014-01-05T00:00:00+0000", new JSONObject("{\"name\":\"Rome\"}"), 0, "Me", "1", "", "", 1, "2014-01-06T00:00:00+0000");
        FacebookAlbum newer = new FacebookAlbum("a2", "New", "", "2014-01-01T00:00:00+0000", null, 0, "Me", "1", "", "", 1, "2014-01-09T00:00:00+0000");
        FacebookAlbumsDBMethods db = FacebookAlbumsDBMethods.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
        db.insertAlbum(older);
        db.insertAlbum(newer);
        List<FacebookAlbum> stored = db.getAllAlbums();
        assertEquals(2, stored.size());
        // The database returns rows in no fixed order, so the album is found by id.
        FacebookAlbum rome = stored.get(0).getAlbumId().equals("a1") ? stored.get(0) : stored.get(1);
        assertEquals("Rome", rome.getImagePlaceJson().getString("name"));

        java.util.Collections.sort(stored);
        assertEquals("New", stored.get(0).getAlbumName());
        // With newest-first turned off, the same list sorts Old first.
        FacebookCastSettings.setNewestAlbumsFirst(false);
        java.util.Collections.sort(stored);
        assertEquals("Old", stored.get(0).getAlbumName());
    }
}

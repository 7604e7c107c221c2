package com.fenrirel.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.standin.MediaStoreStandIn;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.MediaRouteActionProvider;
import android.support.v7.media.MediaRouter;
import android.support.v7.view.menu.MenuBuilder;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrirel.android.dropbox.DropBoxFileCastSettings;
import com.fenrirel.android.dropbox.DropboxFragment;
import com.fenrirel.android.facebook.FacebookCastSettings;
import com.fenrirel.android.facebook.FacebookFragment;
import com.fenrirel.android.facebook.FbLoginData;
import com.fenrirel.android.facebook.Images.FacebookImagesDBMethods;
import com.fenrirel.android.facebook.Images.FacebookImagesFragment;
import com.fenrirel.android.facebook.albums.FacebookAlbumsDBMethods;
import com.fenrirel.android.facebook.albums.FacebookAlbumsFragment;
import com.fenrirel.android.localfiles.LocalFileCastSettings;
import com.fenrirel.android.localfiles.LocalFilesFragment;
import com.facebook.Session;
import com.google.android.gms.cast.StandInReceiver;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The host's part for tests and the start example: pictures on the emulated storage, the media
 * store stand-in, and the app launched from its manifest as Android launches it.
 */
public final class AppHost {

    /**
     * A relative path, so tests must run from the directory that holds stubs.
     */
    public static final File SAMPLES = new File("stubs/samples");

    private AppHost() {
    }

    /** Copies stubs/samples/<folder>/* under <external storage>/<under>/<folder>/, oldest first. */
    public static File putSamplePictures(String under) throws Exception {
        // Under Robolectric this is the emulated external storage directory.
        File root = new File(Environment.getExternalStorageDirectory(), under);
        // Starts 1000 s in the past and adds 2 s per picture, so copy order is age order. Example:
        // three pictures get now minus 998, 996 and 994 s.
        long time = System.currentTimeMillis() - 1000000;
        for (File folder : sorted(SAMPLES.listFiles())) {
            for (File picture : sorted(folder.listFiles())) {
                File copy = new File(root, folder.getName() + "/" + picture.getName());
                copy.getParentFile().mkdirs();
                // Files.copy throws when the target already exists, so this expects a storage tree
                // with no earlier copies.
                Files.copy(picture.toPath(), copy.toPath());
                copy.setLastModified(time += 2000);
            }
        }
        return root;
    }

    private static File[] sorted(File[] files) {
        // listFiles gives no fixed order, so sorting by path makes the copy order, and with it the
        // modification times, the same on every machine. A missing folder makes listFiles return
        // null, and the sort then throws.
        Arrays.sort(files);
        return files;
    }

    public static void registerMediaStore() {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
    }

    /**
     * appcompat's TintResources is built with the Resources constructor that loads drawable
     * classes through the system class loader. On a phone that loader holds the framework; under
     * Robolectric it holds the uninstrumented android-all jar, so a ProgressBar's framework
     * drawable fails to load. Each activity's resources get the app's class loader instead.
     */
    private static final Application.ActivityLifecycleCallbacks HOST_CLASS_LOADER = new Application.ActivityLifecycleCallbacks() {
        public void onActivityCreated(Activity activity, Bundle state) {
            ReflectionHelpers.setField(activity.getResources(), "mClassLoader", activity.getClassLoader());
            // The inflater is cleared after the loader is swapped, so one made with the old loader
            // isn't kept.
            ReflectionHelpers.setField(activity.getResources(), "mDrawableInflater", null);
        }

        // The remaining callbacks have nothing to do.
        public void onActivityStarted(Activity activity) {
        }

        public void onActivityResumed(Activity activity) {
        }

        public void onActivityPaused(Activity activity) {
        }

        public void onActivityStopped(Activity activity) {
        }

        public void onActivitySaveInstanceState(Activity activity, Bundle state) {
        }

        public void onActivityDestroyed(Activity activity) {
        }
    };

    /** Puts back the app's process-wide state, as a new process would have it. */
    public static void newProcess() {
        // Removing before adding keeps the callback registered exactly once, however many launches
        // a test makes.
        RuntimeEnvironment.getApplication().unregisterActivityLifecycleCallbacks(HOST_CLASS_LOADER);
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(HOST_CLASS_LOADER);
        // Set by reflection because it can't be assigned directly from here.
        ReflectionHelpers.setStaticField(ImageCastActivity.class, "fragmentPosition", 0);
        ImageCastActivity.latestUpdate = null;
        ImageCastActivity.backPresed = false;
        BaseActivity.castMode = BaseActivity.CastMode.NOT_CASTING;
        BaseActivity.playing = false;
        BaseActivity.mSelectedDevice = null;
        BaseActivity.mApiClient = null;
        BaseActivity.mHelloWorldChannel = null;
        BaseActivity.mApplicationStarted = false;
        BaseActivity.imagesCastedInCurrentSession = 0;
        BaseActivity.missedShowingRatingDialog = false;
        BaseActivity.mMediaRouter = null;
        // Clearing the router singleton means the next launch gets a new router rather than the
        // one an earlier test made.
        ReflectionHelpers.setStaticField(MediaRouter.class, "sInstance", null);
        ReflectionHelpers.setField(StandInReceiver.get(), "mRunningApplication", null);
        StandInReceiver.messages.clear();
        StandInReceiver.fetches.clear();
        LocalFilesFragment.fragmentPos = 0;
        LocalFilesFragment.imagesArray.clear();
        LocalFilesFragment.bucketArray.clear();
        LocalFilesFragment.BucketNameMap.clear();
        DropboxFragment.imagesArray.clear();
        DropboxFragment.bucketArray.clear();
        DropboxFragment.BucketNameMap.clear();
        LocalFileCastSettings.newestImagesFirst = true;
        LocalFileCastSettings.loopSetting = true;
        LocalFileCastSettings.imageRotationInterval = 4;
        DropBoxFileCastSettings.loopSetting = true;
        DropBoxFileCastSettings.imageRotationInterval = 4;
        FacebookCastSettings.loopSetting = true;
        FacebookCastSettings.photosSetting = true;
        FacebookCastSettings.metaDataSetting = false;
        FacebookCastSettings.imageRotationInterval = 4;
        FacebookCastSettings.newestImagesFirst = true;
        FacebookCastSettings.newestAlbumsFirst = true;
        // No Facebook session carries into the next launch.
        Session.setActiveSession(null);
        FacebookFragment.accessToken = null;
        FacebookFragment.fragmentPos = 0;
        FacebookFragment.logoutPending = false;
        FacebookFragment.loginRequestPending = false;
        FbLoginData.userLoggedIn = false;
        FbLoginData.lastTimePhotosFetched = 0;
        FbLoginData.lastTimeAlbumsFetched = 0;
        FacebookImagesFragment.picsArrayList.clear();
        FacebookImagesFragment.picsMap.clear();
        FacebookImagesFragment.fbImagesFetched = false;
        FacebookImagesFragment.fbImagefetchingInProgress = false;
        FacebookAlbumsFragment.albumArrayList.clear();
        FacebookAlbumsFragment.fbAlbumsFetched = false;
        FacebookAlbumsFragment.fbAlbumsBeingFetched = false;
        // Dropping the database singletons makes the next use open them again.
        ReflectionHelpers.setStaticField(FacebookImagesDBMethods.class, "imagesDBInstance", null);
        ReflectionHelpers.setStaticField(FacebookAlbumsDBMethods.class, "imagesDBInstance", null);
    }

    /** The phone's Wi-Fi address, which the app gives the TV for its own server: here, this machine. */
    public static void wifiOnThisMachine() throws Exception {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        // Loopback stands in for the Wi-Fi address, so the URLs the app hands the TV point at its
        // server on this machine.
        shadowOf(info).setInetAddress(InetAddress.getLoopbackAddress());
        shadowOf(wifi).setConnectionInfo(info);
    }

    /** Chooses the stand-in Chromecast with the action bar's cast button, as a user does. */
    public static void chooseCastDevice(Activity activity) {
        Menu menu = new MenuBuilder(activity);
        // Fills a bare MenuBuilder with the activity's menu to reach the cast item without drawing
        // an action bar.
        activity.onCreateOptionsMenu(menu);
        MediaRouteActionProvider provider = (MediaRouteActionProvider) MenuItemCompat.getActionProvider(menu.findItem(R.id.media_route_menu_item));
        // Clicking the route button opens the device chooser, and its first item is picked.
        provider.onCreateActionView().performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Lets the connection callbacks queued on the main looper run before returning.
        idle();
    }

    /** Waits until the stand-in TV has fetched url, and gives its "status bytes url" line. */
    public static String awaitFetch(String url) throws InterruptedException {
        // 400 tries 10 ms apart, so about 4 s before giving up.
        for (int i = 0; i < 400; i++) {
            // Reads under the list's lock, so a writer holding the same lock can't change it
            // mid-loop.
            synchronized (StandInReceiver.fetches) {
                for (String line : StandInReceiver.fetches) {
                    // The leading space ties the match to the whole last field, so a longer url
                    // that merely ends with url doesn't match.
                    if (line.endsWith(" " + url)) {
                        return line;
                    }
                }
            }
            Thread.sleep(10);
        }
        // The message lists every fetch seen, to show what was asked for instead.
        throw new AssertionError("the TV fetched " + StandInReceiver.fetches);
    }

    /** The launched screen, to take it through its lifecycle as Android does. */
    public static ActivityController<? extends Activity> launched;

    @SuppressWarnings("unchecked")
    public static <A extends Activity> A launch() throws Exception {
        // Every launch starts from the state a new process would have.
        newProcess();
        Context context = RuntimeEnvironment.getApplication();
        // The test starts whatever activity the manifest marks as launcher, not a class named
        // here.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<A> launcher = (Class<A>) Class.forName(intent.getComponent().getClassName());
        // setup takes the activity through create, start, post-create, resume and visible. It is
        // kept in launched so a test can pause or destroy it later.
        launched = Robolectric.buildActivity(launcher, intent).setup();
        idle();
        return (A) launched.get();
    }

    /** Chooses a page in the drawer. */
    public static void choose(Activity activity, int position) {
        ListView drawer = (ListView) activity.findViewById(R.id.list_slidermenu);
        // getChildAt counts only the rows on screen, so position must be visible. The id is passed
        // equal to the position.
        drawer.performItemClick(drawer.getChildAt(position), position, position);
        idle();
    }

    /** Builds the screen that activity started last, as Android would. */
    public static <A extends Activity> A follow(Activity activity, Class<A> screen) {
        // Takes the next queued start intent off the shadow's queue, so two follow calls see two
        // separate starts.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Fails when a different screen was started, rather than building the wrong one.
        if (!screen.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent);
        }
        // Built with the very intent that was started, so its extras reach the new screen.
        A next = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return next;
    }

    /** Runs the main looper until it is idle. */
    public static void idle() {
        // Runs only what is due now; messages posted for later stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper while background work (AsyncTasks, requests) finishes, until done; the
     * clock moves on as it waits.
     */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 25 ms, so about 5 s. idleFor moves the looper's clock so delayed
        // posts run, and the real sleep gives background threads time to post their results.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
        // One last idle runs whatever the final round posted before done is checked again.
        idle();
        if (!done.getAsBoolean()) {
            throw new AssertionError("timed out waiting for the app");
        }
    }

    /** The texts of the visible text views under view, in screen order. */
    public static void texts(View view, List<String> out) {
        // A view that is INVISIBLE or GONE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out. The walk is depth first: a view comes before its children, and
        // the children follow in index order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }
}

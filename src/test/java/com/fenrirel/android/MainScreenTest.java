/*
 * Robolectric tests for the main screen's navigation and menus: the drawer toggle and page choice,
 * action bar menu items, the share dialog and its target order, the feedback page, the What's New
 * page and the back-key exit. Pages are switched with AppHost.choose by drawer position. Menus are
 * built by hand through menu(), because the tests call the activity's menu callbacks directly. The
 * What's New tests start a ReplacementServer over a temporary releases JSON file, and stopServer
 * stops it after each test.
 */
package com.fenrirel.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrirel.android.dropbox.DropboxFragment;
import com.fenrirel.android.facebook.FbLoginData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import replacement.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private ImageCastActivity activity;
    /**
     * Set only by openWhatsNew; tests that never open What's New leave it null, which stopServer
     * checks.
     */
    private ReplacementServer server;

    @Before
    public void start() throws Exception {
        AppHost.registerMediaStore();
        activity = AppHost.launch();
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    private void choose(int position) {
        AppHost.choose(activity, position);
    }

    /** The action bar's menu, as appcompat builds it. */
    private Menu menu() {
        // Built fresh on every call and passed through both callbacks, so item visibility reflects
        // current state, such as the login flag.
        Menu menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        return menu;
    }

    @Test
    public void homeTogglesTheDrawerAndChoosingAPageShowsIt() throws Exception {
        DrawerLayout drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        View drawer = activity.findViewById(R.id.list_slidermenu);
        // Robolectric draws no frames: computeScroll() is the drawing that moves the drawer.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        AppHost.idleUntil(() -> { drawerLayout.computeScroll(); return drawerLayout.isDrawerOpen(drawer); });
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        AppHost.idleUntil(() -> { drawerLayout.computeScroll(); return !drawerLayout.isDrawerVisible(drawer); });

        // Position 2 is the third drawer entry; choosing it must also leave the drawer closed.
        choose(2);
        assertEquals("Dropbox", activity.getSupportActionBar().getTitle());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof DropboxFragment);
        assertFalse(drawerLayout.isDrawerOpen(drawer));
    }

    @Test
    public void homeIndicatorIsTheDrawerIcon() {
        Toolbar bar = (Toolbar) activity.findViewById(R.id.action_bar);
        assertEquals(R.drawable.ic_drawer, shadowOf(bar.getNavigationIcon()).getCreatedFromResId());
    }

    @Test
    public void facebookMenuCarriesLogoutOnlyWhileLoggedIn() throws Exception {
        // Position 1 is the page whose menu holds the logout item, hidden until the login flag is
        // set.
        choose(1);
        assertFalse(menu().findItem(R.id.action_logout).isVisible());

        FbLoginData.setActivity(activity);
        FbLoginData.setUserLoggedIn(true);
        assertTrue(menu().findItem(R.id.action_logout).isVisible());
        // Login state is static, so it is reset to keep later tests logged out.
        FbLoginData.setUserLoggedIn(false);
    }

    @Test
    public void rateOpensTheStoreListing() {
        activity.onOptionsItemSelected(menu().findItem(R.id.rate_menu_item));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("market://details?id=com.fenrirel.android", started.getDataString());
    }

    /**
     * Registers one activity per package that answers a text/plain send intent, labelled with the
     * package name, so the share dialog finds it through the package manager.
     */
    private static void addShareTarget(String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Share";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        info.nonLocalizedLabel = packageName;
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(send, info);
    }

    @Test
    public void shareDialogShowsItsTitleListsPreferredMessengersFirstAndSendsTheText() {
        // Registered in an order unlike the expected one, so only the dialog's reordering can put
        // the two preferred messengers first.
        for (String p : new String[] { "org.example.notes", "com.skype.raider", "com.whatsapp", "com.google.android.gm" }) {
            addShareTarget(p);
        }
        activity.onOptionsItemSelected(menu().findItem(R.id.share_menu_item));
        AppHost.idle();
        TextView title = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.title);
        assertEquals("Share Cast It", title.getText().toString());
        assertTrue(title.isShown());
        ListView targets = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.shareAppListView);
        List<String> order = new ArrayList<String>();
        for (int i = 0; i < targets.getAdapter().getCount(); i++) {
            order.add(((ResolveInfo) targets.getAdapter().getItem(i)).activityInfo.packageName);
        }
        assertEquals(Arrays.asList("com.whatsapp", "com.google.android.gm", "com.skype.raider", "org.example.notes"), order);

        // Position 1 is the second listed target, so the send intent is addressed to that package
        // and the dialog closes.
        targets.performItemClick(null, 1, 1);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.google.android.gm", sent.getPackage());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("Cast It"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void reorganizeListKeepsOneTargetPerPackage() {
        List<ResolveInfo> list = new ArrayList<ResolveInfo>();
        // The duplicated package sits at indexes 0 and 2; three entries survive, the kept copy is
        // the same object as index 2, the later one, and the messenger moves to the front.
        for (String p : new String[] { "com.twitter.android", "org.example.a", "com.twitter.android", "com.whatsapp" }) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = p;
            list.add(info);
        }
        List<ResolveInfo> ordered = activity.ReorganizeList(list);
        assertEquals(3, ordered.size());
        assertEquals("com.whatsapp", ordered.get(0).activityInfo.packageName);
        assertEquals("com.twitter.android", ordered.get(1).activityInfo.packageName);
        assertEquals(list.get(2), ordered.get(1));
    }

    @Test
    public void feedbackPageRatesAndSendsMail() {
        choose(3);
        ((Button) activity.findViewById(R.id.rateButton)).performClick();
        assertEquals("market://details?id=com.fenrirel.android", shadowOf(activity).getNextStartedActivity().getDataString());

        ((Button) activity.findViewById(R.id.sendButton)).performClick();
        // The send button wraps a mailto SENDTO intent in a chooser titled for feedback.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Send Feedback...", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("support@mail.example", mail.getData().getSchemeSpecificPart());
        assertEquals("Feedback for Cast It", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    /**
     * Writes the release JSON as UTF-8 to a temporary file, starts ReplacementServer with it and
     * the sample folder, opens drawer position 4 and waits until the progress dialog is hidden, so
     * the fetch has finished.
     */
    private void openWhatsNew(String releases) throws Exception {
        File data = File.createTempFile("releases", ".json");
        java.nio.file.Files.write(data.toPath(), releases.getBytes("UTF-8"));
        server = new ReplacementServer(AppHost.SAMPLES, data);
        server.start();
        choose(4);
        AppHost.idleUntil(() -> !BaseActivity.progressDialog.isShowing());
    }

    @Test
    public void whatsNewOffersTheUpgradeWhenTheServerHasANewerVersion() throws Exception {
        // Code 1 is reported up to date below, so code 2 counts as newer: the upgrade title shows,
        // and the list has one row per whats_new entry, two here.
        openWhatsNew("{\"current_version_code\":2,\"whats_new\":[\"One\",\"Two\"]}");
        assertEquals("A new and latest version of the app is Available.", ((TextView) activity.findViewById(R.id.title)).getText());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.upgradeButton).getVisibility());
        assertEquals(2, ((ListView) activity.findViewById(R.id.listview)).getAdapter().getCount());
        activity.findViewById(R.id.upgradeButton).performClick();
        assertEquals("market://details?id=com.fenrirel.android", shadowOf(activity).getNextStartedActivity().getDataString());

        // Leaving and returning must reuse the first answer: the server still sees one request,
        // and the upgrade button stays.
        choose(0);
        choose(4);
        assertEquals(1, server.requests.size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.upgradeButton).getVisibility());
    }

    @Test
    public void whatsNewSaysUpToDateForTheSameVersion() throws Exception {
        openWhatsNew("{\"current_version_code\":1,\"whats_new\":[\"One\"]}");
        assertEquals("Congratulations you are upto date. ", ((TextView) activity.findViewById(R.id.title)).getText());
        assertEquals(View.GONE, activity.findViewById(R.id.upgradeButton).getVisibility());
        assertEquals(1, ((ListView) activity.findViewById(R.id.listview)).getAdapter().getCount());
    }

    @Test
    public void whatsNewErrorAnswerShowsTheFailureToast() throws Exception {
        // An answer with only an error field is treated as a failure and leaves latestUpdate null.
        openWhatsNew("{\"error\":\"maintenance\"}");
        assertEquals("Failed to get Info from Web. Plese try again.", ShadowToast.getTextOfLatestToast());
        assertNull(ImageCastActivity.latestUpdate);
    }

    @Test
    public void whatsNewWithoutServerShowsTheFailureToast() throws Exception {
        // With no server started the fetch fails, and the same toast shows.
        choose(4);
        AppHost.idleUntil(() -> !BaseActivity.progressDialog.isShowing());
        assertEquals("Failed to get Info from Web. Plese try again.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backFirstWarnsThenMovesTheTaskBack() {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first Back is consumed and only warns; the second moves the task to the back.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("Press Back Again to Exit the App", ShadowToast.getTextOfLatestToast());
        assertFalse(shadowOf(activity).isTaskMovedToBack());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }
}

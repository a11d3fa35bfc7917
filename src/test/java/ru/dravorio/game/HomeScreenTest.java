/*
 * Drives the home screen end to end under Robolectric. Each test starts the app from its launcher
 * intent and follows the splash screen's started intent into MainActivity. It then taps rows, menu
 * items, dialog buttons and the back key, and checks the views, started intents, fragments, toasts
 * and preferences that result. Time moves only through run, and openCategory and waitUntilIdle
 * build on it by polling for the "please wait" dialog. freshProcess clears the app's static
 * singletons around every test, so each launch starts as in a new process.
 */
package ru.dravorio.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vorlonsoft.android.rate.AppRate;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.MobileAds;
import com.yandex.mobile.ads.interstitial.InterstitialAd;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ru.dravorio.game.categorylist.GridViewActivity;
import ru.dravorio.game.ui.activities.PuzzlePlayActivity;
import ru.dravorio.game.ui.components.dialogs.PuzzleConfigDialog;
import ru.dravorio.game.utils.model.PuzzleListDatabase;

/**
 * The home screen's jobs, each run from the launcher the way AppStart starts the app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeScreenTest {

    /**
     * The Robolectric application, used by launch, by prefs and by the tests that write preference
     * files directly before launching.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Running it both before and after each test gives a clean start even if an earlier test class
     * left state behind, and leaves none for the next one.
     */
    @Before
    @After
    public void freshProcess() throws Exception {
        // The app's singletons outlive a test in Robolectric's shared class loader (also for the
        // tests that run after these).
        PuzzleListDatabase.sharedInstance = null;
        AdLoading.Instance = null;
        Apps.path = "";
        // AppRate keeps its singleton in a private static field, so reflection is the only way
        // shown here to reset it.
        Field rate = AppRate.class.getDeclaredField("sInstance");
        rate.setAccessible(true);
        rate.set(null, null);
    }

    @Test
    public void categoryListShowsEighteenThemesAndOpensOne() throws Exception {
        MainActivity home = launch();
        RecyclerView list = home.findViewById(R.id.theme_list);
        // The adapter count is checked because a RecyclerView may lay out only the rows that fit
        // on screen; the rows tapped below are the first two, which are laid out.
        assertEquals(18, list.getAdapter().getItemCount());
        View offline = list.getChildAt(0);
        assertEquals(home.getString(R.string.offline1), ((TextView) offline.findViewById(R.id.themeName)).getText());
        assertTrue(((ImageView) offline.findViewById(R.id.themeImage)).getDrawable() instanceof BitmapDrawable);

        // Row 1 is the animals theme, as the toolbar title confirms; opening it shows the category
        // container in place of the tabs.
        list.getChildAt(1).performClick();
        run(300);
        assertEquals(View.VISIBLE, home.findViewById(R.id.container).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.tabs).getVisibility());
        assertEquals(home.getString(R.string.animals), ((android.widget.Toolbar) home.findViewById(R.id.toolbar)).getTitle());

        // The kept list fragment gets a new view, as on its return from the back stack.
        androidx.fragment.app.Fragment themes = home.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");
        // "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives its page
        // fragments, so this finds the page at position 0.
        home.getSupportFragmentManager().beginTransaction().detach(themes).commitNowAllowingStateLoss();
        home.getSupportFragmentManager().beginTransaction().attach(themes).commitNowAllowingStateLoss();
        // A new RecyclerView must be built, and its adapter must again hold all 18 themes.
        assertNotEquals(list, home.findViewById(R.id.theme_list));
        assertEquals(18, ((RecyclerView) home.findViewById(R.id.theme_list)).getAdapter().getItemCount());
    }

    @Test
    public void offlineGridTapSavesItemAndStartsPlayAfterTheAd() throws Exception {
        MainActivity home = launch();
        RecyclerView grid = openCategory(home, 0);
        // Row 0 is the offline category, whose grid has one cell per entry of Apps.getArray().
        assertEquals(Apps.getArray().length, grid.getAdapter().getItemCount());

        grid.getChildAt(0).findViewById(R.id.gridImage).performClick();
        run(300);
        // Tapping a cell must store exactly one item under this key in the puzzle database before
        // the setup dialog opens.
        assertEquals(1, PuzzleListDatabase.instance(home).getArrayList("82CCB2D9-4828-4D33-AB2A-589EA39C2F4B").size());
        PuzzleConfigDialog setup = (PuzzleConfigDialog) ShadowDialog.getLatestDialog();
        assertTrue(setup.isShowing());

        // The 2 s wait runs before the start button is tapped. After the tap, play starts within 1
        // s and the home screen finishes.
        run(2000);
        setup.findViewById(R.id.btnStartNow).performClick();
        run(1000);
        Intent play = shadowOf(home).getNextStartedActivity();
        assertEquals(PuzzlePlayActivity.class.getName(), play.getComponent().getClassName());
        // The puzzleItem extra is a string that must name the offline source.
        assertTrue(play.getStringExtra("puzzleItem").contains("offline"));
        assertTrue(home.isFinishing());
    }

    @Test
    public void remoteCategoryWithoutItsSourcesShowsError() throws Exception {
        MainActivity home = launch();
        RecyclerView grid = openCategory(home, 2);
        // With no adapter set the grid stays empty, a toast reports the failure, and the home
        // screen stays open.
        assertNull(grid.getAdapter());
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
    }

    @Test
    public void remoteCategoryShowsBundledPageAndAsksForNextAtTheEnd() throws Exception {
        MainActivity home = launch();
        RecyclerView grid = openCategory(home, 1);
        int firstPage = grid.getAdapter().getItemCount();
        assertTrue(firstPage > 0);

        // Scrolling far past the content height reaches the last cell, which must show the wait
        // dialog. Once the dialog clears, the item count must still equal the first page.
        grid.scrollBy(0, 100000);
        assertTrue(busy(home));
        waitUntilIdle(home);
        assertEquals(firstPage, grid.getAdapter().getItemCount());
    }

    @Test
    public void backClosesTheGridThenTwoPressesExit() throws Exception {
        MainActivity home = launch();
        openCategory(home, 0);
        // The toolbar's up arrow has the id android.R.id.home; tapping it must close the grid and
        // bring the tabs back.
        shadowOf(home).clickMenuItem(android.R.id.home);
        run(300);
        assertEquals(View.VISIBLE, home.findViewById(R.id.tabs).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.container).getVisibility());

        openCategory(home, 0);
        // The back key closes the grid too, and the GENER fragment must be gone afterwards.
        back(home);
        assertEquals(View.VISIBLE, home.findViewById(R.id.viewpager).getVisibility());
        assertNull(home.getSupportFragmentManager().findFragmentByTag("GENER"));
        assertFalse(home.isFinishing());

        // On the bare home screen the first back press only shows the "press again" toast, and the
        // second one finishes the activity.
        back(home);
        assertEquals(home.getString(R.string.info_press_again_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        back(home);
        assertTrue(home.isFinishing());
    }

    @Test
    public void optionsMenuItemsDoTheirJobs() throws Exception {
        MainActivity home = launch();
        PuzzleApplication.getInstance().getDataUtil().setAcceptedPrivacyPolicy(true);

        shadowOf(home).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Share wraps the real intent in a chooser, and the inner text must contain the store page
        // for this package.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=ru.dravorio.game"));

        shadowOf(home).clickMenuItem(R.id.action_visit_rate);
        // Rating stores the "rate" flag in the default preferences and starts an intent with a
        // market: URI.
        assertTrue(prefs().getBoolean("rate", false));
        assertEquals("market", shadowOf(home).getNextStartedActivity().getData().getScheme());

        shadowOf(home).clickMenuItem(R.id.changes);
        // The changes dialog is held in home.dialog; its close button must dismiss it.
        assertEquals(home.getString(R.string.chagdata), ((TextView) home.dialog.findViewById(R.id.textViewopisa_new)).getText());
        home.dialog.findViewById(R.id.buttonclose).performClick();
        assertFalse(home.dialog.isShowing());

        shadowOf(home).clickMenuItem(R.id.sinhronis);
        run(300);
        // Sync and privacy open as fragments found by the tags "fragmetsync" and "fragmetprivacy",
        // after a 300 ms wait for the transaction to run.
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("fragmetsync"));

        shadowOf(home).clickMenuItem(R.id.action_visit_website);
        run(300);
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("fragmetprivacy"));
    }

    @Test
    public void privacyDialogAsksUntilAnsweredAndAcceptSetsConsents() throws Exception {
        MainActivity home = launch();
        // On a first launch the privacy fragment is already present with its dialog showing the
        // bundled asset page.
        View dialog = privacy(home).getDialog().getWindow().getDecorView();
        assertEquals("file:///android_asset/privacy.html", shadowOf((WebView) dialog.findViewById(R.id.web_view)).getLastLoadedUrl());
        // btn_decide answers without accepting: it sets isAdd while the policy stays unaccepted.
        dialog.findViewById(R.id.btn_decide).performClick();
        run(300);
        DataUtil data = PuzzleApplication.getInstance().getDataUtil();
        assertTrue(data.isAdd());
        assertFalse(data.isAcceptedPrivacyPolicy());

        home.finish();
        home = launch();
        // Once an answer is given, the next launch does not add the fragment, though the menu can
        // still open it.
        assertNull(privacy(home));
        shadowOf(home).clickMenuItem(R.id.action_visit_website);
        run(300);
        // Consent must not be TRUE before accept is tapped. Accept then sets both the stored flag
        // and the MobileAds consent.
        assertNotEquals(Boolean.TRUE, MobileAds.getUserConsent());
        privacy(home).getDialog().findViewById(R.id.btn_accept).performClick();
        run(300);
        assertTrue(data.isAcceptedPrivacyPolicy());
        assertEquals(Boolean.TRUE, MobileAds.getUserConsent());
    }

    @Test
    public void webPageDialogShowsItsTitleAndPage() throws Exception {
        MainActivity home = launch();
        // goToUrl shows a dialog with the given title in textView2 and the address in its webview,
        // and its button dismisses it.
        home.goToUrl("Policy", "file:///android_asset/privacy.html");
        run(300);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("Policy", ((TextView) dialog.findViewById(R.id.textView2)).getText());
        assertEquals("file:///android_asset/privacy.html", shadowOf((WebView) dialog.findViewById(R.id.webview)).getLastLoadedUrl());
        dialog.findViewById(R.id.button).performClick();
        run(300);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void ratePromptAfterADayAndTwoLaunchesOpensTheStore() throws Exception {
        PuzzleApplication.getInstance().getDataUtil().setAcceptedPrivacyPolicy(true);
        launch().finish();
        // This backdates the AppRate install date by 2 * 24 * 3600 * 1000 = 172,800,000 ms, two
        // days. The L keeps the product in long arithmetic. The launch just above counts as the
        // first of the two launches.
        app.getSharedPreferences("androidrate_pref_file", 0).edit()
                .putLong("androidrate_install_date", System.currentTimeMillis() - 2 * 24 * 3600 * 1000L).commit();
        MainActivity home = launch();
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        // The positive button must act like the rate menu item: it sets the "rate" flag and starts
        // a market: intent.
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run(100);
        assertTrue(prefs().getBoolean("rate", false));
        assertEquals("market", shadowOf(home).getNextStartedActivity().getData().getScheme());
    }

    @Test
    public void oldSyncSettingsMoveIntoDefaultPreferences() throws Exception {
        // Values written to the TEMPPREF file before launch must reappear in the default
        // preferences with the same types, and the old file must end up empty.
        SharedPreferences old = app.getSharedPreferences("TEMPPREF", 0);
        old.edit().putString("directorio", "/sdcard/Puzzles").putBoolean("sync_auto_wifi", true)
                .putLong("sync_auto_interval", 7200000L).commit();
        launch();
        assertEquals("/sdcard/Puzzles", prefs().getString("directorio", ""));
        assertTrue(prefs().getBoolean("sync_auto_wifi", false));
        assertEquals(7200000L, prefs().getLong("sync_auto_interval", 0));
        assertTrue(old.getAll().isEmpty());
    }

    @Test
    public void bannerAndInterstitialLoadAtStart() throws Exception {
        MainActivity home = launch();
        assertTrue(((BannerAdView) home.findViewById(R.id.adView)).isLoaded());
        boolean[] ran = new boolean[1];
        // open defers its callback: the callback has not run when open returns, and it runs within
        // the next 300 ms of looper time.
        AdLoading.getInstance().open(() -> ran[0] = true);
        assertFalse(ran[0]);
        run(300);
        assertTrue(ran[0]);

        // Back home from a game, the preloaded interstitial is shown.
        Field ad = AdLoading.class.getDeclaredField("mInterstitialAd");
        // mInterstitialAd is private, so it is read by reflection. It must be loaded after start
        // and report not loaded once a MainActivity is created with showInterstitialAd set.
        ad.setAccessible(true);
        assertTrue(((InterstitialAd) ad.get(AdLoading.getInstance())).isLoaded());
        // Only create() is run, so onCreate alone must act on the extra.
        Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("showInterstitialAd", true)).create();
        assertFalse(((InterstitialAd) ad.get(AdLoading.getInstance())).isLoaded());
    }

    private static PrivacyPolicyFragment privacy(MainActivity home) {
        // Returns null when the fragment manager holds no fragment with the privacy tag.
        return (PrivacyPolicyFragment) home.getSupportFragmentManager().findFragmentByTag("fragmetprivacy");
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    /** Taps the category row and waits for its grid. */
    private RecyclerView openCategory(MainActivity home, int row) throws Exception {
        RecyclerView list = home.findViewById(R.id.theme_list);
        // The 300 ms wait runs the tap's fragment transaction, and waitUntilIdle covers the
        // category's search. The GENER fragment hosts the grid, and detail_gird is its
        // RecyclerView.
        list.getChildAt(row).performClick();
        run(300);
        waitUntilIdle(home);
        GridViewActivity grid = (GridViewActivity) home.getSupportFragmentManager().findFragmentByTag("GENER");
        return grid.getView().findViewById(R.id.detail_gird);
    }

    /** True while the home screen's "please wait" dialog shows. */
    private static boolean busy(MainActivity home) {
        // contentEquals compares the string resource with the CharSequence from the TextView.
        // Dialogs without tv_message are skipped before the cast.
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()
                && d.findViewById(R.id.tv_message) != null
                && home.getString(R.string.please_wait).contentEquals(((TextView) d.findViewById(R.id.tv_message)).getText()));
    }

    /** Runs the app until its searches are done (at most 30 s, as they may go to the network). */
    private static void waitUntilIdle(MainActivity home) throws Exception {
        // Each run(500) sleeps 10 times for 10 ms, so 300 tries take about 30 s of real time and
        // 150 s of looper time. The final assert fails the test if the dialog is still showing.
        for (int i = 0; i < 300 && busy(home); i++) {
            run(500);
        }
        assertFalse(busy(home));
    }

    private static void back(Activity activity) throws Exception {
        // onKeyDown is called directly with only a down event, followed by a 300 ms wait.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        run(300);
    }

    /** Starts the launcher activity with the launcher intent and follows it to the home screen. */
    private MainActivity launch() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The first activity resolving MAIN with the LAUNCHER category in this package is started,
        // and its class is loaded by name.
        ResolveInfo found = app.getPackageManager().queryIntentActivities(intent, 0).get(0);
        intent.setClassName(found.activityInfo.packageName, found.activityInfo.name);
        Activity splash = Robolectric.buildActivity(Class.forName(found.activityInfo.name).asSubclass(Activity.class), intent).setup().get();
        Intent next = null;
        // This polls for the splash's next started intent. There are 600 tries of run(100), each
        // with 2 sleeps of 10 ms, so about 12 s of real time and 60 s of looper time. The cast
        // below needs that intent to target MainActivity.
        for (int i = 0; i < 600 && next == null; i++) {
            run(100);
            next = shadowOf(splash).getNextStartedActivity();
        }
        MainActivity home = (MainActivity) Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        run(300);
        return home;
    }

    private static void run(long millis) throws InterruptedException {
        // Each step sleeps 10 ms of real time so background threads can progress, then moves the
        // main looper clock 50 ms and runs any tasks now due. Steps round up: run(300) takes 6
        // steps, while run(120) takes 3 steps and advances 150 ms.
        for (long t = 0; t < millis; t += 50) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}

/*
 * Drives the app's screens under Robolectric against a local HTTP server started from MusicSites,
 * so search, playback and download run end to end without the network. The server starts once on a
 * free port before all tests, and both site properties point at its address. Each test builds an
 * activity, acts on its views and idles the main looper so posted work and task results have
 * landed before it asserts. The search helper types a query and submits it, and the row helpers
 * read the list through its adapter; permission answers and started screens go through the Start
 * helpers.
 */
package com.midetra.foomp3musicdownloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.jean.jcplayer.view.JcPlayerView;
import com.facebook.ads.AdView;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import sites.MusicSites;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private static HttpServer sites;
    private static String address;

    @BeforeClass
    public static void startSites() throws Exception {
        // Port 0 lets the system pick a free port, so the real one is read back from the bound
        // address for the URLs the tests compare.
        sites = MusicSites.start(0);
        address = "http://127.0.0.1:" + sites.getAddress().getPort();
        System.setProperty("search.site", address);
        System.setProperty("audio.site", address);
    }

    @AfterClass
    public static void stopSites() {
        // A delay of 0 closes the server without waiting for exchanges still open.
        sites.stop(0);
    }

    @Before
    public void runTasksInline() {
        // The tasks' background work runs on the calling thread, their results on the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void splashOpensSearchOnAllowAndAsksAgainOnDeny() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        // Marks the storage permission as one the user may be asked about again, the case in which
        // a denial is expected to bring a toast and a new request.
        shadowOf(splash.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        Start.answerPermissions(splash, PackageManager.PERMISSION_DENIED);
        assertEquals("You cannot use the application without permission.", ShadowToast.getTextOfLatestToast());
        PermissionsRequest again = shadowOf(splash).getLastRequestedPermission();
        // A different request object shows that the denial asked again rather than leaving the
        // first request as the last one recorded.
        assertNotSame(asked, again);
        assertEquals(2909, again.requestCode);
        // Even after the splash's 3 s a denied screen opens nothing; nextScreen skips
        // permission-request intents, whose component is null.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(Start.nextScreen(splash));

        Start.answerPermissions(splash, PackageManager.PERMISSION_GRANTED);
        // The 3 s count from the grant: at 2900 ms nothing has started, and the next 100 ms bring
        // the total to 3000 ms and start MainActivity.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(Start.nextScreen(splash));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MainActivity.class.getName(), Start.nextScreen(splash).getComponent().getClassName());

        // Once allowed, a later start asks nothing and opens the search screen.
        shadowOf(splash.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With the permission granted on the application, the new Splash finds it held, so no
        // request is answered before the 3 s pass.
        Splash later = Robolectric.buildActivity(Splash.class).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(MainActivity.class.getName(), Start.nextScreen(later).getComponent().getClassName());
    }

    @Test
    public void adsLeaveOneBannerInTheSlot() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The AdView stub serves no ad, so this checks that the container ends with exactly one
        // AdView, not a loaded banner.
        AdsLoad.showAds(main, main.getWindow().getDecorView().getRootView());
        LinearLayout slot = main.findViewById(R.id.banner_container);
        assertEquals(1, slot.getChildCount());
        assertTrue(slot.getChildAt(0) instanceof AdView);
    }

    @Test
    public void searchListsTheHitsThatHaveAudio() {
        MainActivity main = search(Robolectric.buildActivity(MainActivity.class).setup().get(), "ka");
        // All four catalog titles contain "ka" ignoring case, but "Can Demir-Kayip" has no audio
        // file, so three rows remain; "Kayalar", with no dash, gives an empty song name.
        assertEquals(Arrays.asList("Ada Kaya/Deniz", "Ada Kaya/Yol", "Kayalar/"), rows(main));
        // The audio page gives only a path such as "/deniz.mp3", so the model's URL is that path
        // joined to the server address.
        assertEquals(address + "/deniz.mp3", main.mModels.get(0).getUrlmus());
        assertEquals(View.INVISIBLE, main.progressView.getVisibility());

        // A second search must replace the list, not add to it; "YOL" matches only "Ada Kaya-Yol",
        // ignoring case.
        search(main, "YOL");
        assertEquals(Arrays.asList("Ada Kaya/Yol"), rows(main));
    }

    @Test
    public void playStartsThePlayerOnTheTappedEntry() throws Exception {
        // Robolectric's MediaPlayer shadow rejects a data source it has no media info for; this
        // gives every source 1000 ms of audio and no preparation delay, so prepareAsync completes
        // on the next idle.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        MainActivity main = search(Robolectric.buildActivity(MainActivity.class).setup().get(), "ka");
        // Row 1 is "Ada Kaya/Yol"; its play button starts MusiPlayer, and the started intent is
        // reused to build that screen.
        row(main, 1).findViewById(R.id.btnplay).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        MusiPlayer screen = Robolectric.buildActivity(MusiPlayer.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();

        assertEquals("Ada Kaya - Yol", screen.jcplayerView.getText().toString());
        // The player is private to JcPlayerView, so it is read by reflection to check its source
        // and state.
        Field field = JcPlayerView.class.getDeclaredField("player");
        field.setAccessible(true);
        MediaPlayer player = (MediaPlayer) field.get(screen.jcplayerView);
        assertEquals(DataSource.toDataSource(address + "/yol.mp3"), shadowOf(player).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());

        screen.onBackPressed();
        // Back must release the player, which puts it in the END state, as well as finish the
        // screen.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertTrue(screen.isFinishing());

        // An entry with image URL "0" is left out of the playlist, and tapping it starts nothing.
        List<MModel> list = Arrays.asList(main.mModels.get(0), main.mModels.get(1));
        // Arrays.asList keeps the same model objects, so this also changes the first entry of
        // main.mModels.
        list.get(0).setUrlimg("0");
        // POS 0 points at the excluded entry; the empty title shows that nothing was played.
        intent.putExtra("POS", 0).putExtra("LIST", new Gson().toJson(list));
        screen = Robolectric.buildActivity(MusiPlayer.class, intent).setup().get();
        assertEquals("", screen.jcplayerView.getText().toString());
    }

    @Test
    public void downloadSavesTheSongAndRefusesNamesOutsideTheFolder() throws Exception {
        MainActivity main = search(Robolectric.buildActivity(MainActivity.class).setup().get(), "ka");
        // Row 0 is "Ada Kaya/Deniz"; the file is expected in the Music folder under the app's
        // files directory, named after the song, byte for byte as served.
        row(main, 0).findViewById(R.id.doownbtn).performClick();
        shadowOf(getMainLooper()).idle();
        File music = new File(main.getFilesDir(), "Music");
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/sites/deniz.mp3")), Files.readAllBytes(new File(music, "Deniz.mp3").toPath()));
        NotificationManager notifications = main.getSystemService(NotificationManager.class);
        // Each download's notification is expected under the next id: 1 here, then 2 and 3 below.
        assertEquals("Download complete", shadowOf(notifications).getNotification(1).extras.getString(Notification.EXTRA_TEXT));

        // "../Yol.mp3" would resolve from Music to the files directory itself; the task must write
        // nothing there and report failure.
        new DownAsynTask(main).execute(address + "/yol.mp3", "../Yol.mp3");
        shadowOf(getMainLooper()).idle();
        assertFalse(new File(main.getFilesDir(), "Yol.mp3").exists());
        assertEquals("Download failed", shadowOf(notifications).getNotification(2).extras.getString(Notification.EXTRA_TEXT));

        // gone.mp3 is not in the catalog, so the server answers 404 and the download must fail.
        new DownAsynTask(main).execute(address + "/gone.mp3", "Gone.mp3");
        shadowOf(getMainLooper()).idle();
        assertEquals("Download failed", shadowOf(notifications).getNotification(3).extras.getString(Notification.EXTRA_TEXT));
    }

    private static MainActivity search(MainActivity main, String query) {
        // Idles first so work posted during setup has run before the query is typed.
        shadowOf(getMainLooper()).idle();
        // The search field is the SearchView's inner text box, found by the support library's id.
        SearchView.SearchAutoComplete box = main.findViewById(R.id.search_src_text);
        box.setText(query);
        // Submits the query as the keyboard's search key would.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // With tasks run inline, this idle delivers their results to the list.
        shadowOf(getMainLooper()).idle();
        return main;
    }

    private static View row(MainActivity main, int position) {
        // Asks the adapter for the row directly with no view to reuse, so rows can be read without
        // laying out the list.
        return main.listim.getAdapter().getView(position, null, main.listim);
    }

    private static List<String> rows(MainActivity main) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < main.listim.getAdapter().getCount(); i++) {
            View row = row(main, i);
            // Each row reads as "artist/song", for example "Ada Kaya/Deniz".
            rows.add(((TextView) row.findViewById(R.id.artistname)).getText() + "/" + ((TextView) row.findViewById(R.id.songname)).getText());
        }
        return rows;
    }
}

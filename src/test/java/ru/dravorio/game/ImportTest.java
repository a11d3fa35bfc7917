/*
 * Tests the import paths of the home screen, with the process reset before and after each test.
 * importFrom taps Import and picks a chooser entry by position. startedFor and crop then take the
 * activities the home screen started for a result and hand back results made in the test. imported
 * waits for the puzzle setup dialog and checks that exactly one item was added to the user-made
 * list. The web test serves a JPEG from a local HTTP server. The last test calls the JSON parsers
 * directly, without the UI.
 */
package ru.dravorio.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.dravorio.game.AppRun.latestDialog;
import static ru.dravorio.game.AppRun.start;
import static ru.dravorio.game.AppRun.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import ru.dravorio.game.categorylist.JsonParsingUtils;
import ru.dravorio.game.utils.model.PuzzleListDatabase;
import ru.dravorio.game.utils.model.PuzzleListSectionItem;

/** Importing an image from the "My puzzles" tab: camera, gallery and the in-app web pages. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ImportTest {
    /**
     * Running in both Before and After means no state carries from one test into the next,
     * whatever order JUnit picks.
     */
    @Before
    @After
    public void freshProcess() {
        AppRun.freshProcess();
    }

    /**
     * The key under which PuzzleListDatabase keeps the imported puzzles. Tests count this list
     * before and after an import.
     */
    private static final String MADE_BY_USER = "82CCB2D9-4828-4D33-AB2A-589EA39C2F4B";

    /** Taps Import and the chooser's entry at this position. */
    private static void importFrom(MainActivity home, int entry) throws Exception {
        home.findViewById(R.id.action_import).performClick();
        // This pause lets the chooser show before latestDialog reads it.
        AppRun.run(300);
        Dialog chooser = latestDialog();
        RecyclerView entries = chooser.findViewById(R.id.inner_menu_holder);
        // entry is a child index of the laid-out rows. The tests use 0 for camera, 1 for gallery
        // and 2 for the web page.
        assertEquals(6, entries.getAdapter().getItemCount());
        entries.getChildAt(entry).findViewById(R.id.menuItemHolder).performClick();
        AppRun.run(100);
    }

    /** The last activity the home screen started for this request code. */
    private static IntentForResult startedFor(MainActivity home, int requestCode) {
        IntentForResult found = null;
        // Drains the whole queue and keeps the last match for the request code, so entries with
        // other codes are discarded. The assertion fails if none matched.
        for (IntentForResult next; (next = shadowOf(home).getNextStartedActivityForResult()) != null; ) {
            if (next.requestCode == requestCode) found = next;
        }
        assertNotNull(found);
        return found;
    }

    /** Runs the crop screen the app started, taps its OK and hands its result back. */
    private static void crop(MainActivity home) throws Exception {
        // A one-element array holds the match because the lambda may only capture effectively
        // final locals. Each poll takes one queued entry and drops entries that are not for the
        // crop request.
        IntentForResult[] found = new IntentForResult[1];
        assertTrue(waitFor(() -> {
            IntentForResult next = shadowOf(home).getNextStartedActivityForResult();
            if (next != null && next.requestCode == UCrop.REQUEST_CROP) found[0] = next;
            return found[0] != null;
        }));
        IntentForResult started = found[0];
        // The real crop activity runs with the exact intent the app built. Its OK button is found
        // by the platform's OK string rather than by an id.
        Activity crop = Robolectric.buildActivity(UCropActivity.class, started.intent).setup().get();
        ArrayList<View> ok = new ArrayList<>();
        crop.getWindow().getDecorView().findViewsWithText(ok, crop.getString(android.R.string.ok), View.FIND_VIEWS_WITH_TEXT);
        ok.get(0).performClick();
        // The crop activity's own result code and data go back to home as if it had finished.
        shadowOf(home).receiveResult(started.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }

    /** The item the import saved, once the setup dialog shows it. */
    private static PuzzleListSectionItem imported(MainActivity home, int before) throws Exception {
        // Once the dialog shows, the saved list must be exactly one longer than before, and the
        // dialog's item must be in it.
        assertTrue(waitFor(() -> home.puzzleConfigDialog.isShowing()));
        List<PuzzleListSectionItem> made = PuzzleListDatabase.instance(home).getArrayList(MADE_BY_USER);
        assertEquals(before + 1, made.size());
        PuzzleListSectionItem item = home.puzzleConfigDialog.puzzleItem;
        assertTrue(made.contains(item));
        return item;
    }

    /**
     * BitmapFactory gives null for bytes it cannot decode, so getWidth on the result fails the
     * test.
     */
    private static Bitmap decode(String path) throws Exception {
        byte[] bytes = Files.readAllBytes(new File(path).toPath());
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    @Test
    public void cameraAndGalleryImagesAreCroppedSavedAndOpened() throws Exception {
        MainActivity home = start(new Intent(Intent.ACTION_MAIN)).get();
        // Counting after start leaves out items that were already present.
        int before = PuzzleListDatabase.instance(home).getArrayList(MADE_BY_USER).size();

        importFrom(home, 0);
        IntentForResult camera = startedFor(home, MainActivity.CAMERA_REQUEST);
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        // The photo comes back as a 40x30 bitmap in the "data" extra, which is where image capture
        // puts its small result.
        shadowOf(home).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        crop(home);
        PuzzleListSectionItem fromCamera = imported(home, before);
        // A width of 40 shows that the saved full image keeps the camera bitmap's width through
        // the crop.
        assertEquals(40, decode(fromCamera.getFullImage()).getWidth());
        // Dismissing here makes the next imported call wait for the dialog from the gallery
        // import, not this one.
        home.puzzleConfigDialog.dismiss();

        // The picked image is a 64x48 PNG in the cache directory. Its file URI is returned as the
        // chooser's result.
        File picked = new File(home.getCacheDir(), "picked.png");
        try (OutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        importFrom(home, 1);
        IntentForResult gallery = startedFor(home, MainActivity.PICK_REQUEST);
        assertEquals(Intent.ACTION_CHOOSER, gallery.intent.getAction());
        shadowOf(home).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        crop(home);
        // before + 1 because the camera item is still in the list.
        PuzzleListSectionItem fromGallery = imported(home, before + 1);
        assertEquals(64, decode(fromGallery.getFullImage()).getWidth());
    }

    @Test
    public void webPageDownloadBecomesThePuzzleImage() throws Exception {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // Port 0 takes a free port on localhost. The handler sends the exact JPEG length and
        // closes the exchange.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/photo.jpg", exchange -> {
            exchange.sendResponseHeaders(200, jpeg.size());
            exchange.getResponseBody().write(jpeg.toByteArray());
            exchange.close();
        });
        server.start();
        try {
            MainActivity home = start(new Intent(Intent.ACTION_MAIN)).get();
            int before = PuzzleListDatabase.instance(home).getArrayList(MADE_BY_USER).size();
            importFrom(home, 2);
            Dialog page = latestDialog();
            assertTrue(page.isShowing());
            WebView web = page.findViewById(R.id.webview);
            // The page dialog loads the photo site's start page into its WebView. The shadow
            // reports the last URL loaded.
            assertEquals("https://pixabay.com/photos/", shadowOf(web).getLastLoadedUrl());

            String link = "http://localhost:" + server.getAddress().getPort() + "/photo.jpg";
            // Calls the WebView's download listener the way a tapped download link would, with the
            // local server's URL and a JPEG MIME type.
            shadowOf(web).getDownloadListener().onDownloadStart(link, "", "", "image/jpeg", jpeg.size());
            PuzzleListSectionItem item = imported(home, before);
            // The item keeps the remote link as its full image. The local copy is written
            // afterwards, as checked below.
            assertEquals(link, item.getFullImage());
            // The setup dialog fetches the picture into the puzzle images folder.
            File local = new File(home.getFilesDir(), "puzzleImages/" + item.getUuid() + ".jpg");
            // Waiting for the length to equal the served size makes sure the whole file was
            // written, not just the first bytes.
            assertTrue(waitFor(() -> local.length() == jpeg.size()));
        } finally {
            // Runs even when an assertion fails. A delay of 0 stops the server without waiting for
            // open exchanges.
            server.stop(0);
        }
    }

    @Test
    public void searchResponsesOfEachServiceBecomePuzzleItems() {
        // Each parser gets the least JSON its service returns. For unsplash, full becomes the full
        // image and small becomes the list image.
        PuzzleListSectionItem unsplash = JsonParsingUtils.unsplash("{\"results\":[{\"urls\":{\"full\":\"https://u/f.jpg\","
                + "\"regular\":\"https://u/r.jpg\",\"small\":\"https://u/s.jpg\",\"thumb\":\"https://u/t.jpg\"},"
                + "\"user\":{\"name\":\"Ann\"},\"alt_description\":\"hill\"}]}").get(0);
        assertEquals("https://u/f.jpg", unsplash.getFullImage());
        assertEquals("https://u/s.jpg", unsplash.getUrlImage());
        assertTrue(unsplash.getArtist().contains("Ann"));
        // For pixabay, largeImageURL becomes the full image and webformatURL becomes the list
        // image, and the user name must appear in the artist text.
        PuzzleListSectionItem pixabay = JsonParsingUtils.pixbay("{\"hits\":[{\"largeImageURL\":\"https://p/l.jpg\","
                + "\"webformatURL\":\"https://p/w.jpg\",\"previewURL\":\"https://p/p.jpg\",\"user\":\"Bob\",\"tags\":\"sea\"}]}").get(0);
        assertEquals("https://p/l.jpg", pixabay.getFullImage());
        assertEquals("https://p/w.jpg", pixabay.getUrlImage());
        assertTrue(pixabay.getArtist().contains("Bob"));
        // For pexels, large2x and medium map to the full and list images.
        PuzzleListSectionItem pexels = JsonParsingUtils.pexels("{\"photos\":[{\"photographer\":\"Cy\",\"alt\":\"fox\","
                + "\"src\":{\"large2x\":\"https://x/l.jpg\",\"medium\":\"https://x/m.jpg\"}}]}").get(0);
        assertEquals("https://x/l.jpg", pexels.getFullImage());
        assertEquals("https://x/m.jpg", pexels.getUrlImage());
        // Input that cannot be parsed yields null, not an empty list.
        assertEquals(null, JsonParsingUtils.unsplash("not json"));
    }
}

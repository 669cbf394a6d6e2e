/*
 * Tests loading the music library on the splash screen and rescanning it from the player. The
 * splash tests install the sample folder, grant storage permission and poll until MainActivity is
 * started. The refresh tests open the app, change the folder on disk, tap refresh and read the
 * counts dialog. The load completes outside the main looper's queued work, so the tests alternate
 * 20 ms sleeps with idle(), capped at 1500 rounds. Library order is checked through the static
 * SplashScreen.songs list, which AppTest clears before each test.
 */
package com.example.bhavesh.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.vijender054.stylishmusicplayer.R;
import com.wang.avi.AVLoadingIndicatorView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.media.MediaLibrary;

/** The splash's library load and the player's refresh. */
public class LibraryTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void addSong(int id, String title, String file) throws Exception {
        // Writes a song file of 4000 zero bytes, then appends its tab-separated catalogue row: id,
        // title, artist, album, file name and further fields.
        Files.write(new File(music, file).toPath(), new byte[4000]);
        Files.write(new File(music, "catalogue.tsv").toPath(),
                (id + "\t" + title + "\tMilo Grant\tQuiet Rooms\t" + file + "\t3000\t\t0\n").getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.APPEND);
    }

    private static String titles() {
        List<String> titles = new ArrayList<>();
        for (Song s : SplashScreen.songs)
            titles.add(s.getTitle());
        // Produces, for example, "[Blue Hour, Harbour Walk, ...]", the form the assertions
        // compare.
        return titles.toString();
    }

    /** Taps the refresh image, checks the indicator runs in its place, and waits for the scan. */
    private static DialogFragment refresh(MainActivity main) throws Exception {
        View image = main.findViewById(R.id.refresh_song_image);
        AVLoadingIndicatorView indicator = main.findViewById(R.id.refresh);
        image.performClick();
        // While the scan runs, the image is hidden and the indicator animates in its place.
        assertEquals(View.GONE, image.getVisibility());
        assertTrue(indicator.getVisibility() == View.VISIBLE && indicator.isAnimating());
        // Up to 1500 rounds of 20 ms, about 30 seconds. Each idle() runs whatever the scan posted
        // to the main looper, and the image becoming visible again marks the end.
        for (int i = 0; i < 1500 && image.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(View.VISIBLE, image.getVisibility());
        assertEquals(View.GONE, indicator.getVisibility());
        // Null when the scan found no change and no dialog was shown.
        return (DialogFragment) main.getFragmentManager().findFragmentByTag("ShowDialog");
    }

    private static String counts(DialogFragment dialog) {
        View v = dialog.getView();
        // Joins the dialog's subtitle and body, for example "Newest Action 7, Available Songs 6".
        return ((TextView) v.findViewById(R.id.sub_title)).getText() + ", " + ((TextView) v.findViewById(R.id.body)).getText();
    }

    @Test
    public void splashLoadsTheLibrarySortedByTitleWhileItsIndicatorShows() throws Exception {
        MediaLibrary.install(music);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        AVLoadingIndicatorView avi = splash.findViewById(R.id.avi);
        // Right after setup, the indicator is not yet animating.
        assertFalse(avi.isAnimating());
        // Runs main-looper tasks one at a time, up to 20, to catch the indicator animating before
        // the load can finish.
        for (int i = 0; i < 20 && !avi.isAnimating(); i++)
            shadowOf(Looper.getMainLooper()).runOneTask();
        assertTrue(avi.getVisibility() == View.VISIBLE && avi.isAnimating());
        Intent next = null;
        for (int i = 0; i < 1500 && next == null; i++) {
            Thread.sleep(20);
            idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        // Once loading ends, the splash starts MainActivity and hides its indicator.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(View.GONE, avi.getVisibility());
        // Expects the six sample songs in title order.
        assertEquals("[Blue Hour, Harbour Walk, Morning Light, Night Drive, Static Hearts, Tidewater]", titles());
    }

    @Test
    public void aSplashRecreatedWhileLoadingLoadsOnceAndOpensThePlayerOnce() throws Exception {
        MediaLibrary.install(music);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // recreate() destroys and rebuilds the splash right after setup, while the load is under
        // way.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().recreate().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int i = 0; i < 1500 && !splash.isFinishing(); i++) {
            Thread.sleep(20);
            idle();
        }
        // Each title appears once, so the recreated splash did not add the library twice.
        assertEquals("[Blue Hour, Harbour Walk, Morning Light, Night Drive, Static Hearts, Tidewater]", titles());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Only one start of MainActivity was recorded.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void refreshFindsAnAddedSongAndItsRefreshRestartsTheAppOnTheNewLibrary() throws Exception {
        MainActivity main = open();
        addSong(7, "Kite Song", "kite_song.mp3");
        DialogFragment dialog = refresh(main);
        // The scan sees seven songs, while the loaded library still holds six.
        assertEquals("Newest Action 7, Available Songs 6", counts(dialog));
        shadowOf(app).clearNextStartedActivities();
        // The positive button restarts the app at the splash with the launcher category. open()
        // then loads the seven-song library, with "Kite Song" in title order and the counter at
        // "1/7".
        dialog.getView().findViewById(R.id.positive).performClick();
        idle();
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashScreen.class.getName(), launch.getComponent().getClassName());
        assertTrue(launch.hasCategory(Intent.CATEGORY_LAUNCHER));
        open();
        assertEquals("[Blue Hour, Harbour Walk, Kite Song, Morning Light, Night Drive, Static Hearts, Tidewater]", titles());
        assertEquals("1/7", MainActivity.songCountView.getText().toString());
    }

    @Test
    public void refreshWithNothingChangedSaysAlreadyRefreshed() throws Exception {
        MainActivity main = open();
        assertNull(refresh(main));
        // Nothing changed, so no dialog appears, only the toast.
        assertEquals("Already Refreshed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refreshFindsSongsAddedOrRemovedAtTheEndOfTheTitleOrder() throws Exception {
        MainActivity main = open();
        // "Zebra Crossing" sorts last, after "Tidewater".
        addSong(7, "Zebra Crossing", "zebra.mp3");
        DialogFragment dialog = refresh(main);
        assertEquals("Newest Action 7, Available Songs 6", counts(dialog));
        shadowOf(app).clearNextStartedActivities();
        // The negative button dismisses the dialog and starts nothing, so the loaded library stays
        // at six.
        dialog.getView().findViewById(R.id.negative).performClick();
        idle();
        assertFalse(dialog.isAdded());
        assertNull(shadowOf(app).getNextStartedActivity());
        Files.delete(new File(music, "zebra.mp3").toPath());
        Files.delete(new File(music, "tidewater.mp3").toPath());
        // Deleting the added file and the last original file leaves five of the seven catalogue
        // rows with their files, against the six songs still loaded.
        assertEquals("Newest Action 5, Available Songs 6", counts(refresh(main)));
    }
}

/*
 * Drives the app's long-press menus on the Song and Favorite screens and its favourite button
 * through Robolectric, then checks the effects in the favourite and playlist databases, the media
 * library's rows and files, the loaded song list and the intents started. Each test calls start
 * first, because it opens MainActivity and sets main, which most helpers read. The usual path is
 * screen to show a screen, act to long-press a row and fire one popup item, then pick or confirm
 * to answer the dialog that follows. The helpers flatten database rows and view texts into
 * strings, so one assertEquals compares a whole ordered list.
 */
package com.example.bhavesh.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.example.bhavesh.musicplayer.database.FavoriteSong;
import com.example.bhavesh.musicplayer.database.Playlist;
import com.sackcentury.shinebuttonlib.ShineButton;
import com.vijender054.stylishmusicplayer.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The songs' and favourites' long-press menus, and the favourite button. Title order: ids 6 2 1 4 5 3. */
public class SongActionsTest extends AppTest {
    /**
     * The running application; shadowOf(app) gives the started-activity queue and the app-ops
     * service used in the tests.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only by start, so screen, isRingtone and defaultRingtone need start to have run first.
     */
    private MainActivity main;

    private static String uri(int id) {
        return "content://media/external/audio/media/" + id;
    }

    private MainActivity start(String... favorites) throws Exception {
        main = open();
        // Favourites are added in argument order, and the assertions expect getFavorites to return
        // them in that insertion order.
        for (String f : favorites)
            MainActivity.favoriteDatabase.addFavorite(new FavoriteSong(f));
        return main;
    }

    /** Taps a row of the menu pane (0 Song, 4 Favorite) and returns the screen's list. */
    private ListView screen(int menuRow) {
        // Popping the back stack first makes each call start again from the menu, so one test can
        // visit the Song screen and then the Favorite screen.
        main.getSupportFragmentManager().popBackStackImmediate();
        idle();
        ((ListView) main.findViewById(R.id.menu)).getChildAt(menuRow).performClick();
        idle();
        // Both the Song screen and the Favorite screen show their rows in a list with the id
        // R.id.song.
        return main.findViewById(R.id.song);
    }

    private PopupMenu press(ListView list, int row) {
        list.getChildAt(row).performLongClick();
        idle();
        // Returns the most recently shown popup, so the long press must open a new one for the
        // caller to read the right menu.
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    private void act(ListView list, int row, int item) {
        PopupMenu popup = press(list, row);
        // Calls the popup's item listener directly with the item found by id, rather than tapping
        // the menu's own views.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        idle();
    }

    private static void pick(String playlist) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView choices = dialog.findViewById(R.id.ld_choices);
        for (int i = 0; i < choices.getCount(); i++)
            if (choices.getItemAtPosition(i).equals(playlist))
                choices.performItemClick(choices.getChildAt(i), i, i);
        idle();
        // Choosing a playlist must close the chooser dialog.
        assertFalse(dialog.isShowing());
    }

    private static void confirm() {
        // Presses the SweetAlert confirm button on the latest dialog, which answers the delete
        // prompt.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        idle();
    }

    private static String title() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.title_text)).getText().toString();
    }

    private static String playlists() {
        List<String> rows = new ArrayList<>();
        for (Playlist p : MainActivity.playlistDatabase.getPlaylists())
            rows.add(p.getName() + " " + p.getSongUri());
        return rows.toString();
    }

    private static String favorites() {
        List<String> rows = new ArrayList<>();
        for (FavoriteSong f : MainActivity.favoriteDatabase.getFavorites())
            rows.add(f.getSongUri());
        return rows.toString();
    }

    private static String texts(View root, int... ids) {
        List<String> texts = new ArrayList<>();
        for (int id : ids)
            texts.add(((TextView) root.findViewById(id)).getText().toString());
        return texts.toString();
    }

    private long isRingtone(int id) {
        // Reads is_ringtone for one song through the content resolver; the media library stores it
        // as 0 or 1.
        try (Cursor c = main.getContentResolver().query(Uri.parse(uri(id)), new String[]{"is_ringtone"}, null, null, null)) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }

    private Uri defaultRingtone() {
        // The current default ringtone URI, which is null while none has been set.
        return RingtoneManager.getActualDefaultRingtoneUri(main, RingtoneManager.TYPE_RINGTONE);
    }

    private Intent started() {
        // Each call consumes the next started intent, so tests clear the queue before the action
        // they check.
        return shadowOf(app).getNextStartedActivity();
    }

    private String path(String file) {
        return new File(music, file).getAbsolutePath();
    }

    @Test
    public void addToPlaylistStoresThePressedSongInTheChosenPlaylistFromBothScreens() throws Exception {
        start(uri(4));
        MainActivity.playlistDatabase.addPlaylist(new Playlist("Road", uri(6)));
        MainActivity.playlistDatabase.addPlaylist(new Playlist("Gym", uri(6)));
        act(screen(0), 1, R.id.action_add_to_playlist);
        pick("Road");
        act(screen(4), 0, R.id.action_add_to_playlist);
        pick("Gym");
        // The two seeded rows come first; then Road gets Song-screen row 1, which is id 2 in the
        // title order 6 2 1 4 5 3, and Gym gets the only favourite, id 4.
        assertEquals("[Road " + uri(6) + ", Gym " + uri(6) + ", Road " + uri(2) + ", Gym " + uri(4) + "]", playlists());
    }

    @Test
    public void setAsRingtoneMarksTheSongsRowAndMakesItTheDefaultRingtone() throws Exception {
        start(uri(4));
        act(screen(0), 1, R.id.action_set_ringtone);
        assertEquals(1, isRingtone(2));
        // Row 1 is id 2, whose file is harbour_walk.mp3; getDataPath turns the ringtone URI back
        // into that path.
        assertEquals(path("harbour_walk.mp3"), MainActivity.getDataPath(main, defaultRingtone()));
        act(screen(4), 0, R.id.action_set_ringtone);
        assertEquals(1, isRingtone(4));
        assertEquals(path("night_drive.mp3"), MainActivity.getDataPath(main, defaultRingtone()));
    }

    @Test
    public void detailsShowTitleAlbumArtistNumberPathAndSize() throws Exception {
        start(uri(6), uri(4));
        int[] fields = {R.id.song_name, R.id.album_name, R.id.artist_name, R.id.song_no, R.id.file_path, R.id.file_size};
        act(screen(0), 3, R.id.action_details);
        // Row 3 in the title order is id 4, Night Drive, listed with its tags, track number, path
        // and size.
        assertEquals("[Night Drive, City Signals, The Lanterns, 4, " + path("night_drive.mp3") + ", 0.12 MB]",
                texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), fields));
        act(screen(4), 0, R.id.action_details);
        assertEquals("[Blue Hour, Quiet Rooms, Milo Grant, 1, " + path("blue_hour.mp3") + ", 0.07 MB]",
                texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), fields));
    }

    @Test
    public void shareSendsThePressedSong() throws Exception {
        start(uri(4));
        for (int menuRow : new int[]{0, 4}) {
            shadowOf(app).clearNextStartedActivities();
            // On the Song screen row 1 is id 2; on the Favorite screen row 0 is the only
            // favourite, id 4.
            act(screen(menuRow), menuRow == 0 ? 1 : 0, R.id.action_share);
            // The started intent is a chooser, which carries the ACTION_SEND intent under
            // EXTRA_INTENT.
            Intent send = started().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals(Uri.parse(uri(menuRow == 0 ? 2 : 4)), send.getParcelableExtra(Intent.EXTRA_STREAM));
        }
    }

    @Test
    public void deleteAfterConfirmationRemovesTheFileItsRowsTheSongAndTheLibraryRow() throws Exception {
        start(uri(2), uri(6));
        MainActivity.playlistDatabase.addPlaylist(new Playlist("Road", uri(2)));
        MainActivity.playlistDatabase.addPlaylist(new Playlist("Road", uri(6)));
        act(screen(0), 1, R.id.action_delete);
        // The file is still there before confirming, so the delete waits for the confirmation
        // dialog.
        assertTrue(new File(music, "harbour_walk.mp3").exists());
        confirm();
        assertFalse(new File(music, "harbour_walk.mp3").exists());
        assertEquals("[" + uri(6) + "]", favorites());
        assertEquals("[Road " + uri(6) + "]", playlists());
        // Six songs minus the deleted one; the loop below checks that it is id 2 that went.
        assertEquals(5, SplashScreen.songs.size());
        for (Song s : SplashScreen.songs)
            assertFalse(s.getId() == 2);
        // catalogue.tsv no longer names the file, so the media library's row for it is gone as
        // well.
        assertFalse(new String(Files.readAllBytes(new File(music, "catalogue.tsv").toPath())).contains("harbour_walk"));
        assertTrue(MainActivity.fragmentManager.findFragmentById(R.id.My_Container_1_ID) instanceof MenuFragment);
    }

    @Test
    public void aFileThatCantBeDeletedShowsTheToastAndKeepsEverything() throws Exception {
        start(uri(2));
        File song = new File(music, "harbour_walk.mp3");
        Files.delete(song.toPath());
        // Puts a non-empty directory where the song file was, so the file cannot be deleted while
        // exists() stays true.
        assertTrue(new File(song, "inside").mkdirs());
        act(screen(0), 1, R.id.action_delete);
        confirm();
        // The latest dialog still carries the confirmation title, so no follow-up dialog was shown
        // after the failed delete.
        assertEquals("Are you sure?", title());
        assertEquals("File Can't Deleted", ShadowToast.getTextOfLatestToast());
        assertTrue(song.exists());
        assertEquals("[" + uri(2) + "]", favorites());
        assertEquals(6, SplashScreen.songs.size());
        // The library still maps id 2 to the same path, so its row was kept.
        assertEquals(path("harbour_walk.mp3"), MainActivity.getDataPath(main, Uri.parse(uri(2))));
    }

    @Test
    public void withoutWriteSettingsDeleteAndRingtoneSendTheUserToTheSettings() throws Exception {
        start();
        // Sets the WRITE_SETTINGS app-op to MODE_ERRORED for this app before any action is taken.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        shadowOf(app).clearNextStartedActivities();
        act(screen(0), 1, R.id.action_set_ringtone);
        // The song's row is still marked as a ringtone even though no default ringtone gets
        // written.
        assertEquals(1, isRingtone(2));
        assertNull(defaultRingtone());
        Intent settings = started();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());
        // The settings screen is opened for this app, through a package: URI.
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        act(screen(0), 1, R.id.action_delete);
        confirm();
        assertEquals("Are you sure?", title());
        assertTrue(new File(music, "harbour_walk.mp3").exists());
        assertEquals(6, SplashScreen.songs.size());
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, started().getAction());
    }

    @Test
    public void deleteIsDisabledForThePlayingSongOnly() throws Exception {
        start();
        ListView songs = screen(0);
        // Row 0 is id 6, the song playing once the app opens, as the favourite-button tests show;
        // row 1 is id 2.
        assertFalse(press(songs, 0).getMenu().findItem(R.id.action_delete).isEnabled());
        assertTrue(press(songs, 1).getMenu().findItem(R.id.action_delete).isEnabled());
    }

    @Test
    public void favoriteDeleteRemovesTheFavoriteOnly() throws Exception {
        start(uri(4), uri(6));
        ListView list = screen(4);
        act(list, 0, R.id.action_delete);
        assertEquals("[" + uri(6) + "]", favorites());
        // The screen's adapter shrinks to the one remaining favourite, while the song file stays
        // on disk.
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(new File(music, "night_drive.mp3").exists());
    }

    @Test
    public void favoriteButtonAddsThenRemovesThePlayingSong() throws Exception {
        ShineButton heart = start().findViewById(R.id.favorite_button);
        heart.performClick();
        // The playing song is id 6, so the first click stores it and the second removes it again.
        assertEquals("[" + uri(6) + "]", favorites());
        heart.performClick();
        assertEquals("[]", favorites());
    }

    @Test
    public void favoriteButtonAddsBesideOtherFavoritesAndRemovesOnlyThePlayingSong() throws Exception {
        ShineButton heart = start(uri(4)).findViewById(R.id.favorite_button);
        heart.performClick();
        // The playing song is appended after the existing favourite, and the second click removes
        // only that song.
        assertEquals("[" + uri(4) + ", " + uri(6) + "]", favorites());
        heart.performClick();
        assertEquals("[" + uri(4) + "]", favorites());
    }

    @Test
    public void favoriteButtonMirrorsTheTableWhenTheSongChanges() throws Exception {
        ShineButton heart = start(uri(2)).findViewById(R.id.favorite_button);
        // The playing song is id 6, which is not a favourite, so the heart starts unchecked.
        assertFalse(heart.isChecked());
        ListView songs = screen(0);
        songs.getChildAt(1).performClick();
        idle();
        // Row 1 is id 2, the favourite, so playing it checks the heart; row 2 is id 1, which is
        // not a favourite, so the heart clears again.
        assertTrue(heart.isChecked());
        songs.getChildAt(2).performClick();
        idle();
        assertFalse(heart.isChecked());
    }

    @Test
    public void aLibraryThatCantBeReadKeepsTheFavoritesAndPlaylists() throws Exception {
        start(uri(4));
        MainActivity.playlistDatabase.addPlaylist(new Playlist("Road", uri(6)));
        File away = new File(music.getPath() + "-away");
        // Moves the music folder aside so the library cannot be read while the screens at menu
        // rows 4 and 3 load, then moves it back before checking.
        assertTrue(music.renameTo(away));
        screen(4);
        screen(3);
        assertTrue(away.renameTo(music));
        assertEquals("[" + uri(4) + "]", favorites());
        assertEquals("[Road " + uri(6) + "]", playlists());
    }

    @Test
    public void favoriteScreenListsTheTagsAndDropsFavoritesWhoseFileIsGone() throws Exception {
        start(uri(3), uri(4));
        // With tidewater.mp3 gone, its favourite (id 3) must drop out of both the screen and the
        // table.
        Files.delete(new File(music, "tidewater.mp3").toPath());
        ListView list = screen(4);
        // Only the Night Drive favourite is left as a row.
        assertEquals(1, list.getChildCount());
        assertEquals("[Night Drive, The Lanterns]", texts(list.getChildAt(0), R.id.song_name_favorite, R.id.artist_name_favorite));
        assertEquals("[" + uri(4) + "]", favorites());
    }
}

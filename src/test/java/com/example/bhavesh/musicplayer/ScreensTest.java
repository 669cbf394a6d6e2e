/*
 * Robolectric tests of the screens reached from the side pane's menu: the song, album, artist,
 * playlist, favorite and search lists, and the dialogs behind their long presses. Each test opens
 * MainActivity, moves through the pane with screen() and finds list rows by the text they show. It
 * clicks or long-presses those rows, then checks the fragment in the pane, the row counts, the
 * stored playlists and favorites, and the song the player loaded. Rows exist as child views only
 * after list() forces a layout, so every row helper goes through it, and idle() runs posted work
 * after each action.
 */
package com.example.bhavesh.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.SearchView;
import android.widget.TextView;

import com.example.bhavesh.musicplayer.database.FavoriteSong;
import com.example.bhavesh.musicplayer.database.Playlist;
import com.vijender054.stylishmusicplayer.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class ScreensTest extends AppTest {
    /**
     * Set by each test from open() and used to reach the menu image.
     */
    private MainActivity main;

    @Test
    public void menuOpensEveryScreenInThePane() throws Exception {
        main = open();
        // Row names and expected fragment classes are paired by index.
        String[] rows = {"Song", "Album", "Artist", "Playlist", "Favorite"};
        Class<?>[] screens = {SongsFragment.class, AlbumFragment.class, ArtistFragment.class,
                PlaylistFragment.class, FavoriteFragment.class};
        for (int i = 0; i < rows.length; i++) {
            screen(rows[i]);
            assertEquals(screens[i], pane().getClass());
        }
        menu();
        // The search button lives in the menu fragment's view, so the menu is reopened before
        // clicking it.
        pane().getView().findViewById(R.id.search_floatbutton).performClick();
        idle();
        assertEquals(SearchFragment.class, pane().getClass());
    }

    @Test
    public void songTapPlaysTheLibraryFromItAndClosesThePane() throws Exception {
        main = open();
        screen("Song");
        assertTrue(MainActivity.sideLayout.isOpen());
        // A tap in the full list plays from that song: Static Hearts is the fifth, so the counter
        // shows 5/6 and the playlist holds all six songs.
        tap(R.id.song, "Static Hearts");
        assertPlaying("Static Hearts", "5/6");
        assertEquals(6, MainActivity.playlist.size());
    }

    @Test
    public void searchFiltersByTitleAndPlaysFromTheFilteredRows() throws Exception {
        main = open();
        menu();
        pane().getView().findViewById(R.id.search_floatbutton).performClick();
        idle();
        SearchView search = pane().getView().findViewById(R.id.search);
        // The filter matches titles ignoring case: "IGHT" keeps Morning Light and Night Drive, and
        // an empty query brings back all six rows.
        search.setQuery("IGHT", false);
        assertEquals(titles("Morning Light", "Night Drive"), rows(R.id.search_listview, R.id.song_name_albumlayout));
        search.setQuery("", false);
        assertEquals(6, list(R.id.search_listview).getAdapter().getCount());
        search.setQuery("ight", false);
        // Playing from filtered rows makes them the playlist, so Night Drive counts 2/2 and the
        // pane returns to the menu.
        tap(R.id.search_listview, "Night Drive");
        assertPlaying("Night Drive", "2/2");
        assertEquals(MenuFragment.class, pane().getClass());
    }

    @Test
    public void albumsShowTheirCountsAndARowListsAndPlaysItsSongs() throws Exception {
        main = open();
        screen("Album");
        assertEquals(3, list(R.id.album_listview).getAdapter().getCount());
        // Each album row shows its song count: three albums holding 1, 2 and 3 songs.
        assertEquals("1", count(R.id.album_listview, "Quiet Rooms"));
        assertEquals("2", count(R.id.album_listview, "City Signals"));
        assertEquals("3", count(R.id.album_listview, "Coastlines"));
        tap(R.id.album_listview, "Coastlines");
        assertEquals(AlbumSongsFragment.class, pane().getClass());
        // AlbumSongsFragment receives the album name and size as arguments; playing from it counts
        // within the album, so Morning Light is 2/3.
        assertEquals("Coastlines", pane().getArguments().getString("AlbumName"));
        assertEquals(3, pane().getArguments().getInt("SongSize"));
        assertEquals(titles("Harbour Walk", "Morning Light", "Tidewater"), rows(R.id.song, R.id.song_name_albumlayout));
        tap(R.id.song, "Morning Light");
        assertPlaying("Morning Light", "2/3");
    }

    @Test
    public void albumCountsLeaveOutASongDeletedSinceTheLastVisit() throws Exception {
        main = open();
        // Album is visited before the deletion, so the later visit has to recount rather than show
        // the earlier result.
        screen("Album");
        screen("Song");
        row(R.id.song, "Harbour Walk").performLongClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's listener is called directly with the delete item, and then the sweet-alert
        // confirm button is clicked.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.action_delete));
        idle();
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        idle();
        assertEquals(5, SplashScreen.songs.size());
        screen("Album");
        // Coastlines drops from 3 to 2 once Harbour Walk is deleted, and the library shrinks to 5.
        assertEquals("2", count(R.id.album_listview, "Coastlines"));
    }

    @Test
    public void artistsShowTheirCountsIgnoringCaseAndATapPlaysTheArtistsSongs() throws Exception {
        File catalogue = new File(music, "catalogue.tsv");
        String text = new String(Files.readAllBytes(catalogue.toPath()), StandardCharsets.UTF_8);
        // Rewrites the fixture catalogue before opening so one of Ana Reyes's songs carries the
        // artist in capitals; grouping still has to count it with her other two.
        Files.write(catalogue.toPath(), text.replace("Tidewater\tAna Reyes", "Tidewater\tANA REYES").getBytes(StandardCharsets.UTF_8));
        main = open();
        screen("Artist");
        assertEquals(titles("Milo Grant", "Ana Reyes", "The Lanterns"), rows(R.id.album_listview, R.id.song_name_albumlayout));
        assertEquals("3", count(R.id.album_listview, "Ana Reyes"));
        assertEquals("2", count(R.id.album_listview, "The Lanterns"));
        tap(R.id.album_listview, "Ana Reyes");
        assertPlaying("Harbour Walk", "1/3");
        // Playback keeps the stored spelling, so the third song of the artist's playlist reads ANA
        // REYES.
        assertEquals("ANA REYES", MainActivity.playlist.get(2).getArtist());
    }

    @Test
    public void favoriteTapPlaysTheFavoritesFromIt() throws Exception {
        main = open();
        // Favorites are added as media 4 (Night Drive) and then media 2 (Harbour Walk), and play
        // in that order, so tapping Harbour Walk shows 2/2.
        MainActivity.favoriteDatabase.addFavorite(new FavoriteSong(uri(4)));
        MainActivity.favoriteDatabase.addFavorite(new FavoriteSong(uri(2)));
        screen("Favorite");
        tap(R.id.song, "Harbour Walk");
        assertPlaying("Harbour Walk", "2/2");
        assertEquals("Night Drive", MainActivity.playlist.get(0).getTitle());
    }

    @Test
    public void addPlaylistStoresTheCheckedSongsUnderANonEmptyName() throws Exception {
        main = open();
        screen("Playlist");
        pane().getView().findViewById(R.id.playlist_floatbutton).performClick();
        idle();
        assertEquals(AddPlaylistFragment.class, pane().getClass());
        // Tidewater is checked, then Blue Hour; the stored rows are expected as media 6
        // (Tidewater) followed by media 3 (Blue Hour).
        row(R.id.playlist_listview, "Tidewater").findViewById(R.id.playlist_checkbox).performClick();
        row(R.id.playlist_listview, "Blue Hour").findViewById(R.id.playlist_checkbox).performClick();
        pane().getView().findViewById(R.id.playlist_floatbutton).performClick();
        idle();
        Dialog input = ShadowDialog.getLatestDialog();
        TextView error = input.findViewById(R.id.ld_error_message);
        // The name dialog shows no negative button.
        assertEquals(View.GONE, input.findViewById(R.id.ld_btn_negative).getVisibility());
        // Confirming with an empty name keeps the dialog open and shows the error; typing any text
        // hides the error again.
        input.findViewById(R.id.ld_btn_confirm).performClick();
        idle();
        assertTrue(input.isShowing());
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("Please enter a name", error.getText().toString());
        ((TextView) input.findViewById(R.id.ld_text_input)).setText(" Road ");
        assertEquals(View.GONE, error.getVisibility());
        input.findViewById(R.id.ld_btn_confirm).performClick();
        idle();
        assertFalse(input.isShowing());
        List<Playlist> stored = MainActivity.playlistDatabase.getPlaylists();
        assertEquals(2, stored.size());
        assertEquals("Road", stored.get(0).getName());
        assertEquals(uri(6), stored.get(0).getSongUri());
        assertEquals("Road", stored.get(1).getName());
        assertEquals(uri(3), stored.get(1).getSongUri());
        assertEquals(PlaylistFragment.class, pane().getClass());
        assertEquals("2", count(R.id.playlist_listview, "Road"));
    }

    @Test
    public void playlistsShowTheirCountsAndDropSongsNoLongerInTheLibrary() throws Exception {
        main = open();
        // Media 99 is not in the library: Road stores three rows but lists only two songs. Opening
        // the screen also removes that stale row, leaving 3 of the 4 stored rows.
        store("Road", 1, 2, 99);
        store("Gym", 4);
        screen("Playlist");
        assertEquals(2, list(R.id.playlist_listview).getAdapter().getCount());
        assertEquals("2", count(R.id.playlist_listview, "Road"));
        assertEquals("1", count(R.id.playlist_listview, "Gym"));
        assertEquals(3, MainActivity.playlistDatabase.getPlaylists().size());
        tap(R.id.playlist_listview, "Road");
        assertEquals(PlaylistSongsFragment.class, pane().getClass());
        assertEquals("Road", pane().getArguments().getString("Playlistname"));
        // PlaylistSongsFragment gets the name and the live song count as arguments and lists songs
        // in stored order.
        assertEquals(2, pane().getArguments().getInt("SongSize"));
        assertEquals(titles("Morning Light", "Harbour Walk"), rows(R.id.song, R.id.song_name_albumlayout));
    }

    @Test
    public void playlistSongLongPressRemovesItFromThatPlaylistOnly() throws Exception {
        main = open();
        store("Road", 1, 2);
        store("Gym", 2);
        screen("Playlist");
        tap(R.id.playlist_listview, "Road");
        // The first long press is cancelled and changes nothing. The second is confirmed and
        // removes only Road's Harbour Walk row (media 2), while Gym's row for the same song stays.
        row(R.id.song, "Harbour Walk").performLongClick();
        idle();
        Dialog alert = ShadowDialog.getLatestDialog();
        alert.findViewById(cn.pedant.SweetAlert.R.id.cancel_button).performClick();
        idle();
        assertEquals(3, MainActivity.playlistDatabase.getPlaylists().size());
        row(R.id.song, "Harbour Walk").performLongClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        idle();
        List<Playlist> left = MainActivity.playlistDatabase.getPlaylists();
        assertEquals(2, left.size());
        assertEquals("Road", left.get(0).getName());
        assertEquals(uri(1), left.get(0).getSongUri());
        assertEquals("Gym", left.get(1).getName());
    }

    @Test
    public void playlistLongPressDeletesThePlaylistAfterConfirming() throws Exception {
        main = open();
        store("Road", 1, 2);
        store("Gym", 4);
        screen("Playlist");
        // Cancelling keeps all three rows. Confirming removes both of Road's rows, titles the
        // dialog Deleted! and leaves only Gym listed.
        row(R.id.playlist_listview, "Road").performLongClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.cancel_button).performClick();
        idle();
        assertEquals(3, MainActivity.playlistDatabase.getPlaylists().size());
        row(R.id.playlist_listview, "Road").performLongClick();
        idle();
        Dialog alert = ShadowDialog.getLatestDialog();
        alert.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        idle();
        assertEquals("Deleted!", ((TextView) alert.findViewById(cn.pedant.SweetAlert.R.id.title_text)).getText().toString());
        assertEquals(1, MainActivity.playlistDatabase.getPlaylists().size());
        assertEquals(titles("Gym"), rows(R.id.playlist_listview, R.id.playlist_name_layout));
    }

    @Test
    public void aLongPressByTouchOnlyOpensTheRowsMenuOrDeleteDialog() throws Exception {
        main = open();
        store("Road", 1);
        screen("Playlist");
        // A touch long press on a playlist row opens the delete dialog without opening the
        // playlist; on a song row it plays nothing, so Blue Hour stays loaded and the pane stays
        // open.
        hold(row(R.id.playlist_listview, "Road"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(PlaylistFragment.class, pane().getClass());
        screen("Song");
        hold(row(R.id.song, "Morning Light"));
        assertEquals("Blue Hour", MainActivity.songNameView.getText().toString());
        assertTrue(MainActivity.sideLayout.isOpen());
    }

    @Test
    public void aRecycledAddPlaylistRowRecordsTheShownSongsPosition() throws Exception {
        main = open();
        screen("Playlist");
        pane().getView().findViewById(R.id.playlist_floatbutton).performClick();
        idle();
        // Cleared so that only the click below is recorded.
        AddPlaylistFragment.selectedPositions.clear();
        ListView list = list(R.id.playlist_listview);
        // Position 4's row is built by recycling the first child's view, and its checkbox must
        // record 4, not the position that view showed before.
        list.getAdapter().getView(4, list.getChildAt(0), list).findViewById(R.id.playlist_checkbox).performClick();
        assertEquals("[4]", AddPlaylistFragment.selectedPositions.toString());
    }

    @Test
    public void albumNamesHoldEachAlbumOnceAfterRebuilds() throws Exception {
        main = open();
        screen("Album");
        screen("Album");
        // Two visits must not add album names twice: three albums give three names.
        assertEquals(3, AlbumFragment.albumNames.size());
    }

    private void assertPlaying(String title, String count) {
        assertEquals(title, MainActivity.songNameView.getText().toString());
        assertEquals(count, MainActivity.songCountView.getText().toString());
        // The shown title must match the playlist entry at currentIndex, and the pane must be
        // closed.
        assertEquals(title, MainActivity.playlist.get(MainActivity.currentIndex).getTitle());
        assertFalse(MainActivity.sideLayout.isOpen());
    }

    private static String uri(int id) {
        // Content URI of a fixture song, by media id.
        return "content://media/external/audio/media/" + id;
    }

    private static void store(String name, int... ids) {
        // Stores one database row per song id, each carrying the playlist name.
        for (int id : ids)
            MainActivity.playlistDatabase.addPlaylist(new Playlist(name, uri(id)));
    }

    private void menu() {
        main.findViewById(R.id.open_menu_image).performClick();
        idle();
    }

    private void screen(String name) {
        menu();
        tap(R.id.menu, name);
    }

    private static Fragment pane() {
        // Reads the container through MainActivity's static fragment manager.
        return MainActivity.fragmentManager.findFragmentById(R.id.My_Container_1_ID);
    }

    private static ListView list(int id) {
        ListView list = pane().getView().findViewById(id);
        // Measures and lays out a 1000×20000 px list so it has child views for the rows of these
        // short lists before row() and rows() read the children.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 20000);
        return list;
    }

    private static View row(int listId, String text) {
        ListView list = list(listId);
        // Only laid-out children are searched, so rows are matched on what they show, not on
        // adapter positions.
        for (int i = 0; i < list.getChildCount(); i++)
            if (shows(list.getChildAt(i), text))
                return list.getChildAt(i);
        // A row with no match fails the test and names the text that was sought.
        throw new AssertionError("no row " + text);
    }

    private static boolean shows(View view, String text) {
        // Searches the row's views depth-first, and a TextView matches only on exact text.
        if (view instanceof TextView)
            return text.equals(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (shows(((ViewGroup) view).getChildAt(i), text))
                    return true;
        return false;
    }

    /** A long press as a finger gives it: down, held past the long-press time, up. */
    private static void hold(View row) {
        View list = (View) row.getParent();
        long t = SystemClock.uptimeMillis();
        // Touches one pixel inside the row's top-left corner, in the list's coordinates.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, row.getTop() + 1, 0));
        // One second outlasts the long-press timeout, so the list's long-press handling fires
        // before the up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, row.getTop() + 1, 0));
        idle();
    }

    private static void tap(int listId, String text) {
        row(listId, text).performClick();
        idle();
    }

    private static String count(int listId, String text) {
        // Reads the row's count_num_of_song text, e.g. "3" for Coastlines.
        return ((TextView) row(listId, text).findViewById(R.id.count_num_of_song)).getText().toString();
    }

    private static List<String> rows(int listId, int textId) {
        ListView list = list(listId);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        return texts;
    }

    private static List<String> titles(String... titles) {
        return java.util.Arrays.asList(titles);
    }
}

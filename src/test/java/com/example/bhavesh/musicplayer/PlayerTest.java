/*
 * Robolectric tests that drive MainActivity's player screen the way a user does, then check what
 * it shows and what PlayerManager.mediaPlayer does. Each test opens the activity with open()
 * (start() keeps it in main) and acts through view clicks, synthesized touch events or inflated
 * notification views. It then advances the main looper with idle() or elapse() so that posted work
 * and playback progress run. Intents sent to Music_Service queue up until runService() delivers
 * them, so tests read sent() before calling runService(). The fixture library holds six songs in a
 * fixed order, and keepOnly() deletes files to shrink it before the activity opens.
 */
package com.example.bhavesh.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.audiofx.Equalizer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.example.bhavesh.musicplayer.notification.Music_Service;
import com.vijender054.stylishmusicplayer.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowEqualizer;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PlayerTest extends AppTest {
    /**
     * The activity under test, set by start(); playSecondSong() opens one only when the test has
     * not already done so.
     */
    private MainActivity main;

    @Test
    public void opensOnTheFirstSongOfTheLibrary() throws Exception {
        open();
        assertEquals("Blue Hour", MainActivity.songNameView.getText().toString());
        assertEquals("Milo Grant", MainActivity.songArtistView.getText().toString());
        // The counter reads position/size counted from one, so a six-song library opened on its
        // first entry shows 1/6.
        assertEquals("1/6", MainActivity.songCountView.getText().toString());
    }

    @Test
    public void aOneSongLibraryOpensOnItsSongAndPlaysIt() throws Exception {
        // Files are deleted before start() because the library is read when the activity opens; a
        // file deleted afterwards stays listed, as the deleted-file swipe test relies on.
        keepOnly("tidewater.mp3");
        start();
        assertSong("Tidewater", "1/1", "2:42");
        tap(R.id.play_button);
        assertTrue(playing());
        // With one song, next wraps back onto the same song, so the title, 1/1 and 2:42 all stay.
        tap(R.id.forword_button);
        assertSong("Tidewater", "1/1", "2:42");
    }

    @Test
    public void playAndPauseButtonsDriveThePlayerAndTellTheService() throws Exception {
        start();
        tap(R.id.play_button);
        assertTrue(playing());
        assertButtons(true);
        // The first play sends a foreground-start intent ahead of the play action, and the order
        // is asserted as well as the contents.
        assertEquals(Arrays.asList("com.action.startforeground", "com.action.play"), sent());
        // Delivering the queued intents starts the service, and the player must still be playing
        // after the service handles them.
        runService();
        assertTrue(playing() && MainActivity.serviceRunning);
        tap(R.id.pause_button);
        assertFalse(playing());
        assertButtons(false);
        // Only the pause action is queued, because the previous runService() emptied the queue.
        assertEquals(Arrays.asList("com.action.pause"), sent());
        runService();
        assertFalse(playing());
    }

    @Test
    public void notificationActionsActOnTheSamePlayer() throws Exception {
        start();
        tap(R.id.play_button);
        Music_Service service = runService();
        String channel = shadowOf(service).getLastForegroundNotification().getChannelId();
        // The foreground notification's channel must be registered with NotificationManager;
        // otherwise the lookup returns null.
        assertNotNull(main.getSystemService(NotificationManager.class).getNotificationChannel(channel));
        // The bar is inflated once and reused for clicks, while state checks inflate the latest
        // notification again.
        View bar = notification(service);
        click(bar, R.id.status_bar_pause);
        assertFalse(playing());
        assertButtons(false);
        assertEquals(View.VISIBLE, notification(service).findViewById(R.id.status_bar_play).getVisibility());
        click(bar, R.id.status_bar_play);
        assertTrue(playing());
        assertButtons(true);
        click(bar, R.id.status_bar_next);
        assertSong("Harbour Walk", "2/6", "0:07");
        assertTrue(playing());
        assertEquals("Harbour Walk", text(notification(service), R.id.status_bar_track_name));
        // Collapse stops playback, clears serviceRunning and takes the service out of the
        // foreground.
        click(bar, R.id.status_bar_collapse);
        assertFalse(playing() || MainActivity.serviceRunning);
        assertTrue(shadowOf(service).isForegroundStopped());
    }

    @Test
    public void nextAndPreviousWrapAtTheEnds() throws Exception {
        start();
        // Previous from the first song wraps to the last (6/6), and next from the last wraps back
        // to 1/6; stepping never starts playback.
        tap(R.id.revers_button);
        assertSong("Tidewater", "6/6", "2:42");
        tap(R.id.forword_button);
        assertSong("Blue Hour", "1/6", "2:56");
        tap(R.id.forword_button);
        assertSong("Harbour Walk", "2/6", "0:07");
        tap(R.id.revers_button);
        assertSong("Blue Hour", "1/6", "2:56");
        assertFalse(playing());
    }

    @Test
    public void seekBarAndTimeViewsFollowTheTrack() throws Exception {
        start();
        tap(R.id.play_button);
        // 61.5 s into the 2:56 (176 s) track: 61.5 / 176 ≈ 0.349, so the progress shows 34 and the
        // run time shows 1:01.
        elapse(61.5);
        assertEquals(34, seekBar().getProgress());
        assertEquals("2:56", text(R.id.total_time));
        tap(R.id.pause_button);
        // While the track is paused, 30 more seconds change neither the run time nor the progress.
        elapse(30);
        assertEquals("1:01", text(R.id.run_time));
        assertEquals(34, seekBar().getProgress());
    }

    @Test
    public void repeatAndShuffleTapsToggleTheFlagsAndImages() throws Exception {
        start();
        tap(R.id.repeat_button);
        tap(R.id.shuffle_button);
        // Both flags start on, so one tap each turns them off and shows the _on images, and a
        // second tap restores both flags and the plain images.
        assertFalse(MainActivity.repeatEnabled || MainActivity.shuffleEnabled);
        assertImage(R.id.repeat_button, R.drawable.repeat_active_on);
        assertImage(R.id.shuffle_button, R.drawable.shuffle_active_on);
        tap(R.id.repeat_button);
        tap(R.id.shuffle_button);
        assertTrue(MainActivity.repeatEnabled && MainActivity.shuffleEnabled);
        assertImage(R.id.repeat_button, R.drawable.repeat_active);
        assertImage(R.id.shuffle_button, R.drawable.shuffle_active);
    }

    @Test
    public void aTrackEndingWithRepeatAndShuffleOnPausesOnIt() throws Exception {
        // Repeat and shuffle are both still on here. Harbour Walk runs 0:07, so 8 s passes its
        // end: progress reaches 100, the run time stops at 0:07 and a pause goes to the service.
        playSecondSong();
        elapse(8);
        assertEquals(100, seekBar().getProgress());
        assertEquals("0:07", text(R.id.run_time));
        assertEquals(Arrays.asList("com.action.pause"), sent());
        runService();
        assertSong("Harbour Walk", "2/6", "0:07");
        assertFalse(playing());
        assertButtons(false);
    }

    @Test
    public void aTrackEndingWithOnlyRepeatOnSkipsAheadTwoSongs() throws Exception {
        start();
        // Turning shuffle off leaves only repeat on, and the end of song 2 is then expected to
        // land on 4/6, two songs ahead.
        tap(R.id.shuffle_button);
        playSecondSong();
        elapse(8);
        assertSong("Night Drive", "4/6", "4:03");
        assertTrue(playing());
    }

    @Test
    public void aTrackEndingWithOnlyRepeatOnStepsOneSongOnAShortList() throws Exception {
        // With only two songs the same setting steps to 2/2 and then wraps to 1/2. 7 s ends the
        // 0:07 track and 5 s ends the 0:05 one.
        keepOnly("harbour_walk.mp3", "static_hearts.mp3");
        start();
        tap(R.id.shuffle_button);
        tap(R.id.play_button);
        runService();
        elapse(7);
        assertSong("Static Hearts", "2/2", "0:05");
        elapse(5);
        assertSong("Harbour Walk", "1/2", "0:07");
        assertTrue(playing());
    }

    @Test
    public void aTrackEndingWithRepeatOffStartsItAgain() throws Exception {
        start();
        tap(R.id.repeat_button);
        playSecondSong();
        // With repeat off the track restarts at 0:00 and keeps playing. The loop toggles shuffle
        // at the end of each round, so round 0 runs with shuffle on and round 1 with it off.
        for (int round = 0; round < 2; round++) {
            elapse(7);
            assertSong("Harbour Walk", "2/6", "0:07");
            assertTrue(playing());
            assertEquals("0:00", text(R.id.run_time));
            tap(R.id.shuffle_button);
        }
    }

    @Test
    public void aTrackEndingWhileTheAppIsAwayGoesOnToTheNextSong() throws Exception {
        playSecondSong();
        // With the activity paused, the end of song 2 leads on to 3/6 with playback continuing,
        // unlike the foreground case, which pauses on the song.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        elapse(8);
        runService();
        assertSong("Morning Light", "3/6", "3:04");
        assertTrue(playing());
    }

    @Test
    public void aTrackEndingWhileTheAppIsAwayWithOnlyRepeatOnSkipsAheadTwoSongs() throws Exception {
        start();
        tap(R.id.shuffle_button);
        playSecondSong();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        elapse(8);
        // Unlike the both-flags case, no runService() is needed here: the two-ahead step follows
        // from the elapsed time alone.
        assertSong("Night Drive", "4/6", "4:03");
        assertTrue(playing());
    }

    @Test
    @Config(shadows = SessionShadow.class)
    public void theEqualizerAttachesToThePlayersAudioSession() throws Exception {
        start();
        tap(R.id.open_equlizer_butten_image);
        // The switch lives in the equalizer pane that the tap above opened; after its click,
        // EqualizerFragment.equalizer exists.
        EqualizerFragment.switchButton.performClick();
        idle();
        assertTrue(MainActivity.equalizerEnabled);
        SessionShadow effect = Shadow.extract(EqualizerFragment.equalizer);
        // The equalizer must be built on mediaPlayer's own audio session id.
        assertEquals(PlayerManager.mediaPlayer.getAudioSessionId(), effect.session);
        assertTrue(EqualizerFragment.equalizer.getEnabled());
    }

    @Test
    public void swipingTheCoverPagerPlaysAndCountsThatSong() throws Exception {
        start();
        // Swipes run at the pager's vertical center so the pager takes the drag.
        int y = center(v(R.id.ultra_viewpager));
        // A right-to-left drag (0.8 to 0.2 of the width) moves to the next song; left-to-right
        // moves back, and from 1/6 it wraps to 6/6.
        swipe(0.8f, 0.2f, y);
        assertSong("Harbour Walk", "2/6", "0:07");
        // settle() lets the page animation finish so the following swipe starts from a resting
        // pager.
        settle();
        swipe(0.2f, 0.8f, y);
        assertSong("Blue Hour", "1/6", "2:56");
        settle();
        swipe(0.2f, 0.8f, y);
        assertSong("Tidewater", "6/6", "2:42");
        // None of these pager swipes may open the pane, although horizontal drags elsewhere do.
        assertFalse(MainActivity.sideLayout.isOpen());
    }

    @Test
    public void swipesAfterTheAppComesBackWhilePlayingLoadTheirSong() throws Exception {
        start();
        tap(R.id.play_button);
        runService();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        // The activity is paused and resumed while the service plays; a swipe after the return
        // must still load the swiped-to song.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        swipe(0.8f, 0.2f, center(v(R.id.ultra_viewpager)));
        assertSong("Harbour Walk", "2/6", "0:07");
    }

    @Test
    public void aBackwardSwipeOntoASongWhoseFileIsGoneStaysOnThatSong() throws Exception {
        start();
        // The file is removed after the library is loaded, so Tidewater is still listed, and
        // swiping back onto it keeps its title and 6/6.
        assertTrue(new File(music, "tidewater.mp3").delete());
        swipe(0.2f, 0.8f, center(v(R.id.ultra_viewpager)));
        assertEquals("Tidewater", text(R.id.song_name));
        assertEquals("6/6", text(R.id.count_song));
    }

    @Test
    public void theMenuImageOpensThePaneWithTheMenu() throws Exception {
        start();
        tap(R.id.open_menu_image);
        assertTrue(MainActivity.sideLayout.isOpen());
        MenuFragment menu = (MenuFragment) pane();
        ListView list = menu.getView().findViewById(R.id.menu);
        ListAdapter rows = list.getAdapter();
        List<String> names = new ArrayList<>();
        // Each row is built from the adapter with a null convertView and read by its menu_name
        // text.
        for (int i = 0; i < rows.getCount(); i++)
            names.add(text(rows.getView(i, null, list), R.id.menu_name));
        assertEquals(Arrays.asList("Song", "Album", "Artist", "Playlist", "Favorite", "Rates", "Video Player"), names);
        assertTrue(menu.searchButton.isShown());
    }

    @Test
    public void theEqualizerImageOpensTheEqualizerInThePane() throws Exception {
        start();
        tap(R.id.open_equlizer_butten_image);
        assertTrue(MainActivity.sideLayout.isOpen());
        assertTrue(pane() instanceof EqualizerFragment);
        assertTrue(pane().getView().isShown());
        // The pane is closed between the taps; the menu image must then put the menu fragment in
        // the same container that held the equalizer.
        MainActivity.sideLayout.closePane();
        tap(R.id.open_menu_image);
        assertTrue(pane() instanceof MenuFragment);
    }

    @Test
    public void theShareImageSharesThePlayingSong() throws Exception {
        start();
        tap(R.id.forword_button);
        // The share image is taken as the last child of the bar that holds the equalizer image.
        ViewGroup bar = (ViewGroup) v(R.id.open_equlizer_butten_image).getParent();
        bar.getChildAt(bar.getChildCount() - 1).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // After one next, the shared stream is the second song's content URI, media id 2.
        assertEquals(Uri.parse("content://media/external/audio/media/2"), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void backOpensThePaneThenLeavesTheApp() throws Exception {
        start();
        // The first back opens the pane instead of finishing; the second back finishes the
        // activity.
        main.onBackPressed();
        assertTrue(MainActivity.sideLayout.isOpen());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void aHorizontalSwipeOpensAndClosesThePane() throws Exception {
        start();
        int y = center(v(R.id.song_name));
        // A drag at the song name's height, away from the pager, from 0.1 to 0.9 of the width
        // opens the pane without changing the song; the reverse drag closes it.
        swipe(0.1f, 0.9f, y);
        assertTrue(MainActivity.sideLayout.isOpen());
        assertEquals("1/6", text(R.id.count_song));
        swipe(0.9f, 0.1f, y);
        assertFalse(MainActivity.sideLayout.isOpen());
        // A zero-length drag over the play button acts as a tap: it starts playback and leaves the
        // pane shut.
        swipe(0.5f, 0.5f, center(v(R.id.play_button)));
        assertTrue(playing());
        assertFalse(MainActivity.sideLayout.isOpen());
    }

    private void keepOnly(String... songs) {
        // Only .mp3 files outside the given names are deleted, other files stay, and each delete
        // must succeed.
        for (File f : music.listFiles())
            if (f.getName().endsWith(".mp3") && !Arrays.asList(songs).contains(f.getName()))
                assertTrue(f.delete());
    }

    private void start() throws Exception {
        main = open();
    }

    private void playSecondSong() throws Exception {
        // An activity the test already opened is reused, so earlier taps such as toggling shuffle
        // carry over.
        if (main == null)
            start();
        tap(R.id.forword_button);
        tap(R.id.play_button);
        runService();
    }

    private View v(int id) {
        return main.findViewById(id);
    }

    private void tap(int id) {
        v(id).performClick();
        // Runs the main looper so that work posted by the click finishes before any assertion.
        idle();
    }

    private static boolean playing() {
        return PlayerManager.mediaPlayer.isPlaying();
    }

    private static void elapse(double seconds) {
        // Advances the main looper's clock and runs every callback due within the span; the cast
        // truncates to whole milliseconds, so 61.5 becomes 61500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
    }

    private static String text(View in, int id) {
        return ((TextView) in.findViewById(id)).getText().toString();
    }

    private String text(int id) {
        // Searches the whole decor view, which covers both the player views and the pane.
        return text(main.getWindow().getDecorView(), id);
    }

    private SeekBar seekBar() {
        return (SeekBar) v(R.id.seekBar);
    }

    private android.support.v4.app.Fragment pane() {
        // The pane's current fragment is whatever occupies My_Container_1_ID.
        return main.getSupportFragmentManager().findFragmentById(R.id.My_Container_1_ID);
    }

    private void assertSong(String title, String count, String total) {
        assertEquals(title, text(R.id.song_name));
        assertEquals(count, text(R.id.count_song));
        assertEquals(total, text(R.id.total_time));
    }

    private void assertButtons(boolean playing) {
        // Exactly one of the two buttons is visible: pause while playing, play otherwise.
        assertEquals(playing ? View.GONE : View.VISIBLE, v(R.id.play_button).getVisibility());
        assertEquals(playing ? View.VISIBLE : View.GONE, v(R.id.pause_button).getVisibility());
    }

    private void assertImage(int id, int drawable) {
        // Compares the resource id that the ImageView's current drawable was created from.
        assertEquals(drawable, shadowOf(((ImageView) v(id)).getDrawable()).getCreatedFromResId());
    }

    /** Actions of the intents sent to Music_Service and not yet handed to it. */
    private static List<String> sent() {
        List<String> actions = new ArrayList<>();
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            // Every started service intent must target Music_Service.
            assertEquals(Music_Service.class.getName(), i.getComponent().getClassName());
            actions.add(i.getAction());
        }
        return actions;
    }

    private View notification(Music_Service service) {
        Notification n = shadowOf(service).getLastForegroundNotification();
        // Applies the RemoteViews to a fresh parent to get real, clickable views; the result is a
        // copy and does not follow later notification updates.
        return n.contentView.apply(main, new FrameLayout(main));
    }

    private void click(View bar, int id) {
        bar.findViewById(id).performClick();
        idle();
        // Delivers the queued service intents after each click so actions routed through
        // Music_Service take effect.
        runService();
    }

    private int center(View view) {
        int[] at = new int[2], top = new int[2];
        view.getLocationInWindow(at);
        MainActivity.sideLayout.getLocationInWindow(top);
        // Gives y in sideLayout's coordinates: a view at window y 300 with height 40, under a
        // layout at y 100, gives 300 - 100 + 20 = 220.
        return at[1] - top[1] + view.getHeight() / 2;
    }

    /** A finger drag across the reside layout, from and to the given shares of its width. */
    private void swipe(float from, float to, int y) {
        ResideLayout layout = MainActivity.sideLayout;
        int w = layout.getWidth();
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from * w, y, 0));
        for (int i = 1; i <= 10; i++)
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, (from + (to - from) * i / 10) * w, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, to * w, y, 0));
        idle();
    }

    /** Lets the pager's page animation finish, as drawing frames does on a device. */
    private void settle() {
        elapse(1);
        // The 1×1 bitmap only serves as a target for the draw calls.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 3; i++)
            main.getWindow().getDecorView().draw(canvas);
    }

    /** Keeps the audio session an Equalizer is built on, which SDK 35's AudioEffect keeps only natively. */
    @Implements(Equalizer.class)
    public static class SessionShadow extends ShadowEqualizer {
        /**
         * The Equalizer being constructed, passed on to its real constructor.
         */
        @RealObject
        Equalizer real;
        /**
         * Audio session id captured before the real constructor runs.
         */
        int session;

        @Implementation
        protected void __constructor__(int priority, int audioSession) {
            session = audioSession;
            // Then runs the real constructor with the same two arguments, so the Equalizer is
            // built as it would be without this shadow.
            Shadow.invokeConstructor(Equalizer.class, real, ClassParameter.from(int.class, priority),
                    ClassParameter.from(int.class, audioSession));
        }
    }
}

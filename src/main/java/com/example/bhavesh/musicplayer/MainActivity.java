/*
 * Runs the main player screen and keeps the playback state (playlist, currentIndex, the repeat and
 * shuffle flags and the shared PlayerManager) in static fields, so fragments, the notification
 * service and the static helpers here can all read and change it. The skip buttons, both
 * completion listeners, the seek bar reaching 100 and the looping cover pager each set
 * currentIndex and then call playCurrentSong. That method loads the song, refreshes the labels and
 * the favorite button, and, while Music_Service runs, resumes play and sends the service its
 * start-foreground and play actions. The pager's page numbers are shifted by pageBase, which is
 * 200 times the playlist size, and each selected page is mapped back to a song index. onCreate
 * must set appContext and bind the views before the static methods are used, because they write to
 * those fields directly. A background task rescans the media store and compares the result with
 * the song list loaded at startup.
 */
package com.example.bhavesh.musicplayer;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.LoudnessEnhancer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatSpinner;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.example.bhavesh.musicplayer.pager.CoverPagerAdapter;
import com.example.bhavesh.musicplayer.database.FavoriteDatabaseHelper;
import com.example.bhavesh.musicplayer.database.FavoriteSong;
import com.example.bhavesh.musicplayer.database.PlaylistDatabaseHelper;
import com.example.bhavesh.musicplayer.notification.Music_Service;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.sackcentury.shinebuttonlib.ShineButton;
import com.tmall.ultraviewpager.UltraViewPager;
import com.tmall.ultraviewpager.transformer.UltraScaleTransformer;
import com.vijender054.stylishmusicplayer.R;
import com.wang.avi.AVLoadingIndicatorView;

import io.fabric.sdk.android.Fabric;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * One onClick handler serves the refresh, forward, reverse, repeat and shuffle buttons, which
 * onCreate registers with this activity as their listener.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {
    //This is the public context, we can use the variable to quickly access the appContext of MainActivity.
    public static Context appContext;

    //Text views
    static TextView songNameView, songArtistView, songCountView;
    /**
     * Both time labels are passed to PlayerManager through setRunTimeView and setTotalTimeView
     * each time a song is loaded, together with the play and pause buttons and the seek bar.
     */
    static TextView runTimeView;
    static TextView totalTimeView;

    //Images
    public static Drawable fallbackCoverDrawable;
    /**
     * Decoded once in onCreate from a drawable resource; fallbackCoverDrawable wraps this same
     * bitmap, so both refer to one image.
     */
    public static Bitmap fallbackCover;

    //Reside
    static ResideLayout sideLayout;
    public static UltraViewPager.Orientation pagerOrientation;

    //Interstitial Ads
    private InterstitialAd interstitialAd;
    Boolean adLoaded = false;

    //Activity
    static Activity mainActivity;

    //Database
    public static PlaylistDatabaseHelper playlistDatabase;
    /**
     * Both helpers are opened in onCreate. favoriteDatabase is read by syncFavoriteButton and
     * written by the favorite button listener, so neither works before onCreate has run.
     */
    public static FavoriteDatabaseHelper favoriteDatabase;

    //MAIN SONG PLAYER
    public static  PlayerManager songPlayer;

    //current song position
    public static int currentIndex = 0;

    //Mode for playSong
    public static int playMode = 0;

    //main playlist
    public static List<Song> playlist = new ArrayList<>();

    //Music_Service
    public static Boolean serviceRunning = false;

    //Player buttons
    static ImageView playButton, pauseButton, repeatButton, reverseButton, forwardButton, shuffleButton;

    //Song cover views
    private static UltraViewPager songPager;
    static RelativeLayout backgroundLayout;
    static ImageView songImage;

    //Player flags
    public static Boolean repeatEnabled = true;
    /**
     * Both flags start true and are flipped only by onClick here. The completion listeners and the
     * seek bar listener branch on their four combinations, and being static they keep their values
     * when the activity is recreated.
     */
    public static Boolean shuffleEnabled = true;
    public static String logTag = "MainActivity";
    /**
     * While true, the next onPageSelected only clears the flag and plays nothing. onResume raises
     * it around its own pager move, so restoring the page does not restart the song.
     */
    public static Boolean pageChangeSuppressed = false;

    //SeekBar
    static SeekBar seekBar;

    //Page base value and offset
    static int pageBase = 0;
    /**
     * Set in onPageSelected to the selected page position minus pageBase; its sign and its size
     * relative to the playlist pick the new currentIndex.
     */
    int pageOffset;
    int songTotal;

    //Favorite shine button
    static ShineButton favoriteButton;

    //App Fragment Manager Transactions
    static android.support.v4.app.FragmentManager fragmentManager;
    /**
     * Each menu or equalizer open begins a fresh fragmentTransaction, because a
     * FragmentTransaction can be committed only once; pendingTransaction holds the replace that
     * was last committed.
     */
    static FragmentTransaction fragmentTransaction, pendingTransaction;

    //Maven bold font
    static Typeface mavenTypeface;

    //Scan music library result variable
    LoadSongsTask refreshTask;

    //refresh image icon
    ImageView refreshImage;

    //Fragments
    MenuFragment menuFragment;

    //The refresh progress indicator
    AVLoadingIndicatorView refreshIndicator;

    //Drawer menu button
    ImageView openMenuImage, openEqualizerImage;

    //Equalizer variables
    public static Boolean equalizerEnabled = false;
    public static Boolean bandsDirty = true;
    static int bassBoostIndex, reverbIndex, loudnessIndex, virtualizerIndex;
    static int audioSessionId = 0;
    /**
     * Restored into presetSpinner at the end of setupEqualizer each time the effects are rebuilt
     * for a new audio session.
     */
    static int presetIndex = 0;
    static int[] equalizerBands = new int[5];
    static AppCompatSpinner presetSpinner;

    //Ad banner container
    FrameLayout adBarLayout;

    /**
     * Replaced wholesale by each library scan in LoadSongsTask, not appended to. When the media
     * query fails it becomes an empty list.
     */
    static ArrayList<Song> scannedSongs = new ArrayList<>();

    /**
     * Reads the "_data" column of uri's first row. It returns null when the query gives no row or
     * any read fails, and the cursor is closed in finally on every path. If the column itself is
     * absent, getColumnIndexOrThrow throws out of this method after the cursor closes.
     * playCurrentSong treats a null result as a song whose file record can no longer be resolved.
     */
    public static String getDataPath(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            String[] projection = {"_data"};
            cursor = context.getContentResolver().query(uri, projection, null, null, null);
            // With a null cursor the index stays 0 and no row can be read, so the inner block ends
            // in its generic catch and returns null.
            int columnIndex = 0;
            if (cursor != null)
                columnIndex = cursor.getColumnIndexOrThrow("_data");
            try {
                assert cursor != null;
                // On an empty result moveToFirst returns false and getString then throws
                // CursorIndexOutOfBoundsException, which maps to null.
                cursor.moveToFirst();
                return cursor.getString(columnIndex);
            } catch (CursorIndexOutOfBoundsException e) {
                return null;
            } catch (Exception ignored) {
                return null;
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Sets the favorite button from the stored favorites, comparing each stored URI string with
     * songUri while ignoring case. A match checks the button and stops the loop, and each mismatch
     * before it unchecks it, so the button ends unchecked unless some entry matched. For example,
     * with favorites [a, b] and songUri b, step 0 unchecks and step 1 checks. An empty favorites
     * list leaves the button as it was, and any exception is swallowed.
     */
    public static void syncFavoriteButton(Uri songUri) {

        try {
            List<FavoriteSong> songs_list = favoriteDatabase.getFavorites();
            if (songs_list.size() > 0) {
                for (int j = 0; j < songs_list.size(); j++) {
                    if (songs_list.get(j).getSongUri().equalsIgnoreCase(songUri.toString())) {
                        favoriteButton.setChecked(true);
                        break;
                    } else
                        favoriteButton.setChecked(false);
                }
            }
        } catch (Exception ignored) {
        }

    }

    /**
     * Makes loadedSongs the current playlist, moves to its first song, creates a fresh
     * PlayerManager and loads that song without starting it, then updates the labels and the
     * favorite state. Each stage has its own try, so a failing label update still lets the
     * favorite sync run. If loadedSongs is null, the size call throws and the method returns with
     * playlist already null and the old songPlayer still in place.
     */
    public static void loadPlaylist(List<Song> loadedSongs) {

        //Load the playlist
        try {
            currentIndex = 0;
            // The list is kept by reference, not copied, so later changes to the caller's list
            // show here too.
            playlist = loadedSongs;
            // pageBase is a whole multiple of the size, so it maps to song 0 in onPageSelected.
            // With 12 songs it is 2400, and page 2403 means song 3.
            pageBase = 200 * playlist.size();
            songPlayer = new PlayerManager();
        }catch (Exception e) {
            return;
        }

        //Send the playlist data to the MusicPlayer
        try {
            // A new PlayerManager has no views yet, so load is chained with every setter to bind
            // the buttons, seek bar and time labels to it.
            songPlayer.load(appContext, playlist.get(currentIndex).getUri())
                    .setPlayButton(playButton)
                    .setPauseButton(pauseButton)
                    .setSeekBar(seekBar)
                    .setRunTimeView(runTimeView)
                    .setTotalTimeView(totalTimeView);
        } catch (Exception ignored) {}

        try {
            //Show the song count and the artist
            songCountView.setText(currentIndex + 1 + "/" + playlist.size());
            songArtistView.setText(playlist.get(currentIndex).getArtist());

            //Install the song text based on the position
            songNameView.setText(playlist.get(currentIndex).getTitle());
        }catch (Exception ignored) {}

        //Sync favorite button state
        try {
            syncFavoriteButton(playlist.get(currentIndex).getUri());
        }catch (Exception ignored) {}
    }

    /**
     * Switches to fromPlaylist at index. It rebuilds the cover pager for the new list, moves the
     * pager, reattaches the equalizer, then pauses and reloads the player, and starts it only
     * while the service runs. The whole body is one try, so a failure at any step, including an
     * index outside fromPlaylist, skips the remaining steps and the labels.
     */
    public static void playSongAt(List<Song> fromPlaylist, int index) {
        try {
            //Load the playlist
            currentIndex = index;
            playlist = fromPlaylist;
            pageBase = 200 * playlist.size();
            // setupSongPager recomputes pageBase from playlist, so playlist must be assigned
            // before it.
            setupSongPager();

            //Load data
            currentIndex = index;
            playlist = fromPlaylist;
            pageBase = 200 * playlist.size();
            songPager.setCurrentItem(currentIndex);

            //Re-attach equalizer.
            setupEqualizer();

            //Manually start play process
            songPlayer.pause();
            songPlayer.load(appContext, playlist.get(currentIndex).getUri())
                    .setPlayButton(playButton)
                    .setPauseButton(pauseButton)
                    .setSeekBar(seekBar)
                    .setRunTimeView(runTimeView)
                    .setTotalTimeView(totalTimeView);
            // Without a running service the chosen song is loaded and shown but not started.
            if (serviceRunning)
                songPlayer.play();

            songArtistView.setText(playlist.get(currentIndex).getArtist());
            songNameView.setText(playlist.get(currentIndex).getTitle());

            // The numeric addition happens first because it is leftmost, so index 0 of 12 gives 0
            // + 1 = 1 and then the text "1/12".
            songCountView.setText(currentIndex + 1 + "/" + playlist.size());

            //Sync favorite button state
            syncFavoriteButton(playlist.get(currentIndex).getUri());
        } catch (Exception ignored) {}
    }

    /**
     * Plays playlist[currentIndex]. It pauses, checks through getDataPath that the media record
     * still resolves to a path, then loads the song and moves the pager; a null path leaves the
     * player paused. It then refreshes the labels, and while the service runs it resumes playback,
     * rebuilds the equalizer effects and notifies the service. Callers set currentIndex first and
     * the method does no bounds check; an out-of-range index throws in each block and is swallowed
     * after the pause.
     */
    public static void playCurrentSong() {
        try {
            //Attempt to play audio normally
            songPlayer.pause();
            // Only loads when a path comes back, so a song deleted since the last scan is not
            // handed to the player.
            if (getDataPath(appContext, playlist.get(currentIndex).getUri()) != null) {
                songPlayer.load(appContext, playlist.get(currentIndex).getUri())
                        .setPlayButton(playButton)
                        .setPauseButton(pauseButton)
                        .setSeekBar(seekBar)
                        .setRunTimeView(runTimeView)
                        .setTotalTimeView(totalTimeView);
                songPager.setCurrentItem(currentIndex);
            } else {
                //Otherwise stop the player
                songPlayer.pause();
            }

        } catch (CursorIndexOutOfBoundsException ex) {
            songPlayer.pause();
            Toast.makeText(appContext, "File Not Found", Toast.LENGTH_LONG).show();
        } catch (Exception ignored) {}

        //Set the text properly
        try {
            songArtistView.setText(playlist.get(currentIndex).getArtist());
            songNameView.setText(playlist.get(currentIndex).getTitle());

            //Show the song count based on the position
            songCountView.setText(currentIndex + 1 + "/" + playlist.size());

            //If the service is running, keep playing, re-apply the equalizer and update the service
            if (serviceRunning) {
                songPlayer.play();
                setupEqualizer();
                // Two separate startService calls deliver startforeground and then play to the
                // service, the same pair the play listener in onCreate sends.
                Intent newPromoteIntent = new Intent(appContext, Music_Service.class);
                newPromoteIntent.setAction("com.action.startforeground");
                appContext.startService(newPromoteIntent);
                Intent playIntent = new Intent(appContext, Music_Service.class);
                playIntent.setAction("com.action.play");
                appContext.startService(playIntent);
            }
        } catch (Exception ignored) {}

        //Sync button state
        try {
            syncFavoriteButton(playlist.get(currentIndex).getUri());
        } catch (Exception ignored) {}
    }

    /**
     * Configures songPager with horizontal scrolling, a new CoverPagerAdapter, the library's 0.7
     * multi-screen ratio, square items and infinite looping, then the scale transformer. The
     * adapter step has its own try, so a failure there still lets the layout options apply. If
     * anything else in the outer block throws, only the transformer is set again. It is called
     * from onCreate and playSongAt, and each call replaces the adapter.
     */
    public static void setupSongPager() {

        try {

            //Build UltraViewPager
            songPager.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL);
            try {
                //Setup the song pager and number of pages
                CoverPagerAdapter mAdapter = new CoverPagerAdapter();
                songPager.setAdapter(mAdapter);
                // Recomputed here so a pager rebuilt for a new list uses that list's base; 5 songs
                // give 1000.
                pageBase = 200 * playlist.size();
            } catch (Exception ignored) {}
            songPager.setMultiScreen(0.7f);
            songPager.setItemRatio(1.0d);
            // With looping on, page positions are not song indices, which is why onPageSelected
            // subtracts pageBase and reduces by the playlist size.
            songPager.setInfiniteLoop(true);
            songPager.refresh();
            songPager.setAutoMeasureHeight(false);
            pagerOrientation = UltraViewPager.Orientation.HORIZONTAL;
            //Add Scroller to UltraViewPager
            songPager.setPageTransformer(false, new UltraScaleTransformer());
        } catch (Exception ignored) {
            try {
                //Add Scroller to UltraViewPager
                songPager.setPageTransformer(false, new UltraScaleTransformer());
            } catch (Exception ignoreds) {}
        }
    }

    /**
     * Acts only when equalizerEnabled is true. It releases and nulls any effect objects held in
     * EqualizerFragment's static fields, then creates new ones on the audio session of
     * PlayerManager.mediaPlayer. It is called after track changes so the effects follow the
     * player's current session. Each group has its own try, so a failed release does not stop the
     * new effects from being created.
     */
    public static void setupEqualizer() {
        //Turn up the equalizer effects once again !
        if (equalizerEnabled != null && equalizerEnabled) {

            //Release unused resources before here!
            try {
                // release frees the native effect instance tied to the old session before a
                // replacement is made for the new one.
                if (EqualizerFragment.equalizer != null) {
                    EqualizerFragment.equalizer.release();
                    EqualizerFragment.equalizer = null;
                }
                if (EqualizerFragment.bassBoost != null) {
                    EqualizerFragment.bassBoost.release();
                    EqualizerFragment.bassBoost = null;
                }
                if (EqualizerFragment.virtualizer != null) {
                    EqualizerFragment.virtualizer.release();
                    EqualizerFragment.virtualizer = null;
                }
                // LoudnessEnhancer exists only from API level 19 (KITKAT), so on older devices it
                // is neither released nor created.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    try {
                        if (EqualizerFragment.loudnessEnhancer != null) {
                            EqualizerFragment.loudnessEnhancer.release();
                            EqualizerFragment.loudnessEnhancer = null;
                        }
                    } catch (Exception ignored) {}
                }
                if (EqualizerFragment.presetReverb != null) {
                    EqualizerFragment.presetReverb.release();
                    EqualizerFragment.presetReverb = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            //Init up the effects !
            try {
                //Try initializing equalizer
                EqualizerFragment.equalizer = new Equalizer(0, PlayerManager.mediaPlayer.getAudioSessionId());
                // The first argument is the effect priority, 0 for each effect, and the second
                // attaches the effect to the player's current audio session.
                EqualizerFragment.bassBoost = new BassBoost(0, PlayerManager.mediaPlayer.getAudioSessionId());
                EqualizerFragment.virtualizer = new Virtualizer(0, PlayerManager.mediaPlayer.getAudioSessionId());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                    EqualizerFragment.loudnessEnhancer = new LoudnessEnhancer(PlayerManager.mediaPlayer.getAudioSessionId());
                EqualizerFragment.presetReverb = new PresetReverb(0, PlayerManager.mediaPlayer.getAudioSessionId());
                if (!EqualizerFragment.bandLabels[1].getText().equals("240Hz"))
                    EqualizerFragment.initBands();
                // Effects are enabled only after every object and the band setup exist; a throw
                // before this leaves them created but not enabled.
                EqualizerFragment.setEffectsEnabled(true);
                // The spinner is restored last, so a null spinner still leaves the effects
                // enabled.
                presetSpinner.setSelection(presetIndex);

            } catch (Exception ignored) {}
        }
    }

    /**
     * Advances one song and wraps from the last song to 0, then plays: with 4 songs, index 1
     * becomes 2 and index 3 becomes 0. The later checks reset an index at or past the end to 0.
     * For an empty list, index 0 equals size 0, so it plays index 0, which fails quietly inside
     * playCurrentSong.
     */
    private void skipToNext() {
        try {
            if (playlist.size() > currentIndex) {
                if (currentIndex == playlist.size() - 1) {
                    currentIndex = 0;
                } else {
                    currentIndex = currentIndex + 1;
                }
                MainActivity.playCurrentSong();
            }
            if (playlist.size() < currentIndex) {
                currentIndex = 0;
                MainActivity.playCurrentSong();
            }
            if (playlist.size() == currentIndex) {
                currentIndex = 0;
                MainActivity.playCurrentSong();
            }
        } catch (Exception ignored) {}
    }

    /**
     * Steps back one song and wraps from 0 to the last: with 4 songs, index 0 becomes 3 and index
     * 2 becomes 1. An index at or past the end changes nothing here.
     */
    private void skipToPrevious() {
        try {
            if (playlist.size() > currentIndex) {
                if (currentIndex == 0) {
                    currentIndex = playlist.size() - 1;
                } else {
                    currentIndex = currentIndex - 1;
                }
                MainActivity.playCurrentSong();
            }
        } catch (Exception ignored) {}
    }

    /**
     * Shows EqualizerFragment in the side pane. If the container already holds one, compared by
     * class name, it only opens the pane; otherwise it replaces the container content and adds the
     * change to the back stack. With an empty container currentFragment is null, the comparison
     * throws and the pane stays closed.
     */
    public void Equalizew(View view) {

        try {
            fragmentTransaction = fragmentManager.beginTransaction();
            Fragment currentFragment = fragmentManager.findFragmentById(R.id.My_Container_1_ID);
            // A new instance is built on each call, even when the existing one is kept.
            EqualizerFragment equalizerFragment = new EqualizerFragment();

            //Compare the menu fragment access first
            if (equalizerFragment.getClass().getName().equals(currentFragment.getClass().getName())) {
                sideLayout.openPane();
            } else {
                pendingTransaction = fragmentTransaction.replace(R.id.My_Container_1_ID, equalizerFragment);
                // Unlike the menu, this replacement is pushed under the name "Equalizer_Fragment",
                // so it can be popped from the back stack.
                pendingTransaction.addToBackStack("Equalizer_Fragment").commit();
                sideLayout.openPane();
            }
        } catch (Exception ignored) {}

    }

    /**
     * Shows the menu fragment in the side pane. The instance is reused across calls, and the
     * replacement is not added to the back stack.
     */
    public void Open_Menu(View view) {
        try {

            fragmentTransaction = fragmentManager.beginTransaction();
            Fragment currentFragment = fragmentManager.findFragmentById(R.id.My_Container_1_ID);
            // The MenuFragment placed by onCreate is a different instance, but the check compares
            // class names, so it still counts as the menu being shown.
            if (menuFragment == null)
                menuFragment = new MenuFragment();
            //Compare the menu fragment access first
            if (menuFragment.getClass().getName().equals(currentFragment.getClass().getName())) {
                sideLayout.openPane();
            } else {
                pendingTransaction = fragmentTransaction.replace(R.id.My_Container_1_ID, menuFragment);
                pendingTransaction.commit();
                sideLayout.openPane();
            }

        }catch (Exception ignored) {}
    }

    public void Share_Song(View view) {
        try {
            Intent sentIntent = new Intent("android.intent.action.SEND");
            // Sends the content URI, not a file path, so the receiving app reads the song through
            // the content resolver.
            sentIntent.putExtra("android.intent.extra.STREAM", playlist.get(currentIndex).getUri());
            sentIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            sentIntent.setType("audio/*");
            startActivity(Intent.createChooser(sentIntent, getString(R.string.share)));
        } catch (Exception ignored) {}
    }

    //This method loads the Facebook Interstitial Ad and shows it once loaded
    public void showInterstitialAd() {

        //We should setup a listener to determine when the ad finishes loading
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError error) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }

            // Showing from onAdLoaded makes the ad appear as soon as loading finishes, whatever
            // the screen shows then.
            @Override
            public void onAdLoaded(Ad ad) {
                try {
                    //If the ad is loaded successfully... show the Ad.
                    interstitialAd.show();
                } catch (Exception ignored) {}
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });

        //After setting up the listener, we need to tell the Facebook Audience Network to load the ad.
        try {
            // The listener is installed before loadAd so the loaded callback is there when loading
            // completes. If interstitialAd could not be built in onCreate, the setAdListener call
            // above throws out of this method.
            interstitialAd.loadAd();
        } catch (Exception ignored) {}
    }

    /**
     * If the service runs, it tells it to leave the foreground, then clears SplashScreen.songs,
     * relaunches the package's launch activity with CLEAR_TOP and finishes this one. If
     * getLaunchIntentForPackage returns null, startActivity throws and finish is skipped.
     */
    public void restartApp() {

        try {
            //Take the service out of the foreground
            if (MainActivity.serviceRunning) {
                Intent newPromoteIntent = new Intent(MainActivity.appContext, Music_Service.class);
                newPromoteIntent.setAction("com.action.stopforeground");
                MainActivity.appContext.startService(newPromoteIntent);
            }
            // This is also the list LoadSongsTask compares scans against, so it is empty until it
            // is filled again.
            SplashScreen.songs.clear();
            Intent mStartActivity = MainActivity.appContext.getPackageManager().getLaunchIntentForPackage(MainActivity.appContext.getPackageName());
            if (mStartActivity != null) {
                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            // The activity is started through the application context, not this activity.
            MainActivity.appContext.startActivity(mStartActivity);
            finish();
        }catch (Exception ignored) {}
    }

    /**
     * Any exception, such as sideLayout being null, skips back handling entirely, so the screen
     * stays as it is.
     */
    @Override
    public void onBackPressed() {
        try {
            // Entries on the platform fragment back stack are popped first. Only when it is empty
            // does the side layout state choose between leaving the screen and calling
            // sideLayout.openPane().
            if (getFragmentManager().getBackStackEntryCount() == 0) {
                if (sideLayout.isOpen())
                    super.onBackPressed();
                else
                    sideLayout.openPane();
            } else
                getFragmentManager().popBackStack();
        } catch (Exception ignored) {}
    }

    /**
     * Every case except refresh first runs the same ad step: when ads are enabled, it shows an
     * interstitial that has loaded or, if none exists yet, starts loading one. The button's own
     * action runs after that step in the same try.
     */
    @Override
    //Handle all button clicks in MainActivity.java
    public void onClick(View mainButton) {
        try {
            // View ids not listed here, including the play and pause buttons, fall through the
            // switch and do nothing in this handler.
            switch (mainButton.getId()) {

                case R.id.refresh_song_image:

                    //Dismiss the refresh icon
                    refreshImage.setVisibility(View.GONE);

                    //Summon the loading indicator
                    refreshIndicator.setVisibility(View.VISIBLE);
                    refreshIndicator.show();

                    //Scan Songs List
                    refreshTask = new LoadSongsTask();
                    // An AsyncTask instance can run only once, so each click builds a new task
                    // with empty removed and added lists. The empty String array is passed as the
                    // whole varargs array.
                    refreshTask.execute(new String[0]);
                    break;

                case R.id.forword_button:

                    //Show an Ad after user click on player buttons
                    if (AdManager.isAdEnabled(getApplicationContext())) {

                        // While an interstitial exists but is not yet loaded, the click shows
                        // nothing and starts no new load.
                        if (AdManager.interstitial != null) {
                            if (AdManager.isInterstitialLoaded(getApplicationContext()))
                                AdManager.showInterstitial(getApplicationContext());
                        } else
                            AdManager.loadInterstitial(getApplicationContext());
                    }

                    //Skip to next song
                    skipToNext();
                    break;

                case R.id.revers_button:

                    //Show an Ad after user click on player buttons
                    if (AdManager.isAdEnabled(getApplicationContext())) {

                        if (AdManager.interstitial != null) {
                            if (AdManager.isInterstitialLoaded(getApplicationContext()))
                                AdManager.showInterstitial(getApplicationContext());
                        } else
                            AdManager.loadInterstitial(getApplicationContext());
                    }

                    //Go to previous song
                    skipToPrevious();
                    break;

                case R.id.repeat_button:

                    //Show an Ad after user click on player buttons
                    if (AdManager.isAdEnabled(getApplicationContext())) {

                        if (AdManager.interstitial != null) {
                            if (AdManager.isInterstitialLoaded(getApplicationContext()))
                                AdManager.showInterstitial(getApplicationContext());
                        } else
                            AdManager.loadInterstitial(getApplicationContext());
                    }

                    //Enable or disable repeat
                    if (repeatEnabled) {
                        // The icon states are reversed from the flag, true shows repeat_active,
                        // which matches the setup in onCreate; shuffle follows the same pattern.
                        repeatButton.setImageResource(R.drawable.repeat_active_on);
                        repeatEnabled = false;
                    } else {
                        repeatButton.setImageResource(R.drawable.repeat_active);
                        repeatEnabled = true;
                    }
                    break;

                case R.id.shuffle_button:

                    //Show an Ad after user click on player buttons
                    if (AdManager.isAdEnabled(getApplicationContext())) {

                        if (AdManager.interstitial != null) {
                            if (AdManager.isInterstitialLoaded(getApplicationContext()))
                                AdManager.showInterstitial(getApplicationContext());
                        } else
                            AdManager.loadInterstitial(getApplicationContext());
                    }

                    // Enable or disable shuffle
                    if (shuffleEnabled) {
                        shuffleButton.setImageResource(R.drawable.shuffle_active_on);
                        shuffleEnabled = false;
                    } else {
                        shuffleButton.setImageResource(R.drawable.shuffle_active);
                        shuffleEnabled = true;
                    }
                    break;
            }

        } catch (Exception ignored) {}
    }

    /**
     * Binds every view into the static fields before wiring listeners. It then either rebinds the
     * running service's player or loads SplashScreen.songList as a fresh playlist. Only after that
     * does it set the completion, play and pause listeners on songPlayer, because loadPlaylist
     * replaces songPlayer and listeners set earlier would stay on the old instance.
     */
    @Override
    //Called when activity starts.
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //Ignore the orientation sensor
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

        //Build a global activity
        mainActivity = this;

        //Get the appContext of MainActivity
        appContext = getApplicationContext();

        //Load up the fallback_cover
        fallbackCover = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.fallback_cover);

        //Init up the fallbackCoverDrawable for other classes to access
        fallbackCoverDrawable = new BitmapDrawable(getResources(), fallbackCover);

        //Try preparing the Facebook Interstitial Ad for later.
        try {
            // If construction fails, interstitialAd stays null and the first-start ad call below
            // fails inside its own try.
            interstitialAd = new InterstitialAd(this, "YOUR_PLACEMENT_ID");

            //Register the reporting kits
            Fabric.with(this, new Crashlytics());
            Fabric.with(this, new Answers());

            //Log that the main screen was opened
            if (Fabric.isInitialized())
                Answers.getInstance().logCustom(new CustomEvent("Main Activity"));
        } catch (Exception ignored) {}

        //Load up the Framelayout we are going to install Ad here
        adBarLayout = (FrameLayout) findViewById(R.id.addbar);

        //Install Ad if ad flag is true.
        if (AdManager.isAdEnabled(getApplicationContext())) {
            //Prepare the Ad Manager
            AdManager.loadInterstitial(getApplicationContext());

            //Build the adBar !
            AdManager.loadBanner(adBarLayout, getApplicationContext());
        }

        //Initialize Reside
        sideLayout = (ResideLayout) findViewById(R.id.reside_layout);

        //Open the playlist and favorite databases
        playlistDatabase = new PlaylistDatabaseHelper(this);
        // Both helpers take this activity as their context.
        favoriteDatabase = new FavoriteDatabaseHelper(this);

        //Grab all buttons
        playButton = (ImageView) findViewById(R.id.play_button);
        pauseButton = (ImageView) findViewById(R.id.pause_button);
        repeatButton = (ImageView) findViewById(R.id.repeat_button);
        reverseButton = (ImageView) findViewById(R.id.revers_button);
        forwardButton = (ImageView) findViewById(R.id.forword_button);
        shuffleButton = (ImageView) findViewById(R.id.shuffle_button);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        runTimeView = (TextView) findViewById(R.id.run_time);
        totalTimeView = (TextView) findViewById(R.id.total_time);
        songArtistView = (TextView) findViewById(R.id.song_artist);
        songNameView = (TextView) findViewById(R.id.song_name);
        songCountView = (TextView) findViewById(R.id.count_song);
        openMenuImage = (ImageView) findViewById(R.id.open_menu_image);
        openEqualizerImage = (ImageView) findViewById(R.id.open_equlizer_butten_image);

        //Font
        mavenTypeface = Typeface.createFromAsset(getAssets(), "MavenPro.ttf");

        //Grab all images
        songImage = (ImageView) findViewById(R.id.song_image);

        //Prepare backgroundLayout
        backgroundLayout = (RelativeLayout) findViewById(R.id.rl_background_layout);

        //Init the shine button
        favoriteButton = (ShineButton) findViewById(R.id.favorite_button);

        //Overwrite normal fonts
        songNameView.setTypeface(mavenTypeface);

        //Grab the refresh icon
        refreshImage = (ImageView) findViewById(R.id.refresh_song_image);

        //Grab the refresh loading indicator
        refreshIndicator = (AVLoadingIndicatorView) findViewById(R.id.refresh);

        //Set the shuffle and repeat icons from their flags
        if (shuffleEnabled)
            shuffleButton.setImageResource(R.drawable.shuffle_active);
        else
            shuffleButton.setImageResource(R.drawable.shuffle_active_on);
        // The flags are static, so after recreation the icons show the last toggled state rather
        // than the defaults.
        if (repeatEnabled)
            repeatButton.setImageResource(R.drawable.repeat_active);
        else
            repeatButton.setImageResource(R.drawable.repeat_active_on);

        //Now implement a listener for favoriteButton so that we get notify when it gets pressed!
        favoriteButton.setOnCheckStateChangeListener(new ShineButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(View v, boolean checked) {
                // When checked, it adds the current song's URI unless it is already stored: the
                // loop breaks on a match, and only reaching the last entry without one inserts it.
                // With favorites [a, b] and current song c, step 0 passes, step 1 is the last
                // entry and c is added. After any change it reloads FavoriteFragment's data and
                // gives its list a new adapter so the favorites screen updates.
                List<FavoriteSong> songsList = favoriteDatabase.getFavorites();
                if (checked) {
                    if (songsList != null && songsList.size() > 0) {
                        try {
                            for (int i = 0; i < songsList.size(); i++) {
                                if (songsList.get(i).getSongUri().equalsIgnoreCase(playlist.get(currentIndex).getUri().toString()))
                                    break;
                                if (i == songsList.size() - 1) {
                                    // Stored as the URI string, the same form that
                                    // syncFavoriteButton and the removal branch compare against.
                                    FavoriteSong newFavoriteSong = new FavoriteSong(playlist.get(currentIndex).getUri().toString());
                                    favoriteDatabase.addFavorite(newFavoriteSong);
                                    FavoriteFragment.loadFavorites();
                                    FavoriteFragment.FavoriteAdapter mAdapter = new FavoriteFragment.FavoriteAdapter(getApplicationContext(), FavoriteFragment.favorites);
                                    FavoriteFragment.favoriteList.setAdapter(mAdapter);
                                    break;
                                }
                            }
                        } catch (Exception ignored) {}
                    } else {
                        //The favorite list is empty, so we can directly add the favorite song in.
                        try {
                            FavoriteSong newFavoriteSong = new FavoriteSong(playlist.get(currentIndex).getUri().toString());
                            favoriteDatabase.addFavorite(newFavoriteSong);
                            FavoriteFragment.loadFavorites();
                            FavoriteFragment.FavoriteAdapter mAdapter = new FavoriteFragment.FavoriteAdapter(getApplicationContext(), FavoriteFragment.favorites);
                            FavoriteFragment.favoriteList.setAdapter(mAdapter);
                        } catch (Exception ignored) {}
                    }
                } else {
                    if (songsList != null && songsList.size() > 0) {
                        try {
                            // When unchecked, it removes the song only if a stored entry matches,
                            // then refreshes the favorites screen the same way as an add.
                            for (int i = 0; i < songsList.size(); i++) {
                                if (songsList.get(i).getSongUri().equalsIgnoreCase(playlist.get(currentIndex).getUri().toString())) {
                                    favoriteDatabase.removeFavorite(playlist.get(currentIndex).getUri().toString());
                                    FavoriteFragment.loadFavorites();
                                    FavoriteFragment.FavoriteAdapter mAdapter = new FavoriteFragment.FavoriteAdapter(getApplicationContext(), FavoriteFragment.favorites);
                                    FavoriteFragment.favoriteList.setAdapter(mAdapter);
                                    break;
                                }
                            }
                        } catch (Exception ignored) {}
                    }
                }
            }
        });

        //Set a seekBar onChangeListener
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                //When seekBar progress becomes 100 move on to the next song
                try {
                    // Both user drags and programmatic updates reach this, since fromUser is not
                    // checked; a progress of exactly 100 is taken as the end of the song.
                    if (progress == 100) {

                        if (!shuffleEnabled && !repeatEnabled) {

                            //Replay the current song
                            MainActivity.playCurrentSong();
                        }

                        if (shuffleEnabled || repeatEnabled) {

                            if (!shuffleEnabled && playlist.size() < 3) {
                                if (playlist.size() > currentIndex) {
                                    if (currentIndex == playlist.size() - 1) {
                                        currentIndex = 2;
                                    } else {
                                        currentIndex = currentIndex + 3;
                                    }
                                    MainActivity.playCurrentSong();
                                }
                                if (playlist.size() < currentIndex) {
                                    currentIndex = 0;
                                    MainActivity.playCurrentSong();
                                }
                                if (playlist.size() == currentIndex) {
                                    currentIndex = 2;
                                    MainActivity.playCurrentSong();
                                }
                            }

                            // With shuffle on and repeat off, the current song is played again.
                            // With repeat on, shuffle off and three or more songs, neither call
                            // here runs.
                            if (!repeatEnabled)
                                MainActivity.playCurrentSong();
                        }
                    }
                } catch (Exception ignored) {}
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        //Grab the song viewPager
        try {
            songPager = (UltraViewPager) findViewById(R.id.ultra_viewpager);

            //setup song pager
            setupSongPager();
            songPager.refresh();

        } catch (Exception ignored) {}

        //Add a changeListener for songPager (UltraViewPager)
        songPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Maps the selected page back to a song. With 5 songs and pageBase 1000: page 1002
            // gives offset 2 and index 2, page 1007 gives 7 % 5 = 2, page 1005 gives offset 5,
            // which equals the size, so index 0, and page 998 gives offset -2 and index 5 - 2 = 3.
            // Page 1000 gives offset 0 and index 0. Each case ends in playCurrentSong.
            @Override
            public void onPageSelected(int position) {
                try {
                    //Get the intent
                    getIntent().getAction();
                    //Normal playback
                    if (!pageChangeSuppressed) {

                        pageChangeSuppressed = false;
                        // pageBase comes from the last setupSongPager or playlist load, so a pager
                        // built for a different list size maps to other indices.
                        pageOffset = position - pageBase;
                        songTotal = playlist.size();
                        // Negative offsets count back from the end, so one page left of the base
                        // selects the last song.
                        if (pageOffset < 0) {
                            //Count back from the end of the playlist
                            pageOffset = Math.abs((-pageOffset));
                            currentIndex = playlist.size() - pageOffset;
                            MainActivity.playCurrentSong();
                        } else if (pageOffset > 0) {
                            // For any positive offset not equal to the size, the index is the
                            // remainder, so pages wrap every size positions.
                            if (playlist.size() < pageOffset) {
                                currentIndex = pageOffset % playlist.size();
                            }
                            if (playlist.size() > pageOffset) {
                                currentIndex = pageOffset % playlist.size();
                            }
                            if (playlist.size() == pageOffset) {
                                currentIndex = 0;
                            }
                            MainActivity.playCurrentSong();
                        } else if (pageOffset == 0) {
                            currentIndex = 0;
                            MainActivity.playCurrentSong();
                        }
                    } else {
                        // A suppressed selection is used up once; dropping the flag lets the next
                        // swipe play normally.
                        pageChangeSuppressed = false;
                    }
                } catch (Exception ignored) {}
            }

            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        //Grab all buttons + advanced buttons
        playButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
        repeatButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        reverseButton.setOnClickListener(this);
        shuffleButton.setOnClickListener(this);
        refreshImage.setOnClickListener(this);

        //Initialize App Fragment Manager
        try {
            // Puts a MenuFragment in the container first, which Open_Menu and Equalizew then
            // compare against by class name.
            fragmentManager = getSupportFragmentManager();
            fragmentTransaction = fragmentManager.beginTransaction();
            MenuFragment initialMenuFragment = new MenuFragment();
            pendingTransaction = fragmentTransaction.replace(R.id.My_Container_1_ID, initialMenuFragment);
            pendingTransaction.commit();
        } catch (Exception ignored) {}

        //Show a interstitial when user firstly open the app.
        //Show Facebook Interstitial Ad
        if (AppStartState.firstStart) {
            try {
                // firstStart is cleared only after showInterstitialAd returns, so if it throws the
                // flag stays set and the next onCreate tries again.
                showInterstitialAd();
                AppStartState.firstStart = false;
            } catch (Exception ignored) {}
        }

        //As the service is running, we want the views that shows song's artist name / track name / totalTime / runTime to reflect the current song.
        if (serviceRunning) {
            try {
                // The existing static songPlayer is kept and given this activity's new views, and
                // playback continues on it.
                songPlayer.setPlayButton(playButton)
                        .setPauseButton(pauseButton)
                        .setSeekBar(seekBar)
                        .setRunTimeView(runTimeView)
                        .setTotalTimeView(totalTimeView);

                songPlayer.play();

                songArtistView.setText(playlist.get(currentIndex).getArtist());
                songNameView.setText(playlist.get(currentIndex).getTitle());
            } catch (Exception ignored) {}
        } else {
            //This will properly initialize the playlist if user first open the app.
            try {
                // loadPlaylist must run first, because setupSongPager derives pageBase from the
                // playlist it sets.
                loadPlaylist(SplashScreen.songList);
                setupSongPager();
            } catch (IndexOutOfBoundsException ignored) {}
        }

        //Anyways, add a listener to songPlayer (MediaPlayer)
        try {
            // With both flags off, the song replays. With both on, the service is sent a pause
            // action and nothing else runs. With shuffle on and repeat off, the song replays
            // through the branch at the end. With repeat on and shuffle off, the index is stepped
            // below and that song is played.
            songPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (!shuffleEnabled && !repeatEnabled) {
                        //Replay the current song
                        MainActivity.playCurrentSong();
                    }

                    // This is the only combination in which this listener pauses instead of
                    // playing something.
                    if (shuffleEnabled && repeatEnabled) {
                        //Pause playback through the service
                        Intent pauseIntent = new Intent(MainActivity.this, Music_Service.class);
                        pauseIntent.setAction("com.action.pause");
                        startService(pauseIntent);
                    }

                    if (shuffleEnabled || repeatEnabled) {

                        // For more than three songs the index advances by two and is pulled back
                        // by one if that passes the end; from the last song it goes to index 2.
                        // With 6 songs, index 3 becomes 5 and index 4 becomes 6, pulled back to 5.
                        if (!shuffleEnabled) {
                            if (playlist.size() > 3) {
                                if (playlist.size() > currentIndex) {
                                    if (currentIndex == playlist.size() - 1) {
                                        currentIndex = 2;
                                    } else {
                                        currentIndex = currentIndex + 2;
                                        if (playlist.size() <= currentIndex) {
                                            currentIndex = currentIndex - 1;
                                        }
                                    }
                                }
                                if (playlist.size() < currentIndex) {
                                    currentIndex = 0;
                                }
                                if (playlist.size() == currentIndex) {
                                    currentIndex = 2;
                                }
                            } else {
                                // For three songs or fewer the index advances by one and wraps:
                                // with 3 songs, index 2 becomes 0.
                                if (playlist.size() > currentIndex) {
                                    if (currentIndex == playlist.size() - 1) {
                                        currentIndex = 0;
                                    } else {
                                        currentIndex = currentIndex + 1;
                                    }
                                }
                                if (playlist.size() < currentIndex) {
                                    currentIndex = 0;
                                }
                                if (playlist.size() == currentIndex) {
                                    currentIndex = 0;
                                }
                            }
                            MainActivity.playCurrentSong();
                        }

                        if (!repeatEnabled)
                            MainActivity.playCurrentSong();
                    }
                }
            });
        } catch (Exception ignored) {}

        //Set a listener to the songPlayer so that when the music really starts we can tell Music_Service to set the promoted notification visible
        try {
            // The start-foreground intent goes through appContext and the play intent through the
            // activity; startService delivers both to Music_Service.
            songPlayer.setOnPlayListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent newPromoteIntent = new Intent(appContext, Music_Service.class);
                    newPromoteIntent.setAction("com.action.startforeground");
                    appContext.startService(newPromoteIntent);
                    Intent playIntent = new Intent(MainActivity.this, Music_Service.class);
                    playIntent.setAction("com.action.play");
                    startService(playIntent);
                }
            });
        } catch (Exception ignored) {}

        //Set a Pause listener to the songPlayer so that when the user pause the music we let the service know
        try {
            // Only a pause action is sent. In this class stopforeground is sent only from
            // onDestroy and restartApp.
            songPlayer.setOnPauseListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent pauseIntent = new Intent(MainActivity.this, Music_Service.class);
                    pauseIntent.setAction("com.action.pause");
                    startService(pauseIntent);
                }
            });
        } catch (Exception ignored) {}

        //Tell Music_Service to play if it is already running
        if (serviceRunning) {
            // With a running service, a play action is sent on each creation of the activity, in
            // addition to the play call made earlier in onCreate.
            Intent playIntent = new Intent(MainActivity.this, Music_Service.class);
            playIntent.setAction("com.action.play");
            startService(playIntent);
        }

        //Add a sequence to guide the user about the features
        try {
            // Each guide item waits 500 ms before it appears.
            ShowcaseConfig guideConfig = new ShowcaseConfig();
            guideConfig.setDelay(500L);
            // The library ties the sequence to this id so a completed guide is not shown again.
            MaterialShowcaseSequence guideSequence = new MaterialShowcaseSequence(this, "800");
            guideSequence.setConfig(guideConfig);
            MaterialShowcaseView menuGuide = new MaterialShowcaseView.Builder(this)
                    .setTarget(openMenuImage)
                    .setContentText("Slide right/left to see menus")
                    .build();
            MaterialShowcaseView refreshGuide = new MaterialShowcaseView.Builder(this)
                    .setTarget(refreshImage)
                    .setContentText("Scan Music Manually")
                    .build();
            MaterialShowcaseView favoriteGuide = new MaterialShowcaseView.Builder(this)
                    .setTarget(favoriteButton)
                    .setContentText("Add to Favorite Music")
                    .build();
            MaterialShowcaseView equalizerGuide = new MaterialShowcaseView.Builder(this)
                    .setTarget(openEqualizerImage)
                    .setContentText("Open Equalizer Play With Music Effects")
                    .build();
            // Items are shown in the order they are added: menu, refresh, favorite, equalizer.
            guideSequence.addSequenceItem(menuGuide);
            guideSequence.addSequenceItem(refreshGuide);
            guideSequence.addSequenceItem(favoriteGuide);
            guideSequence.addSequenceItem(equalizerGuide);
            guideSequence.start();
        } catch (Exception ignored) {}
    }

    @Override
    //When the activity is destroyed, release the ad and take the service out of the foreground if nothing plays.
    public void onDestroy() {
        super.onDestroy();
        //Destroy the Facebook Interstitial Ad to avoid memory leak.
        try {
            if (interstitialAd != null) {
                interstitialAd.destroy();
            }
            //Our button play is invisible only when the music is playing
            if (playButton != null && playButton.getVisibility() == View.VISIBLE) {
                //Promoted off so that the service leaves the foreground
                Intent newPromoteIntent = new Intent(MainActivity.this, Music_Service.class);
                // Sent only when nothing plays; a playing service keeps its foreground
                // notification after the activity is gone.
                newPromoteIntent.setAction("com.action.stopforeground");
                startService(newPromoteIntent);
            }
        }catch(Exception ignored) {}
    }

    @Override
    //Notification Stuff
    protected void onPause() {
        // Replaces the completion listener set in onCreate. This one calls skipToNext when both
        // repeat and shuffle are on, where the stepping below does not run.
        super.onPause();

        //Replace the music player completion listener
        try {
            //If the song finished ....
            PlayerManager.getInstance().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                // The same stepping as the listener in onCreate, except that with both flags on
                // this one calls skipToNext and sends no pause action.
                @Override
                public void onCompletion(MediaPlayer mp) {
                    //If Shuffle of Repeat is not on...
                    if (!shuffleEnabled && !repeatEnabled) {
                        MainActivity.playCurrentSong();
                    }
                    if (shuffleEnabled || repeatEnabled) {
                        if (!shuffleEnabled) {
                            if (playlist.size() > 3) {
                                if (playlist.size() > currentIndex) {
                                    if (currentIndex == playlist.size() - 1) {
                                        currentIndex = 2;
                                    } else {
                                        currentIndex = currentIndex + 2;
                                        if (playlist.size() <= currentIndex) {
                                            currentIndex = currentIndex - 1;
                                        }
                                    }
                                }
                                if (playlist.size() < currentIndex) {
                                    currentIndex = 0;
                                }
                                if (playlist.size() == currentIndex) {
                                    currentIndex = 2;
                                }
                            } else {
                                if (playlist.size() > currentIndex) {
                                    if (currentIndex == playlist.size() - 1) {
                                        currentIndex = 0;
                                    } else {
                                        currentIndex = currentIndex + 1;
                                    }
                                }
                                if (playlist.size() < currentIndex) {
                                    currentIndex = 0;
                                }
                                if (playlist.size() == currentIndex) {
                                    currentIndex = 0;
                                }
                            }
                            MainActivity.playCurrentSong();
                        }
                        if (!repeatEnabled) {
                            MainActivity.playCurrentSong();
                        }
                        // Checked after the other branches; with both flags on, neither branch
                        // above plays a song, so this advance is the only one.
                        if (shuffleEnabled && repeatEnabled) {
                            skipToNext();
                        }
                    }
                }
            });

            //If the pause button is on screen, the music is playing
            if(pauseButton.getVisibility() == View.VISIBLE) {
                //Bring the service to the foreground so its notification stays visible
                Intent newPromoteIntent = new Intent(MainActivity.this, Music_Service.class);
                newPromoteIntent.setAction("com.action.startforeground");
                startService(newPromoteIntent);
            }
        }catch (Exception ignored) {}
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            //If the service is running...
            if (serviceRunning) {
                // currentIndex is passed as the raw page number here, not pageBase plus the index.
                pageChangeSuppressed = true;
                songPager.setCurrentItem(currentIndex);

                // Lowered again: a pager already on that page sends no selection to reset it.
                pageChangeSuppressed = false;

                //Grab the playButton and determine the state of songPlayer
                //If the play button shows, the player was paused, so keep it paused.
                //Otherwise keep playing
                if (playButton.getVisibility() == View.VISIBLE) {
                    // The play button's visibility serves as the stored play state: visible means
                    // paused, so the player stays paused.
                    songPlayer.pause();
                } else {
                    //Start playing
                    songPlayer.play();
                }
                //Set both songArtist text and songName text
                songArtistView.setText(playlist.get(currentIndex).getArtist());
                songNameView.setText(playlist.get(currentIndex).getTitle());
                //Show the song count based on the position
                songCountView.setText(currentIndex + 1 + "/" + playlist.size());
            }
        } catch (Exception ignored) {}
    }

    //AsyncTask that rescans the music library and compares it with the loaded songs.
    class LoadSongsTask extends AsyncTask {

        /**
         * Filled on the background thread by scanLibrary and read in onScanFinished on the main
         * thread after it returns.
         */
        List<Song> removedSongs = new ArrayList<>();
        List<Song> addedSongs = new ArrayList<>();

        @Override
        protected void onPreExecute() {
        }

        /**
         * Queries every external audio row sorted by title and builds a Song for each row with its
         * own content URI. The result replaces scannedSongs, and the two difference lists are then
         * built against SplashScreen.songs. A failed query is logged and leaves an empty scan, so
         * every old song then counts as removed.
         */
        protected String scanLibrary(String... strings) {
            // Retrieve song info like title, etc
            ArrayList<Song> songList = new ArrayList<>();

            try {
                Uri contentUri = Uri.parse("content://media/external/audio/media");

                //The columns we want
                String[] projection = new String[]{
                        MediaStore.Audio.Media._ID,
                        MediaStore.Audio.Media.ARTIST,
                        MediaStore.Audio.Media.TITLE,
                        MediaStore.Audio.Media.DATA,
                        MediaStore.Audio.Media.ALBUM,
                        MediaStore.Audio.Media.DISPLAY_NAME,
                        MediaStore.Audio.Media.DURATION,
                };

                // Only the id, title, artist and album columns are read below; the other projected
                // columns go unused.
                Cursor songCursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
                        null, null, "title ASC");
                if (songCursor != null && songCursor.moveToFirst()) {
                    do {
                        long thisId = songCursor.getLong(songCursor.getColumnIndex
                                (MediaStore.Audio.Media._ID));
                        Uri thisUri = Uri.withAppendedPath(contentUri, "" + thisId);
                        int titleColumn = songCursor.getColumnIndex
                                (MediaStore.Audio.Media.TITLE);
                        int artistColumn = songCursor.getColumnIndex
                                (MediaStore.Audio.Media.ARTIST);
                        int albumCoverColumn = songCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM);
                        //get info from cursor
                        String thisTitle = "Unknown";
                        // A column read that throws keeps "Unknown"; the same holds for the album
                        // and artist reads below.
                        try {
                            thisTitle = songCursor.getString(titleColumn);
                        }catch (Exception ignored){}

                        String albumCover = "Unknown";
                        try {
                            albumCover = songCursor.getString(albumCoverColumn);
                        }catch (Exception ignored){}

                        String thisArtist = "Unknown";
                        try {
                            thisArtist = songCursor.getString(artistColumn);
                        }catch (Exception ignored){}
                        //add item to list
                        songList.add(new Song(thisId, thisTitle, thisArtist, albumCover, thisUri));
                    }
                    while (songCursor.moveToNext());
                }
                assert songCursor != null;
                songCursor.close();
            }catch (Exception e){
                e.printStackTrace();
            }
            // Assigned even after a failed query, so scannedSongs then holds an empty list.
            scannedSongs =  songList;

            //Scan for differences, if any.
            try {
                for(int j = 0; j < SplashScreen.songs.size(); j++) {
                    // The old and new lists are compared position by position, not by set
                    // membership. Entries beyond the end of the shorter list count as changed.
                    if(j >= scannedSongs.size() || SplashScreen.songs.get(j).getId() != scannedSongs.get(j).getId()) {
                        removedSongs.add(SplashScreen.songs.get(j));
                    }
                }
            } catch(Exception ignored) {}

            try {
                // With old ids [1, 2, 3] and new ids [1, 3], removed gets positions 1 and 2 (songs
                // 2 and 3) and added gets position 1 (song 3), because lists are compared by
                // position.
                for(int k = 0; k < scannedSongs.size(); k++) {
                    if(k >= SplashScreen.songs.size() || scannedSongs.get(k).getId() != SplashScreen.songs.get(k).getId()) {
                        addedSongs.add(scannedSongs.get(k));
                    }
                }
            } catch(Exception ignored) {}
            // The empty string only fills the result type; onScanFinished reads the two lists, not
            // this value.
            return "";
        }

        protected void onScanCancelled(String s) {
        }

        protected void onScanProgress(String... strings) {
        }

        /**
         * Runs on the main thread through onPostExecute. It shows a toast when neither list has
         * entries and otherwise opens RefreshDialogFragment through the platform fragment manager.
         * The refresh icon is restored after the try, so it comes back even if the dialog fails.
         */
        protected void onScanFinished(String s) {
            try {
                if (removedSongs.size() == 0 && addedSongs.size() == 0) {
                    Toast.makeText(MainActivity.this, "Already Refreshed", Toast.LENGTH_SHORT).show();
                } else {
                    //Display the refresh dialog here...
                    RefreshDialogFragment refreshDialog = new RefreshDialogFragment();
                    FragmentManager refManager = getFragmentManager();
                    // The dialog is not shown on an activity that is already finishing.
                    if (!isFinishing()) {
                        refreshDialog.show(refManager, "ShowDialog");
                    }
                }
            }catch (Exception ignored) {}

            // Reverses the click handler's swap, hiding the indicator and showing the refresh icon
            // again.
            refreshIndicator.hide();
            refreshImage.setVisibility(View.VISIBLE);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // The cast holds because onClick passes a String array as the whole varargs array;
            // this runs off the main thread.
            return scanLibrary((String[]) objects);
        }

        @Override
        protected void onCancelled(Object result) {
            onScanCancelled((String) result);
        }

        @Override
        protected void onPostExecute(Object result) {
            onScanFinished((String) result);
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            onScanProgress((String[]) values);
        }
    }
}

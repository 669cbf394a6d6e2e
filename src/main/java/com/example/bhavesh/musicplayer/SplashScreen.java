/*
 * Reads the device's audio entries from MediaStore on a background task, showing a loading
 * indicator, and then opens MainActivity and closes the splash. Results are kept in static lists
 * so they outlive the activity: songs gains one Song per row, and songList is replaced by the
 * load's own list. On Android M and later the storage permission is checked or requested first,
 * and a granted request resumes the same path. The order is onCreate or the permission result,
 * then startLoadingSongs, a one-second delay, doInBackground off the main thread, and finally
 * onLoadComplete on the main thread.
 */
package com.example.bhavesh.musicplayer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.vijender054.stylishmusicplayer.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SplashScreen extends Activity
{
    /**
     * Static lists live as long as the process, so a non-empty songs list with no load under way
     * means loading already happened and is skipped.
     */
    public  static List<Song> songs = new ArrayList<>();
    /**
     * Replaced with the freshly built list at the end of each load, including one that failed part
     * way.
     */
    static ArrayList<Song> songList = new ArrayList<>();
    /**
     * Set to 1 only after the cursor has been read and closed without an exception.
     */
    public static int songsLoaded = 0;
    /** Set from scheduling until completion: a splash recreated meanwhile waits for this load. */
    static LoadSongsTask loadTask;
    static Context appContext;
    AVLoadingIndicatorView loadingIndicator;
    /** The newest splash, which the load opens MainActivity from and closes. */
    static Activity activity;

    /**
     * Request code 1 is the case that onRequestPermissionsResult handles.
     */
    private void requestStoragePermission()
    {
        // Request for permission
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                1);
    }

    /**
     * Returns early while a task exists, so a recreated splash never starts a second load;
     * loadTask is assigned at once, not after the delay, so the guard covers the waiting second
     * too.
     */
    public void startLoadingSongs()
    {
        if (loadTask != null)
            return;
        loadTask = new LoadSongsTask();
        //start loading the songs in the background after a short delay
        new Handler().postDelayed(new Runnable()
        {

            @Override
            public void run()
            {
                // Runs on the main thread one second after scheduling, because the Handler is
                // created in onCreate's thread.
                loadTask.execute();
            }

        }, 1000);
    }

    public boolean hasStoragePermission()
    {
        return (ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Back on the splash ends the whole process with System.exit instead of just closing the
     * activity.
     */
    @Override
    public void onBackPressed()
    {
        try
        {
            System.gc();
            System.exit(0);
            finish();
        }catch (Exception e)
        {
        }
    }

    /**
     * Records itself as the newest splash before anything else, so a load already under way
     * finishes on this instance.
     */
    @SuppressLint("ApplySharedPref")
    @Override
    protected void onCreate(Bundle b)
    {
        super.onCreate(b);
        try
        {
            setContentView(R.layout.activity_splash);
        }catch (Exception e)
        {
        }
        activity = this;
        appContext = getApplicationContext();

        loadingIndicator=findViewById(R.id.avi);

        //Loading Songs;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if (hasStoragePermission())
            {
                try
                {
                    // Starts a load when nothing is loaded yet, or calls startLoadingSongs while
                    // one runs so this splash simply waits; otherwise the songs from an earlier
                    // load are reused and MainActivity opens at once.
                    if (songs.isEmpty() || loadTask != null)
                        startLoadingSongs();
                    else {
                        Intent i = new Intent(SplashScreen.this, MainActivity.class);
                        overridePendingTransition(0, 0);
                        startActivity(i);
                        finish();
                    }
                }catch (Exception e)
                {
                }
            }
            else
            {
                try
                {
                    requestStoragePermission();
                }catch (Exception e)
                {
                }
            }
        }else
        {
            // Below Android M storage permission is granted at install time, so loading proceeds
            // without a runtime check.
            try
            {
                if (songs.isEmpty() || loadTask != null)
                    startLoadingSongs();
                else {
                    Intent i = new Intent(SplashScreen.this, MainActivity.class);
                    overridePendingTransition(0, 0);
                    startActivity(i);
                    finish();
                }
            }catch (Exception e)
            {
            }
        }
        // The splash ignores the orientation sensor.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {
            case 1: {
                try {
                    // An empty result array means the request was interrupted; on denial nothing
                    // further happens and the splash stays open.
                    if (grantResults.length > 0
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        if (songs.isEmpty() || loadTask != null)
                            startLoadingSongs();
                        else {
                            Intent i = new Intent(SplashScreen.this, MainActivity.class);
                            overridePendingTransition(0, 0);
                            startActivity(i);
                            finish();
                        }
                    }
                }catch (Exception e)
                {
                }
            }
        }
    }

    /**
     * An inner class, so it uses the indicator of the splash that created it, while onLoadComplete
     * opens MainActivity from the static activity.
     */
    class LoadSongsTask extends AsyncTask<String, String, String>
    {
        protected void onPreExecute ()
        {
            // Runs on the main thread before doInBackground.
            loadingIndicator.setVisibility(View.VISIBLE);
            loadingIndicator.show();
        }
        /**
         * Queries every external audio row sorted by title ascending and turns each row into a
         * Song; the returned string is not used.
         */
        protected String doInBackground(String... params)
        {
            ArrayList<Song> audioList = new ArrayList<>();
            try
            {
                final String realPath = "content://media/external/audio/media";
                Uri musicUri = Uri.parse(realPath);

                final String[] projection = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.TITLE,
                        MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DURATION};

                Cursor musicCursor = SplashScreen.this.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Audio.Media.TITLE + " ASC");

                if (musicCursor != null && musicCursor.moveToFirst())
                {
                    do
                    {
                        long thisId = musicCursor.getLong(musicCursor.getColumnIndex(MediaStore.Audio.Media._ID));
                        Uri data = Uri.withAppendedPath(musicUri, "" + thisId);
                        int titleColumn = musicCursor.getColumnIndex
                                (MediaStore.Audio.Media.TITLE);
                        int artistColumn = musicCursor.getColumnIndex
                                (MediaStore.Audio.Media.ARTIST);
                        int albumColumn = musicCursor.getColumnIndex
                                (MediaStore.Audio.Media.ALBUM);
                        int fileColumn = musicCursor.getColumnIndex
                                (MediaStore.Audio.Media.DISPLAY_NAME);
                        String thisTitle;
                        String artist;
                        String Album;
                        try
                        {
                            thisTitle = musicCursor.getString(titleColumn);
                            // A title stored as an empty string falls back to the file's display
                            // name.
                            if (Objects.equals(thisTitle, ""))
                                thisTitle = musicCursor.getString(fileColumn);
                        } catch (Exception e) {
                            // A failure reading a column puts "Unknown" in that field only; the
                            // row is still added.
                            thisTitle = "Unknown";
                        }
                        try
                        {
                            Album = musicCursor.getString(albumColumn);
                        } catch (Exception e) {
                            Album = "Unknown";
                        }
                        try
                        {
                            artist = musicCursor.getString(artistColumn);
                        } catch (Exception e) {
                            artist = "Unknown";
                        }

                        // Two separate Song objects are made per row: one appended to the shared
                        // songs list, which is not cleared first, and one to the local list that
                        // becomes songList.
                        songs.add(new Song(thisId, thisTitle, artist,Album,data));
                        audioList.add(new Song(thisId, thisTitle, artist,Album,data));
                    } while (musicCursor.moveToNext());
                }
                assert musicCursor != null;
                musicCursor.close();
                songsLoaded = 1;
            }catch (Exception e)
            {
                e.printStackTrace();
            }
            // Runs even after an exception, so songList then holds only the rows read before the
            // failure.
            songList = audioList;
            return "";
        }

        protected void onLoadProgress(String... values)
        {

        }

        /**
         * Runs on the main thread after doInBackground; clearing loadTask lets a later onCreate
         * choose between loading again and reusing songs.
         */
        protected void onLoadComplete(String result)
        {
            loadingIndicator.setVisibility(View.GONE);
            loadingIndicator.hide();
            loadTask = null;
            try
            {
                // If the splash is already closing, the process exits instead of opening
                // MainActivity.
                if(activity.isFinishing())
                {
                    // A splash that is already finishing ends the process here, so the lines after
                    // System.exit do not take effect.
                    System.gc();
                    System.exit(0);
                    songs.clear();
                    activity.finish();
                }
                else
                {
                    // Uses the static activity, i.e. the newest splash, not necessarily the
                    // instance that started the task.
                    Intent i = new Intent(activity, MainActivity.class);
                    activity.startActivity(i);

                    // close the splash
                    activity.finish();
                }
            }catch (Exception e)
            {
            }
        }

        @Override
        protected void onCancelled(String result)
        {
            // Cancellation is forwarded to an empty hook.
            onLoadCancelled(result);
        }

        protected void onLoadCancelled(String result) {

        }

        // Called after doInBackground finishes

        protected void onPostExecute(String result)
        {
            // Forwards to onLoadComplete, which does the completion work.
            onLoadComplete(result);
        }
        @Override
        protected void onProgressUpdate(String... values)
        {
            // Forwards progress values to onLoadProgress, whose body is empty.
            onLoadProgress(values);
        }

    }

}

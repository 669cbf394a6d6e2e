/*
 * Runs the player's foreground notification and acts on the button taps it sends back. A start
 * intent with action com.action.startforeground builds the custom layout, wires its play, pause,
 * next and close buttons to intents aimed back at this service, and posts it with id 101. Each
 * later action works on MainActivity's shared player, playlist and currentIndex, edits the same
 * static RemoteViews and reposts the notification. The play, pause and next actions rely on those
 * static fields, so the start action must have run first in the process; otherwise the null fields
 * throw and the exception is swallowed.
 */
package com.example.bhavesh.musicplayer.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.view.View;
import android.widget.RemoteViews;

import com.example.bhavesh.musicplayer.AlbumArt;
import com.example.bhavesh.musicplayer.MainActivity;
import com.vijender054.stylishmusicplayer.R;

import java.io.IOException;

public class Music_Service extends Service {
    /**
     * Set only by buildNotification; every later startForeground(101, ...) call reposts this same
     * object.
     */
    static Notification foregroundNotification ;
    /**
     * This is the same object the notification uses as its contentView, so changes made to it show
     * up once the notification is posted again with id 101.
     */
    static RemoteViews notificationViews;
    public Music_Service() {
    }

    /**
     * Binding isn't supported; the notification's PendingIntents reach this service through
     * onStartCommand, each with one of the action strings handled there.
     */
    @Override
    public IBinder onBind(Intent intent) {

        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }


    /**
     * Picks the work by the intent's action string and always returns START_STICKY.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The outer catch covers a null intent or a null action, which a START_STICKY restart can
        // deliver; in that case nothing is done and START_STICKY is still returned.
        try {
            // Raised before any action runs; a failed build and the stop action clear it again.
            MainActivity.serviceRunning=true;

            //a case when the notification panel was started for the first time
            if (intent.getAction().equals("com.action.startforeground")) {
                try {
                    buildNotification();
                } catch (Exception e) {
                    // No foreground notification was posted, so the running flag is reset.
                    MainActivity.serviceRunning=false;
                }
            } else if (intent.getAction().equals("com.action.play"))
            {
                try {
                    MainActivity.songPlayer.play();
                    // The play and pause buttons swap visibility so that only the one that applies
                    // is shown.
                    notificationViews.setViewVisibility(R.id.status_bar_play, View.GONE);
                    notificationViews.setViewVisibility(R.id.status_bar_pause, View.VISIBLE);
                    startForeground(101, foregroundNotification);}
                catch (Exception e)
                {

                }


            } else if (intent.getAction().equals("com.action.pause")) {
                try
                {
                    MainActivity.songPlayer.pause();
                    notificationViews.setViewVisibility(R.id.status_bar_pause, View.GONE);
                    notificationViews.setViewVisibility(R.id.status_bar_play, View.VISIBLE);
                    startForeground(101, foregroundNotification);
                }
                catch (Exception e)
                {

                }
            } else if (intent.getAction().equals("com.action.next")) {
                try
                {
                    // Steps currentIndex forward and wraps to 0. With 3 songs, index 1 becomes 2
                    // and index 2 becomes 0. An index equal to or beyond the size, such as 3 or 5,
                    // is also reset to 0. Each path calls updateNotification exactly once.
                    if(MainActivity.playlist.size()>MainActivity.currentIndex) {
                        if (MainActivity.currentIndex == MainActivity.playlist.size() - 1) {
                            MainActivity.currentIndex = 0;
                            updateNotification();
                        } else {
                            MainActivity.currentIndex += 1;
                            updateNotification();
                        }
                    }
                    if(MainActivity.playlist.size()<MainActivity.currentIndex)
                    {
                        MainActivity.currentIndex=0;
                        updateNotification();
                    }
                    if(MainActivity.playlist.size()==MainActivity.currentIndex)
                    {
                        MainActivity.currentIndex=0;
                        updateNotification();

                    }

                }
                catch(Exception e)
                {

                }


            } else if (intent.getAction().equals("com.action.stopforeground")) {
                try
                {
                    // Pauses the player, clears the flag and removes the notification (true
                    // removes it) before the service stops itself.
                    MainActivity.songPlayer.pause();
                    MainActivity.serviceRunning=false;
                    stopForeground(true);
                    stopSelf();
                    stopService(intent);
                }
                catch(Exception e)
                {

                }
            }
        } catch (NullPointerException e) {
        }
        //Sticky, so the system restarts the service after killing it
        return START_STICKY;
    }

    /**
     * Builds the layout, the button intents, the text and the cover, then makes the service
     * foreground. Any exception thrown here is caught by onStartCommand, which then clears
     * serviceRunning.
     */
    private void buildNotification()

    {
        notificationViews = new RemoteViews(getPackageName(),
                R.layout.notification_statusbar);
        //Define intents and button actions for the notification's layout
        Intent notificationIntent = new Intent(
                this, MainActivity.class);
        // The extra holds currentIndex as it was at build time; updateNotification doesn't rebuild
        // this intent.
        notificationIntent.setAction("com.action.main");
        notificationIntent.putExtra("setPosition_id" , MainActivity.currentIndex);
        // Opens MainActivity in a new task and clears any task it already had.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // FLAG_IMMUTABLE exists only from API 23 (M), so 0 is passed on older versions.
        int immutable = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, immutable);
        // All four service PendingIntents use request code 0, but their actions differ, so the
        // system keeps them as separate intents and none replaces another.
        Intent PlayIntent = new Intent(this, Music_Service.class);
        PlayIntent.setAction("com.action.play");
        PendingIntent playPendingIntent = PendingIntent.getService(this, 0,
                PlayIntent, immutable);

        Intent pauseIntent = new Intent(this, Music_Service.class);
        pauseIntent.setAction("com.action.pause");
        PendingIntent pausePendingIntent = PendingIntent.getService(this,
                0, pauseIntent, immutable);

        Intent nextIntent = new Intent(this, Music_Service.class);
        nextIntent.setAction("com.action.next");
        PendingIntent pnextIntent = PendingIntent.getService(this, 0,
                nextIntent, immutable);


        Intent closeIntent = new Intent(this, Music_Service.class);
        closeIntent.setAction("com.action.stopforeground");
        PendingIntent pcloseIntent = PendingIntent.getService(this, 0,
                closeIntent, immutable);

        notificationViews.setOnClickPendingIntent(R.id.status_bar_play,
                playPendingIntent);
        notificationViews.setOnClickPendingIntent(R.id.status_bar_pause,
                pausePendingIntent);
        notificationViews.setOnClickPendingIntent(R.id.status_bar_next,
                pnextIntent);
        notificationViews.setOnClickPendingIntent(R.id.status_bar_collapse,
                pcloseIntent);


        // This throws if currentIndex is outside the playlist, for example on an empty list, which
        // ends the build.
        notificationViews.setTextViewText(R.id.status_bar_track_name, MainActivity.playlist.get(MainActivity.currentIndex).getTitle());
        notificationViews.setTextViewText(R.id.status_bar_artist_name, MainActivity.playlist.get(MainActivity.currentIndex).getArtist());



        // A null data path, a failing AlbumArt or any other error here falls back to
        // MainActivity.fallbackCover.
        AlbumArt albumArt=null;
        try
        {
            String dataPath = MainActivity.getDataPath(MainActivity.appContext, MainActivity.playlist.get(MainActivity.currentIndex).getUri());
            if(dataPath!=null)
            {
                try {
                    albumArt = new AlbumArt(dataPath);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            else
            {
                albumArt = null;
            }


            if(albumArt!=null){
                notificationViews.setImageViewBitmap(R.id.status_bar_album_art, albumArt.getBitmap());
            }
            else {

                notificationViews.setImageViewBitmap(R.id.status_bar_album_art, MainActivity.fallbackCover);
            }
        }
        catch(Exception e)
        {
            notificationViews.setImageViewBitmap(R.id.status_bar_album_art, MainActivity.fallbackCover);

        }



        Notification.Builder builder = new Notification.Builder(this);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O)
        {
            // From Android 8 a foreground notification must name a channel that exists.
            getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel("player", getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, "player");
        }
        // setVisibility needs API 21; VISIBILITY_PUBLIC shows the full layout on the lock screen.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
        {
            builder.setPriority(Notification.PRIORITY_HIGH).setVisibility(Notification.VISIBILITY_PUBLIC);
        }
        foregroundNotification = builder.build();
        // These fields are set after build(). contentView supplies the custom layout, and flags is
        // replaced outright with FLAG_ONGOING_EVENT so the user can't swipe the notification away.
        foregroundNotification.contentView = notificationViews;
        foregroundNotification.flags = Notification.FLAG_ONGOING_EVENT;
        foregroundNotification.icon = R.drawable.fallback_cover;
        foregroundNotification.contentIntent = pendingIntent;
        startForeground(101, foregroundNotification);
    }

    /**
     * Called by the next action after currentIndex has changed; it reuses the views and
     * notification built by buildNotification.
     */
    public void updateNotification()
    {
        //Play the current song and refresh the notification's track details
        MainActivity.playCurrentSong();
        // The title and artist are read only after playCurrentSong has run, at the current value
        // of currentIndex.
        notificationViews.setTextViewText(R.id.status_bar_track_name, MainActivity.playlist.get(MainActivity.currentIndex).getTitle());
        notificationViews.setTextViewText(R.id.status_bar_artist_name, MainActivity.playlist.get(MainActivity.currentIndex).getArtist());

        AlbumArt albumArt=null;
        // Only an IOException is caught and logged here; other exceptions go up to the caller's
        // catch in onStartCommand.
        try
        {
            String dataPath = MainActivity.getDataPath(MainActivity.appContext, MainActivity.playlist.get(MainActivity.currentIndex).getUri());
            if(dataPath!=null)
            {
                albumArt = new AlbumArt(dataPath);
            }
            else
            {
                albumArt=null;
            }


        }catch (IOException e)
        {
            e.printStackTrace();
        }
        // A null data path, a failed load or a bitmap error all show fallbackCover instead.
        if(albumArt!=null){
            try {
                notificationViews.setImageViewBitmap(R.id.status_bar_album_art, albumArt.getBitmap());
            }catch(Exception e)
            {
                notificationViews.setImageViewBitmap(R.id.status_bar_album_art, MainActivity.fallbackCover);

            }
        }
        else {
            notificationViews.setImageViewBitmap(R.id.status_bar_album_art, MainActivity.fallbackCover);
        }
        // Reposting under the same id 101 replaces the shown notification with the edited views.
        startForeground(101, foregroundNotification);

    }

}

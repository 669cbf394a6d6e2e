/*
 * Holds a song's title, artist and URI, plus a mutable checked flag that the playlist adapter sets
 * when its row's checkbox is clicked.
 */
package com.example.bhavesh.musicplayer.playlist;

import android.net.Uri;

public class Song {
    private String title;
    private String artist;
    /**
     * Starts false; setChecked is package-private and toggleChecked is public.
     */
    private boolean checked = false;
    private Uri uri;
    public Song(String title, String artist, Uri uri)
    {
        this.title = title;
        this.artist = artist;
        this.uri = uri;
    }

    public void toggleChecked()
    {
        checked = !checked;
    }
    void setChecked(boolean checked)
    {
        this.checked = checked;
    }
    public String getTitle()
    {
        return title;
    }
    public String getArtist()
    {
        return artist;
    }
    public boolean isChecked()
    {
        return checked;
    }
    public Uri getUri() {
        return uri;
    }

}

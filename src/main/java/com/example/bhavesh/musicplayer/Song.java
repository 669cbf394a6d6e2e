package com.example.bhavesh.musicplayer;

import android.net.Uri;

/**
 * A library song. Title, artist, uri and the checked flag live in playlist.Song, so
 * playlist.PlaylistAdapter can show these songs too.
 */
public class Song extends com.example.bhavesh.musicplayer.playlist.Song {
    private long id;
    private String album;

    public Song(long id, String title, String artist, String album, Uri uri) {
        super(title, artist, uri);
        this.id = id;
        this.album = album;
    }

    public long getId() {
        return id;
    }

    public String getAlbum() {
        return album;
    }
}

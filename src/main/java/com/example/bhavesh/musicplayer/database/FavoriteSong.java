package com.example.bhavesh.musicplayer.database;

/**
 * One FAVORITE row: the song's content uri as a string.
 */
public class FavoriteSong {
    private String songUri;

    public FavoriteSong() {
    }

    public FavoriteSong(String songUri) {
        this.songUri = songUri;
    }

    public String getSongUri() {
        return songUri;
    }

    public void setSongUri(String songUri) {
        this.songUri = songUri;
    }
}

package com.example.bhavesh.musicplayer.database;

/**
 * One PLAYLIST row: a playlist name and one song uri in it.
 */
public class Playlist {
    private String name;
    private String songUri;

    public Playlist() {
    }

    public Playlist(String name, String songUri) {
        this.name = name;
        this.songUri = songUri;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSongUri() {
        return songUri;
    }

    public void setSongUri(String songUri) {
        this.songUri = songUri;
    }
}

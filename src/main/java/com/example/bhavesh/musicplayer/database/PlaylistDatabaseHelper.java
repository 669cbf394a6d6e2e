/*
 * Keeps playlists in SQLite as one row per playlist-and-song pair, in a database file separate
 * from the favorites one; a playlist is the set of rows sharing a name. Each insert adds a single
 * pair. The delete methods remove rows by name, by name and song, or by song across every
 * playlist. Errors are caught, so reads return whatever was gathered and writes report only
 * through their boolean result, or not at all.
 */
package com.example.bhavesh.musicplayer.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class PlaylistDatabaseHelper extends SQLiteOpenHelper {

    public PlaylistDatabaseHelper(Context c) {
        super(c, "MyDatabase.DB1", null, 1);
    }

    /**
     * Returns one Playlist per row, not per distinct name, so grouping songs into playlists is
     * left to the caller; columns 1 and 2 are name and URI in creation order.
     */
    public List<Playlist> getPlaylists() {
        List<Playlist> lst = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            // Select All Query
            String selectQuery = "SELECT  * FROM PLAYLIST";

            Cursor cursor = db.rawQuery(selectQuery, null);

            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    Playlist playlist = new Playlist();

                    playlist.setSongUri(cursor.getString(2));
                    playlist.setName(cursor.getString(1));

                    lst.add(playlist);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        catch (Exception e){}
        return lst;
    }
    //Insert
    public void addPlaylist(Playlist playlist) {

        ContentValues cv = new ContentValues();
        // playlist_name is NOT NULL, so a null name makes the insert fail; SQLiteDatabase.insert
        // reports that by returning -1, which is not checked here.
        cv.put("playlist_name", playlist.getName());
        cv.put("songuri", playlist.getSongUri());

        SQLiteDatabase db;
        try {
            db = this.getWritableDatabase();
            db.insert("PLAYLIST", null, cv);
        }
        catch (Exception e){
        }
    }

    public boolean removePlaylist(String playlist) {
        boolean deleted = false;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // Removes every row with that name, that is the whole playlist, and returns true only
            // if at least one row was deleted.
            int del = db.delete("PLAYLIST", "playlist_name = ?", new String[]{playlist});
            if (del>0)
                deleted = true;
        }
        catch (Exception e){
        }
        return deleted;
    }

    public boolean removeSongFromPlaylist(String song, String playlist) {
        boolean deleted = false;
        try {

            SQLiteDatabase db = this.getWritableDatabase();
            // The arguments follow placeholder order, name first and then URI; the result is true
            // whenever no SQLException is thrown, even if nothing matched.
            db.delete("PLAYLIST", "playlist_name = ? and songuri = ?", new String[]{playlist, song});
            deleted = true;
        }
        catch (SQLException e) {
        }
        return deleted;
    }

    public boolean removeSongFromAllPlaylists(String song) {
        boolean deleted = false;
        try {

            SQLiteDatabase db = this.getWritableDatabase();
            // Clears the song from every playlist; a playlist whose only row was this song
            // disappears with it.
            db.execSQL("DELETE FROM PLAYLIST WHERE songuri = ?", new Object[]{song});
            deleted = true;
        }
        catch (SQLException e) {
        }
        return deleted;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table PLAYLIST(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "playlist_name TEXT NOT NULL, " +
                "songuri TEXT" + ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping and recreating loses all playlists when the version rises.
        db.execSQL("DROP TABLE IF EXISTS PLAYLIST");
        onCreate(db);
    }

}

/*
 * Stores favorite songs as URI strings in one SQLite table in a database file of its own, one row
 * per insert. SQLiteOpenHelper creates the table through onCreate on first access. The read and
 * insert methods catch every exception, so callers get an empty or partial list or a silent no-op
 * instead of an error.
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

public class FavoriteDatabaseHelper extends SQLiteOpenHelper {

    public FavoriteDatabaseHelper(Context c) {
        super(c, "MyDatabase.DB", null, 1);
    }

    /**
     * Maps each row to a FavoriteSong holding only the URI; column 1 is songuri because SELECT *
     * returns _id first.
     */
    public List<FavoriteSong> getFavorites() {
        List<FavoriteSong> lst = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            // Select All Query
            String selectQuery = "SELECT  * FROM FAVORITE";

            Cursor cursor = db.rawQuery(selectQuery, null);

            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    FavoriteSong favoriteSong = new FavoriteSong();

                    favoriteSong.setSongUri(cursor.getString(1));

                    lst.add(favoriteSong);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        catch (Exception e){}
        return lst;
    }
    //Insert
    public void addFavorite(FavoriteSong favoriteSong) {

        // There is no duplicate check, so one URI can be stored several times; removeFavorite then
        // deletes every copy.
        ContentValues cv = new ContentValues();
        cv.put("songuri", favoriteSong.getSongUri());

        SQLiteDatabase db;
        try {
            db = this.getWritableDatabase();
            db.insert("FAVORITE", null, cv);
        }
        catch (Exception e){
        }
    }

    public boolean removeFavorite(String songUri) {
        // Opening the database is outside the try, so a failure there reaches the caller; the
        // result is true whenever the statement runs, even if no row matched.
        SQLiteDatabase db = this.getWritableDatabase();
        boolean deleted = false;
        try {

            db.execSQL("DELETE FROM FAVORITE WHERE songuri = ?", new Object[]{songUri});
            deleted = true;
        }
        catch (SQLException e) {
        }
        return deleted;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table FAVORITE(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "songuri TEXT" + ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading drops the table, so all stored favorites are lost when the version passed to
        // the constructor rises.
        db.execSQL("DROP TABLE IF EXISTS FAVORITE");
        onCreate(db);
    }

}

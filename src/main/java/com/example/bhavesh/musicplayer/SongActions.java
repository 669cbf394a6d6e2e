/*
 * Static helpers behind the song menus: a confirmed delete of the audio file, removal of a song
 * from one playlist, setting a file as ringtone, a details dialog and a share chooser. The file
 * delete also cleans the playlist and favorite databases held by MainActivity and the in-memory
 * library list SplashScreen.songs. Most failures are caught. Some end in an error toast; in others
 * nothing happens.
 */
package com.example.bhavesh.musicplayer;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.sdsmdg.tastytoast.TastyToast;
import com.vijender054.stylishmusicplayer.R;

import java.io.File;

class SongActions {


    /**
     * Asks for confirmation, then deletes the song's file. songId is matched against Song.getId to
     * drop the song from the in-memory library.
     */
    static void showDeleteDialog(Context context, final Uri uri, final long songId){

        final Context c;

        // The context is copied into a final local so the anonymous listener below can use it.
        c = context;

        SweetAlertDialog sDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                sDialog.setTitleText("Are you sure?")
                .setContentText("recover this file press Backbutton!")
                .setConfirmText("Yes,delete it!")
                .showCancelButton(true)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        String path;
                        // The dialog switches to its success state only once the file and its
                        // records are gone; a failure shows the toast and leaves it asking.

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (Settings.System.canWrite(c)) {
                                try {
                                    path = MainActivity.getDataPath(c, uri);
                                    // A path that can't be resolved ends the action silently, with
                                    // no toast.
                                    if(path != null) {
                                        File file = new File(path);
                                        // The database and library cleanup runs only after the
                                        // file is actually gone. A failed delete leaves every
                                        // record untouched.
                                        if (file.delete()) {

                                            MainActivity.playlistDatabase.removeSongFromAllPlaylists(uri.toString());
                                            MainActivity.favoriteDatabase.removeFavorite(uri.toString());

                                            // Removes the matching entries from the library list
                                            // that other screens read.
                                            for(int i = 0; i < SplashScreen.songs.size(); i++) {
                                                if(SplashScreen.songs.get(i).getId() == songId) {
                                                    SplashScreen.songs.remove(i);
                                                }
                                            }
                                            // Also deletes the media store row for the URI, which
                                            // was left in place until the file was gone.
                                            c.getContentResolver().delete(uri, null, null);
                                            // Turns the same dialog into a success message and
                                            // clears the confirm listener, so the OK button no
                                            // longer deletes.
                                            sweetAlertDialog.setTitleText("Deleted!")
                                                    .setContentText("Your imaginary file has been deleted!")
                                                    .setConfirmText("OK")
                                                    .setConfirmClickListener(null)
                                                    .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                                        } else {
                                            TastyToast.makeText(c, "File Can't Deleted", TastyToast.LENGTH_LONG, TastyToast.ERROR);
                                        }
                                    }
                                } catch (Exception e) {
                                    TastyToast.makeText(c, "File Can't Deleted", TastyToast.LENGTH_LONG, TastyToast.ERROR);
                                }
                            }else {
                                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                                intent.setData(Uri.parse("package:" + c.getPackageName()));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                c.startActivity(intent);
                            }
                        } else {
                            // Before Android 6.0 the same steps run without the settings check.
                            try {
                                path = MainActivity.getDataPath(c, uri);
                                if(path != null) {
                                    File file = new File(path);
                                    if (file.delete()) {

                                        MainActivity.playlistDatabase.removeSongFromAllPlaylists(uri.toString());
                                        MainActivity.favoriteDatabase.removeFavorite(uri.toString());

                                        for(int i = 0; i < SplashScreen.songs.size(); i++) {
                                            if(SplashScreen.songs.get(i).getId() == songId) {
                                                SplashScreen.songs.remove(i);
                                            }
                                        }
                                        c.getContentResolver().delete(uri, null, null);
                                        sweetAlertDialog.setTitleText("Deleted!")
                                                .setContentText("Your imaginary file has been deleted!")
                                                .setConfirmText("OK")
                                                .setConfirmClickListener(null)
                                                .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                                    } else {
                                        TastyToast.makeText(c, "File Can't Deleted", TastyToast.LENGTH_LONG, TastyToast.ERROR);
                                    }
                                }
                            } catch (Exception e) {
                                TastyToast.makeText(c, "File Can't Deleted", TastyToast.LENGTH_LONG, TastyToast.ERROR);
                            }
                        }
                    }
                })
                .show();
    }

    /**
     * Takes the song out of one named playlist only. The audio file and its other records are left
     * alone.
     */
    static void showPlaylistDeleteDialog(Context context, final Uri uri, final String playlistName){

        final Context c;

        c = context;

        SweetAlertDialog sDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
        sDialog.setTitleText("Are you sure?")
                .setContentText("recover this file press Backbutton!")
                .setConfirmText("Yes,delete it!")
                .showCancelButton(true)
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // Dismisses only a dialog that is still showing.
                        if (sweetAlertDialog != null && sweetAlertDialog.isShowing()) {
                            sweetAlertDialog.dismiss();
                        }
                    }
                })
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        try {

                            // Switches to the success state only when the database reports the
                            // removal. A false result shows the error toast instead.
                            if(MainActivity.playlistDatabase.removeSongFromPlaylist(uri.toString(), playlistName)){
                                sweetAlertDialog.setTitleText("Deleted!")
                                        .setContentText("Your imaginary file has been deleted!")
                                        .setConfirmText("OK")
                                        .setConfirmClickListener(null)
                                        .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                            }
                            else {
                                TastyToast.makeText(c, "File Can't Deleted", TastyToast.LENGTH_LONG, TastyToast.ERROR);
                            }
                        } catch (Exception e) {

                        }
                    }
                })
                .show();
    }

    /**
     * A null path does nothing. The method finds the file's row in the media store by its path,
     * marks it as a ringtone and makes it the default ringtone. A file with no matching row is
     * left unchanged.
     */
    static void setAsRingtone(Context context, String filePath) {

        if (filePath != null) {
            Cursor cursor = null;
            try {
                File sourceFile = new File(filePath);
                // Chooses the internal or external audio content URI depending on where the path
                // points.
                final Uri sourceUri = MediaStore.Audio.Media.getContentUriForPath(filePath);

                final ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DATA, sourceFile.getAbsolutePath());
                // The title is the text after the last slash: "/sdcard/Music/a.mp3" gives "a.mp3".
                // A path without a slash gives lastIndexOf -1 plus 1, which is 0, so the whole
                // path is kept.
                contentValues.put(MediaStore.MediaColumns.TITLE, filePath.substring(filePath.lastIndexOf("/") + 1));
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
                contentValues.put(MediaStore.MediaColumns.SIZE, sourceFile.length());
                contentValues.put(MediaStore.Audio.Media.IS_RINGTONE, true);

                cursor = context.getContentResolver().query(sourceUri, null, MediaStore.MediaColumns.DATA + "=?", new String[]{filePath}, null);
                // Continues only when the query returns at least one row for this exact path.
                if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
                    // The first column of the matching row is used as the id that is appended to
                    // sourceUri.
                    String id = cursor.getString(0);
                    contentValues.put(MediaStore.Audio.Media.IS_RINGTONE, true);

                    context.getContentResolver().update(sourceUri, contentValues, MediaStore.MediaColumns.DATA + "=?", new String[]{filePath});
                    Uri newUri = ContentUris.withAppendedId(sourceUri, Long.valueOf(id));

                    // On Android 6.0 and later, setting the default ringtone needs the
                    // write-settings grant. Without it, the user is sent to that settings screen
                    // and the default is not changed on this call.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (Settings.System.canWrite(context)) {
                            RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, newUri);
                        } else {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                            intent.setData(Uri.parse("package:" + context.getPackageName()));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    } else {
                        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, newUri);
                    }
                }
            }catch (Exception e){

            } finally {
                // The cursor is closed whether the update succeeds, throws or finds no row.
                if (cursor != null)
                    cursor.close();
            }
        }


    }

    /**
     * Shows a full-screen dialog with the song's tags, its 1-based number, its path and its size.
     * A null path does nothing; a path with no file behind it shows a toast.
     */
    static void showDetailsDialog(Context context, String title, String album, String artist, int songNo, String filePath){

        if(filePath != null) {
            File file = new File(filePath);
            if (file.exists()) {
                // file.length() / 1024 is integer division, so the kilobytes are whole before the
                // float division. Example: 5,242,880 bytes gives 5120, then 5.0, shown as "5.00
                // MB".
                float size = file.length() / 1024;
                // Turns the 0-based list position into the 1-based number that is shown.
                songNo = songNo + 1;
                size = size / 1024;
                String f_size = String.format("%.2f", size) + " MB";

                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.details_dialog);

                // Copies the window's current attributes and sets both width and height to
                // MATCH_PARENT. They are applied just after show().
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                Window window = dialog.getWindow();
                lp.copyFrom(window.getAttributes());

                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                dialog.show();
                dialog.getWindow().setAttributes(lp);

                TextView song_name = (TextView) dialog.findViewById(R.id.song_name);
                TextView album_name = (TextView) dialog.findViewById(R.id.album_name);
                TextView artist_name = (TextView) dialog.findViewById(R.id.artist_name);
                TextView track_no = (TextView) dialog.findViewById(R.id.song_no);
                TextView file_path = (TextView) dialog.findViewById(R.id.file_path);
                TextView file_size = (TextView) dialog.findViewById(R.id.file_size);
                Button button = (Button) dialog.findViewById(R.id.button);

                song_name.setText(title);
                album_name.setText(album);
                artist_name.setText(artist);
                track_no.setText("" + songNo);
                file_path.setText(filePath);
                file_size.setText(f_size);

                song_name.setTypeface(MainActivity.mavenTypeface);
                album_name.setTypeface(MainActivity.mavenTypeface);
                artist_name.setTypeface(MainActivity.mavenTypeface);
                track_no.setTypeface(MainActivity.mavenTypeface);
                file_path.setTypeface(MainActivity.mavenTypeface);
                file_size.setTypeface(MainActivity.mavenTypeface);

                // The only button closes the dialog if it is still showing.
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
            } else {
                Toast.makeText(context, "File path not found", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Sends the song's URI as a stream to a chooser titled with the share string.
     * FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start it. If no chooser can be
     * started, the exception is swallowed and nothing happens.
     */
    static void shareSong(Uri uri, Context context){
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setType("audio/*");
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.share)));
        }catch (Exception e){

        }
    }
}

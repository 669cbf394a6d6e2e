/*
 * Builds the new-playlist screen. Every library song is listed with a check box, and the floating
 * button opens a name dialog. Confirming writes the trimmed name to the playlist database once for
 * each checked song, then the screen pops itself off the back stack. Check state is held on the
 * Song objects and in the shared static selections, so savePlaylist clears both afterwards.
 */
package com.example.bhavesh.musicplayer;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.bhavesh.musicplayer.database.Playlist;
import com.example.bhavesh.musicplayer.playlist.PlaylistAdapter;
import com.selbenor.InputDialog;
import com.vijender054.stylishmusicplayer.R;

import java.util.ArrayList;

/**
 * Lists the library with check boxes; the button asks a name and stores one Playlist row per
 * checked song, then goes back to the Playlist screen.
 */
public class AddPlaylistFragment extends Fragment {
    /**
     * Positions PlaylistAdapter adds on check and removes on uncheck.
     */
    public static ArrayList<Integer> selectedPositions = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_playlist, container, false);
        TextView titleView = rootView.findViewById(R.id.playlist_list_name);
        titleView.setText("New Playlist");
        try
        {
            titleView.setTypeface(MainActivity.mavenTypeface);
        }
        catch (Exception e){}
        ListView songListView = rootView.findViewById(R.id.playlist_listview);
        // The copy widens the element type to playlist.Song, which PlaylistAdapter takes, but it
        // holds the same Song objects. A song's checked flag is therefore shared between this list
        // and SplashScreen.songs, which savePlaylist walks.
        songListView.setAdapter(new PlaylistAdapter(getContext(),
                new ArrayList<com.example.bhavesh.musicplayer.playlist.Song>(SplashScreen.songs)));
        FloatingActionButton addButton = rootView.findViewById(R.id.playlist_floatbutton);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new InputDialog(getContext(), 0)
                        .setTitle("Playlist Name")
                        .setValidator("Please enter a name", new InputDialog.InputValidator() {
                            @Override
                            public boolean validate(String text) {
                                // Whitespace-only input is rejected with the message above, while
                                // "  Rock " passes and is saved as "Rock".
                                return text.trim().length() > 0;
                            }
                        })
                        .setPositiveButton("Save", new InputDialog.ConfirmListener() {
                            @Override
                            public void onConfirm(String text) {
                                savePlaylist(text.trim());
                            }
                        })
                        .show();
            }
        });
        return rootView;
    }

    private void savePlaylist(String name) {
        for (Song song : SplashScreen.songs) {
            // Toggling a checked song unchecks it, so the library leaves this screen with no
            // marks. With nothing checked no row is written, but the screen still closes.
            if (song.isChecked()) {
                MainActivity.playlistDatabase.addPlaylist(new Playlist(name, song.getUri().toString()));
                song.toggleChecked();
            }
        }
        selectedPositions.clear();
        PlaylistAdapter.selectedUris.clear();
        try
        {
            getFragmentManager().popBackStack();
        }
        catch (Exception e){}
    }
}

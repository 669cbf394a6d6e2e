package com.example.bhavesh.musicplayer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.bhavesh.musicplayer.database.Playlist;

import java.util.ArrayList;
import java.util.List;

/**
 * The songs of one playlist (argument "Playlistname"), in stored order, as found in the library
 * by uri. A tap plays them from there; a long press offers to remove the song from the playlist.
 */
public class PlaylistSongsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String playlistName = getArguments() == null ? null : getArguments().getString("Playlistname");
        List<Song> playlistSongs = new ArrayList<>();
        try
        {
            for (Playlist row : MainActivity.playlistDatabase.getPlaylists()) {
                if (playlistName == null || !playlistName.equals(row.getName()))
                    continue;
                for (Song song : SplashScreen.songs)
                    if (song.getUri().toString().equals(row.getSongUri())) {
                        playlistSongs.add(song);
                        break;
                    }
            }
        }
        catch (Exception e){}
        return AlbumSongsFragment.songList(inflater, container, playlistName, playlistSongs, playlistName);
    }
}

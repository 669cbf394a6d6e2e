/*
 * Shows a titled list of songs and plays from the tapped one. Here the list is built by filtering
 * the library by album, and the static songList helper also serves playlist screens, where a
 * playlist name adds long-press removal. A tap stops the current track, hands the whole list and
 * the row's position to MainActivity.playSongAt, and closes the side pane.
 */
package com.example.bhavesh.musicplayer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.vijender054.stylishmusicplayer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The songs of one album (argument "AlbumName"), matched ignoring case as AlbumFragment counts
 * them. A tap plays the album from that song.
 */
public class AlbumSongsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments the name is null and matches no song, so the screen shows an empty
        // list. A song whose album is null never matches either.
        String albumName = getArguments() == null ? null : getArguments().getString("AlbumName");
        List<Song> albumSongs = new ArrayList<>();
        for (Song song : SplashScreen.songs)
            if (albumName != null && albumName.equalsIgnoreCase(song.getAlbum()))
                albumSongs.add(song);
        // A null playlist name leaves the rows without a long-press action.
        return songList(inflater, container, albumName, albumSongs, null);
    }

    /**
     * Inflates fragment_songs titled title, listing songs. A tap plays the list from the tapped
     * song; with a playlistName, a long press offers to remove the song from that playlist.
     */
    static View songList(LayoutInflater inflater, ViewGroup container, String title, List<Song> songs,
                         String playlistName) {
        View rootView = inflater.inflate(R.layout.fragment_songs, container, false);
        TextView titleView = rootView.findViewById(R.id.playlist_list_name);
        titleView.setText(title);
        try
        {
            titleView.setTypeface(MainActivity.mavenTypeface);
        }
        catch (Exception e){}
        ListView songListView = rootView.findViewById(R.id.song);
        songListView.setAdapter(new SongAdapter(inflater, songs, playlistName));
        return rootView;
    }

    private static class SongAdapter extends BaseAdapter {
        private final LayoutInflater inflater;
        private final List<Song> songs;
        private final String playlistName;

        SongAdapter(LayoutInflater inflater, List<Song> songs, String playlistName) {
            this.inflater = inflater;
            this.songs = songs;
            this.playlistName = playlistName;
        }

        @Override
        public int getCount() {
            return songs.size();
        }

        @Override
        public Object getItem(int position) {
            return songs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so both listeners are set again on every call to point at this
            // position. Otherwise a reused row would play the song it showed before.
            View rowView = convertView != null ? convertView
                    : inflater.inflate(R.layout.search_listview_content, parent, false);
            ((TextView) rowView.findViewById(R.id.song_name_albumlayout)).setText(songs.get(position).getTitle());
            ((TextView) rowView.findViewById(R.id.artist_name_albumlayout)).setText(songs.get(position).getArtist());
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try
                    {
                        PlayerManager.getInstance().stop();
                        // Playback starts at this index inside songs, so the third row of a
                        // five-song album passes 2. An exception from these calls is dropped, and
                        // if it comes before closePane the pane stays as it was.
                        MainActivity.playSongAt(songs, position);
                        MainActivity.sideLayout.closePane();
                    }
                    catch (Exception e){}
                }
            });
            // All rows of one adapter share the same playlistName, so a recycled row never keeps a
            // long-press it should lack.
            if (playlistName != null)
                rowView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        SongActions.showPlaylistDeleteDialog(v.getContext(), songs.get(position).getUri(), playlistName);
                        // Returning true consumes the long press, so the tap listener does not
                        // also play the song.
                        return true;
                    }
                });
            return rowView;
        }
    }
}

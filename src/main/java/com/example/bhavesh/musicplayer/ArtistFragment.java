/*
 * Groups the library by artist and lists each group with its song count and album names. Tapping a
 * row stops the current track, plays the group from its first song and closes the side pane.
 * Grouping is done once per view creation, and the adapter only reads the resulting lists.
 */
package com.example.bhavesh.musicplayer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.vijender054.stylishmusicplayer.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One row per artist of SplashScreen.songs (names matched ignoring case, in first-seen order)
 * with its song count and albums. A tap plays that artist's songs from the first.
 */
public class ArtistFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.song_list_listview, container, false);
        TextView titleView = rootView.findViewById(R.id.playlist_list_name);
        titleView.setText("Artist");
        try
        {
            titleView.setTypeface(MainActivity.mavenTypeface);
        }
        catch (Exception e){}

        Map<String, List<Song>> songsByArtist = new LinkedHashMap<>();
        for (Song song : SplashScreen.songs) {
            // Locale.ROOT keeps grouping independent of the device language. String.valueOf turns
            // a null artist into "null", so songs without an artist share one group with any
            // artist spelled "Null".
            String key = String.valueOf(song.getArtist()).toLowerCase(Locale.ROOT);
            if (!songsByArtist.containsKey(key))
                songsByArtist.put(key, new ArrayList<Song>());
            songsByArtist.get(key).add(song);
        }
        ListView artistListView = rootView.findViewById(R.id.album_listview);
        // Each group gets a song the moment it is created, so getView can always read its first
        // element.
        artistListView.setAdapter(new ArtistAdapter(inflater, new ArrayList<>(songsByArtist.values())));
        return rootView;
    }

    private static class ArtistAdapter extends BaseAdapter {
        private final LayoutInflater inflater;
        private final List<List<Song>> artists;

        ArtistAdapter(LayoutInflater inflater, List<List<Song>> artists) {
            this.inflater = inflater;
            this.artists = artists;
        }

        @Override
        public int getCount() {
            return artists.size();
        }

        @Override
        public Object getItem(int position) {
            return artists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView = convertView != null ? convertView
                    : inflater.inflate(R.layout.album_layout, parent, false);
            // The row's artist name is the first song's spelling, so "ABBA" followed by "Abba"
            // shows "ABBA".
            final List<Song> songs = artists.get(position);
            // Album names are deduplicated exactly, case included, and null albums are skipped.
            // Songs on "Live", "Live" and "Best" show "Live, Best".
            LinkedHashSet<String> albums = new LinkedHashSet<>();
            for (Song song : songs)
                if (song.getAlbum() != null)
                    albums.add(song.getAlbum());
            ((TextView) rowView.findViewById(R.id.song_name_albumlayout)).setText(songs.get(0).getArtist());
            ((TextView) rowView.findViewById(R.id.count_num_of_song)).setText("" + songs.size());
            ((TextView) rowView.findViewById(R.id.artist_name_albumlayout)).setText(TextUtils.join(", ", albums));
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try
                    {
                        // An exception from stopping or starting playback is ignored, and the pane
                        // then stays open.
                        PlayerManager.getInstance().stop();
                        MainActivity.playSongAt(songs, 0);
                        MainActivity.sideLayout.closePane();
                    }
                    catch (Exception e){}
                }
            });
            return rowView;
        }
    }
}

/*
 * Lists the albums found among the songs loaded into SplashScreen.songs, one row per album with a
 * song count, and opens AlbumSongsFragment for the album whose row is tapped. buildAlbums refills
 * the shared static state (songsByIndex, albumNames, albumMap) from SplashScreen.songs.
 * onCreateView and onResume each rebuild that state and give the list a new AlbumAdapter. The
 * adapter copies the albumMap values at construction and counts an album's songs by scanning
 * songsByIndex, so buildAlbums must run before an adapter is made.
 */
package com.example.bhavesh.musicplayer;

import android.content.Context;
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
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class AlbumFragment extends Fragment {

    /**
     * songsByIndex maps a song's position in SplashScreen.songs to that song; each build
     * refills it and albumNames.
     */
    static Map<Integer, Song> songsByIndex = new HashMap<>();
    /**
     * Distinct album names in the order they first appear in SplashScreen.songs.
     */
    static ArrayList<String> albumNames = new ArrayList<>();
    /**
     * Maps an album name to one song from that album, used as the row's data; buildAlbums replaces
     * it with a new map instead of editing it.
     */
    static Map<String, Song> albumMap = new HashMap<>();

    ListView albumListView;
    TextView titleView;

    /**
     * Fills songsByIndex and albumNames from SplashScreen.songs, then builds a new name-to-song
     * map and publishes it as albumMap; any exception in the first pass is swallowed, leaving
     * whatever was filled so far.
     */
    private void buildAlbums() {
        Map<String, Song> rearranged = new HashMap<>();
        //This will Set the All albums names to the albumNames ArrayList (List View)
        ArrayList<String> nameOfAlbum = new ArrayList<>();
        try {
            // Both static collections are cleared so repeated builds do not pile up duplicate
            // entries.
            songsByIndex.clear();
            albumNames.clear();
            for (int j = 0; j < SplashScreen.songs.size(); j++) {
                songsByIndex.put(j, SplashScreen.songs.get(j));
                nameOfAlbum.add(SplashScreen.songs.get(j).getAlbum());
            }
            // The LinkedHashSet drops repeats and keeps first-seen order, e.g. albums [A, B, A]
            // give [A, B]; the match is case-sensitive, so "Hits" and "hits" stay separate names.
            LinkedHashSet<String> hashSet = new LinkedHashSet<>(nameOfAlbum);
            for (Object o : hashSet)
                albumNames.add(String.valueOf(o));
        }catch (Exception e)
        {
        }

        //this will store the data to the album map <String,Song> for showing purpose
        try {
            // For each album name, songs whose album equals it ignoring case are stored under that
            // name; the IndexOutOfBoundsException catch ends the scan once j passes the end of
            // albumNames, keeping what was stored.
            for (int j = 0; j < albumNames.size(); j++) {
                for (int i = 0; i < SplashScreen.songs.size(); i++)
                if (albumNames.get(j).equalsIgnoreCase(songsByIndex.get(i).getAlbum())) {
                    Song song = songsByIndex.get(i);
                    rearranged.put(albumNames.get(j), song);
                    j++;
                }
            }
        }catch (IndexOutOfBoundsException e)
        {
        }
        // Adapters made before this line still hold their own copy of the old values, so a new
        // adapter is needed to show the rebuilt map.
        albumMap = rearranged;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.song_list_listview, container, false);
        titleView = rootView.findViewById(R.id.playlist_list_name);
        titleView.setText("Album");
        try
        {
            titleView.setTypeface(MainActivity.mavenTypeface);
        }catch (Exception e)
        {
        }
        buildAlbums();

        //making the albumfragment (layout) albumListView to start putting album in it
        albumListView = rootView.findViewById(R.id.album_listview);
        // The adapter takes the HashMap's values, whose iteration order is not defined, so rows
        // need not follow albumNames order.
        albumListView.setAdapter(new AlbumAdapter(MainActivity.appContext, albumMap));
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilding on resume picks up songs loaded since the view was created; the first display
        // therefore builds twice, once here and once in onCreateView.
        buildAlbums();
        AlbumAdapter adapter = new AlbumAdapter(getContext(), albumMap);
        adapter.notifyDataSetChanged();
        albumListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }

    /**
     * This class will setup the BaseAdapter which will set the value of each cell in the ListView
     */
    private static class AlbumAdapter extends BaseAdapter
    {
        private List<Song> albums;
        private static LayoutInflater inflater = null;

        /**
         * Copies the map values into a list that positions index into; the static inflater is
         * shared by every adapter and is overwritten by each new one.
         */
        AlbumAdapter(Context context, Map<String,Song> albumsMap)
        {

            albums = new ArrayList<>(albumsMap.values());
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount()
        {
            return albums.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself, not a Song.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Inflates a new row on every call without reusing the recycled view; the count is the
         * number of songs in songsByIndex whose album equals this row's album ignoring case, e.g.
         * songs in "Hits", "hits" and "Other" give 2 for a "Hits" row.
         */
        public View getView(final int position, View view, ViewGroup parent) {
            int k = 0;
            ViewHolder holder = new ViewHolder();
            View vi = inflater.inflate(R.layout.album_layout, null);
            holder.titleView = vi.findViewById(R.id.song_name_albumlayout); // Song Name
            holder.countView = vi.findViewById(R.id.count_num_of_song); // No. of Songs in a album
            holder.artistView = vi.findViewById(R.id.artist_name_albumlayout); // artist Name

            try
            {
                for (int a = 0; a < songsByIndex.size(); a++)
                    if (albums.get(position).getAlbum().equalsIgnoreCase(songsByIndex.get(a).getAlbum()))
                    {
                        k++;
                    }
                holder.countView.setText(""+k);
                holder.titleView.setText(albums.get(position).getTitle());
                // The view named for the artist is given the album name, and the title view gets
                // the title of the album's stored song.
                holder.artistView.setText(albums.get(position).getAlbum());
            }catch (Exception e)
            {
            }
            // Copied into a final local so the click listener can capture it; it stays 0 if the
            // count loop threw.
            final int songCount = k;

            vi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Swaps the container to an AlbumSongsFragment whose arguments carry the album
                    // name under "AlbumName" and the count under "SongSize"; adding to the back
                    // stack lets Back return to the album list.
                    MainActivity.fragmentTransaction = MainActivity.fragmentManager.beginTransaction();
                    AlbumSongsFragment albumSongsFragment = new AlbumSongsFragment();
                    Bundle args = new Bundle();
                    try
                    {
                        args.putString("AlbumName", albums.get(position).getAlbum());
                        args.putInt("SongSize", songCount);
                        albumSongsFragment.setArguments(args);
                    }catch (Exception e)
                    {
                    }
                    MainActivity.pendingTransaction = MainActivity.fragmentTransaction.replace(R.id.My_Container_1_ID, albumSongsFragment);
                    MainActivity.pendingTransaction.addToBackStack("Album Song").commit();
                }
            });
            return vi;
        }

        /**
         * Holds the three views of one row; a new holder is made for each getView call.
         */
        class ViewHolder
        {
            TextView titleView, artistView, countView;
        }
    }
}

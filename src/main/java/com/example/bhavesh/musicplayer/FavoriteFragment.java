/*
 * Shows the stored favorite songs in a list and offers actions for each song on a long press.
 * loadFavorites reads the stored favorite URIs and turns each readable file into a Song with its
 * title, artist and album. It then swaps the result into the shared static favorites map, keyed 0
 * to n-1. onCreateView loads that map, hands a copy of its values to FavoriteAdapter, and wires a
 * popup menu that can add the song to a playlist, set it as ringtone, remove it from favorites,
 * share it or show its details. Tapping a row stops the player and plays the adapter's list from
 * that row.
 */
package com.example.bhavesh.musicplayer;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.example.bhavesh.musicplayer.database.FavoriteSong;
import com.example.bhavesh.musicplayer.database.Playlist;
import com.vijender054.stylishmusicplayer.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class FavoriteFragment extends android.support.v4.app.Fragment {


    TextView titleView;
    /**
     * Keys are always 0 to n-1 in load order. The map is replaced as a whole by loadFavorites.
     * Both the adapter and the long-press menu derive their song lists from its values.
     */
    static Map<Integer, Song> favorites = new HashMap<Integer, Song>();
    /**
     * Kept static so the delete action can put a fresh adapter on the same ListView after
     * reloading.
     */
    static ListView favoriteList;
    /**
     * Ends up as the last Song built by loadFavorites, or stays unchanged if nothing loads.
     */
    static Song lastSong;

    /**
     * Rebuilds favorites from the favorite database. Entries whose song is no longer in the library
     * are removed from the database during the load, so opening this screen can shrink the stored
     * favorites.
     */
    public static void loadFavorites(){
        // These four lists run in parallel: index k in each describes the same favorite. An entry
        // is appended to all four only when its file could be read.
        ArrayList<Uri> data = new ArrayList<>();
        ArrayList<String> name = new ArrayList<>();
        ArrayList<String> artist = new ArrayList<>();
        ArrayList<String> album = new ArrayList<>();
        Map<Integer, Song> newFavorites = new HashMap<Integer, Song>();
        int count = 0;
        try {
            List<FavoriteSong> songList = MainActivity.favoriteDatabase.getFavorites();
            for(int i = 0; i < songList.size(); i++) {
                try {
                    // If AlbumArt can't be built, the catch below runs before anything is added to
                    // data, so the four lists stay the same length.
                    final AlbumArt albumArt = new AlbumArt(MainActivity.getDataPath(MainActivity.appContext, Uri.parse(songList.get(i).getSongUri())));
                    data.add(Uri.parse(songList.get(i).getSongUri()));
                    try {
                        // Each tag falls back to "Unknown" on its own, so a file missing only its
                        // album still keeps its title and artist.
                        name.add(albumArt.getTitle());
                    }catch (Exception e){
                        name.add("Unknown");
                    }
                    try {
                        artist.add(albumArt.getArtist());
                    }catch (Exception e){
                        artist.add("Unknown");
                    }
                    try {
                        album.add(albumArt.getAlbum());
                    }catch (Exception e){
                        album.add("Unknown");
                    }
                    // count only grows for favorites that were fully appended. It bounds the loop
                    // below, so skipped entries leave no gaps in the keys.
                    count++;
                }catch (Exception e){
                    // entries whose song is no longer in the library are dropped from the favorites
                    if (MainActivity.getDataPath(MainActivity.appContext, Uri.parse(songList.get(i).getSongUri())) == null)
                        MainActivity.favoriteDatabase.removeFavorite(songList.get(i).getSongUri());
                }
            }
        }
        catch (Exception e){

        }
        // Example: with three stored favorites where the second file is gone, count is 2 and the
        // map gets keys 0 and 1 for the first and third songs.
        for(int i = 0; i < count; i++){
            try {
                lastSong = new Song(i, name.get(i), artist.get(i), album.get(i), data.get(i));
                newFavorites.put(i, lastSong);
            }catch (Exception e){
                // Stops at the first Song that fails to build, so any later favorites are left out
                // of this load.
                break;
            }
        }
        // The new map is swapped in only after it is complete, replacing the favorites of any
        // earlier load.
        favorites = newFavorites;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_favorite, container, false);

        titleView = (TextView) v.findViewById(R.id.playlist_list_name);
        try {
            // A missing typeface is ignored and the title keeps its default font.
            titleView.setTypeface(MainActivity.mavenTypeface);
        }catch (Exception e){
        }

        // Must run before the adapter is built, because the adapter copies the map's values when
        // it is constructed.
        loadFavorites();
        favoriteList = (ListView) v.findViewById(R.id.song);
        FavoriteAdapter favoriteAdapter = new FavoriteAdapter(getContext(), favorites);
        favoriteList.setAdapter(favoriteAdapter);
        favoriteList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int i, long l) {
                PopupMenu popup = new PopupMenu(getContext(), view);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.favorite_list_item_menu, popup.getMenu());

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Rebuilt from the current map on every menu choice. Because the adapter
                        // took the values of the same map, index i points to the song shown in the
                        // pressed row.
                        final List<Song> songs = new ArrayList<Song>(favorites.values());
                        // Stays null if the path lookup throws. The ringtone and details actions
                        // then do nothing, since both return early on a null path.
                        String path = null;
                        try {
                            path = MainActivity.getDataPath(getContext(), songs.get(i).getUri());
                            MainActivity.fragmentTransaction = MainActivity.fragmentManager.beginTransaction();
                        }catch (Exception e){

                        }

                        switch (item.getItemId()) {
                            case R.id.action_add_to_playlist: {
                                try {
                                    List<Playlist> playlistList = MainActivity.playlistDatabase.getPlaylists();

                                    ArrayList<String> playlistNames = new ArrayList<>();
                                    // A Playlist record pairs a name with one song URI, so a
                                    // playlist holding several songs shows up several times. The
                                    // set keeps each name once, and the dialog lists the names in
                                    // the set's iteration order.
                                    HashSet<String> playlistSet = new HashSet<>();

                                    for (int j = 0; j < playlistList.size(); j++) {
                                        playlistNames.add(playlistList.get(j).getName());
                                        playlistSet.add(playlistNames.get(j));
                                    }

                                    List<String> playlistWithoutDuplicate = new ArrayList<String>(playlistSet);

                                    String[] items = new String[playlistWithoutDuplicate.size()];
                                    for (int j = 0; j < playlistWithoutDuplicate.size(); j++) {
                                        items[j] = playlistWithoutDuplicate.get(j);
                                    }

                                    com.selbenor.ListDialog addToPlaylistDialog = new com.selbenor.ListDialog(getContext());
                                    addToPlaylistDialog.setHeaderColorRes(R.color.golden_stars)
                                            .setTitle(R.string.select_playlist)
                                            .setIcon(R.drawable.ic_assignment_white_36dp)
                                            .setMessage(R.string.playlist_dialog_message)
                                            .setItems(items, new com.selbenor.ListDialog.ItemSelectListener<String>() {
                                                @Override
                                                public void onItemSelected(int position, String item) {
                                                    // item: the object the user selected
                                                    // position: the position of the selected object
                                                    Playlist playlist = new Playlist(item, songs.get(i).getUri().toString());
                                                    MainActivity.playlistDatabase.addPlaylist(playlist);
                                                }
                                            })
                                            .show();
                                }catch (Exception e){

                                }
                                break;
                            }
                            case R.id.action_set_ringtone: {
                                try {
                                    SongActions.setAsRingtone(getContext(), path);
                                }catch (Exception e){

                                }
                                break;
                            }
                            case R.id.action_delete: {
                                try{
                                    MainActivity.favoriteDatabase.removeFavorite(songs.get(i).getUri().toString());
                                    // The adapter holds its own copy of the songs, so after the
                                    // removal the map is reloaded and a new adapter replaces the
                                    // old one on the ListView.
                                    loadFavorites();
                                    FavoriteAdapter favoriteAdapter = new FavoriteAdapter(getContext(), favorites);
                                    favoriteList.setAdapter(favoriteAdapter);
                                }catch (Exception e){

                                }
                                break;
                            }
                            case R.id.action_share:{
                                try {
                                    SongActions.shareSong(songs.get(i).getUri(), getContext());
                                }catch (Exception e){

                                }
                                break;
                            }
                            case R.id.action_details:{
                                try {
                                    // i is passed as the song number; showDetailsDialog adds 1
                                    // before displaying it.
                                    SongActions.showDetailsDialog(getContext(), songs.get(i).getTitle(), songs.get(i).getAlbum(), songs.get(i).getArtist(), i, path);
                                }catch (Exception e){

                                }
                                break;
                            }
                        }
                        return true;
                    }
                });

                popup.show();
                // true: the long press is handled, so lifting the finger doesn't also play the row.
                return true;
            }
        });
        return v;
    }

    /**
     * Works on a snapshot list taken from the map's values when it is built, so changes to
     * favorites only appear once a new adapter is set. getItem and getItemId both return the
     * position, not the Song.
     */
    static class FavoriteAdapter extends BaseAdapter {
        private LayoutInflater inflater = null;

        public class FavoriteViewHolder {
            TextView songName;
            TextView artistName;
        }

        private List<Song> songs;

        FavoriteAdapter(Context context, Map<Integer, Song> songs) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.songs = new ArrayList<>(songs.values());
        }

        @Override
        public int getCount() {
            return songs.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View v, ViewGroup parent) {
            // The recycled view v is not used, so each call inflates a fresh row and attaches new
            // listeners to it.
            FavoriteViewHolder holder = new FavoriteViewHolder();
            final View rowView;
            rowView = inflater.inflate(R.layout.favorite_listview_content, null);

            holder.songName = (TextView) rowView.findViewById(R.id.song_name_favorite);
            holder.artistName = (TextView) rowView.findViewById(R.id.artist_name_favorite);
            try {
                holder.songName.setText(songs.get(i).getTitle());
                holder.artistName.setText(songs.get(i).getArtist());
            }catch (Exception e){

            }

            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Code here executes on main thread after user presses button
                    PlayerManager.getInstance().stop();

                    try {
                        MainActivity.playSongAt(songs, i);
                    }catch (Exception e){

                    }
                    MainActivity.sideLayout.closePane();
                }
            });

            rowView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {

                    return false;
                }
            });

            return rowView;
        }
    }

}

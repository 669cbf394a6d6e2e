/*
 * Lists every loaded song by title and artist: a tap plays it, and a long press opens a menu to
 * add it to a playlist, set it as the ringtone, delete, share or show its details. loadSongs
 * copies SplashScreen.songs into the static songMap keyed by index, and SongAdapter takes that
 * map's values as its rows. The long-press menu rebuilds a list from the same map's values, so a
 * position names the same song in both while the map is unchanged. Playback goes through
 * MainActivity and PlayerManager, and the menu actions go through SongActions and
 * MainActivity.playlistDatabase.
 */
package com.example.bhavesh.musicplayer;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.example.bhavesh.musicplayer.database.Playlist;
import com.vijender054.stylishmusicplayer.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class SongsFragment extends android.support.v4.app.Fragment{
    public SongsFragment() {
        // Required empty public constructor
    }
    TextView titleView;
    ListView songListView;
    SongAdapter songAdapter;
    /**
     * Shared by the adapter and the long-press menu, which both turn values() into a list and
     * index it by row position.
     */
    static Map<Integer,Song> songMap=new HashMap<Integer,Song>();


    //create song adapter inner class
    private class SongAdapter extends BaseAdapter
    {
        private List<Song> songs;
        private LayoutInflater inflater=null;

        SongAdapter(Context context, Map<Integer,Song> songMap)
        {
            inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A snapshot of the map's values taken at construction; later changes to songMap don't
            // reach this adapter.
            songs=new ArrayList<Song>(songMap.values());
        }
        @Override
        public int getCount() {
            return songs.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class ViewHolder {
            TextView titleText;
            TextView artistText;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder=new ViewHolder();
            // A new row is inflated on every call and convertView is not reused.
            View rowView=inflater.inflate(R.layout.search_listview_content,null);
            holder.titleText=(TextView)rowView.findViewById(R.id.song_name_albumlayout);
            holder.artistText=(TextView)rowView.findViewById(R.id.artist_name_albumlayout);
            holder.titleText.setText(this.songs.get(position).getTitle());
            holder.artistText.setText(this.songs.get(position).getArtist());
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try
                    {
                        // Stops the current song, then plays the whole song list from the tapped
                        // position, so the queue covers every song rather than just the one
                        // tapped.
                        PlayerManager.getInstance().stop();
                        MainActivity.playSongAt(songs, position);
                        MainActivity.sideLayout.closePane();
                    }
                    catch (Exception e){}
                }
            });
            rowView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    return false;
                }
            });
            return rowView;
        }
    }
    private void loadSongs()
    {
        // If reading SplashScreen.songs throws, the assignment below is skipped and songMap keeps
        // its previous contents.
        Map<Integer,Song> songMap=new HashMap<Integer,Song>();
        try
        {
            for (int i=0;i<SplashScreen.songs.size();i++)
            {
                songMap.put(i,SplashScreen.songs.get(i));
            }
            SongsFragment.songMap=songMap;
        }
        catch (Exception e){}
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_songs, container, false);
        titleView=(TextView)rootView.findViewById(R.id.playlist_list_name);

        try
        {
            titleView.setTypeface(MainActivity.mavenTypeface);
        }
        catch (Exception e){}
        // Must run before the adapter is built, since the adapter copies songMap's values once.
        loadSongs();
        songListView = (ListView)rootView.findViewById(R.id.song);
        songAdapter = new SongAdapter(MainActivity.appContext, songMap);
        songListView.setAdapter(songAdapter);
        songListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

                PopupMenu popup = new PopupMenu(getContext(), view);
                try
                {
                    popup.getMenuInflater().inflate(R.menu.song_list_item,
                            popup.getMenu());
                    List<Song> songsList = new ArrayList<Song>(SongsFragment.songMap.values());
                    // Disables the item at menu index 2 when the long-pressed song's URI equals
                    // the currently playing entry's URI, compared ignoring case. If there is no
                    // current entry, the lookup throws and the item stays enabled.
                    if(MainActivity.playlist.get(MainActivity.currentIndex).getUri().toString().equalsIgnoreCase(songsList.get(position).getUri().toString()))
                        popup.getMenu().getItem(2).setEnabled(false);
                }
                catch (Exception e){}
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    public boolean onMenuItemClick(MenuItem item) {
                        // Rebuilt at click time from the static map; path is resolved once for the
                        // ringtone and details actions and stays null if the lookup fails.
                        List<Song> songsList = new ArrayList<Song>(SongsFragment.songMap.values());
                        String path=null;
                        try {
                            path = MainActivity.getDataPath(getContext(), songsList.get(position).getUri());
                        }catch (Exception e){}
                        switch (item.getItemId())
                        {

                            case R.id.action_add_to_playlist:
                                try
                                {
                                    // Collects distinct playlist names from every row, so rows
                                    // Rock, Rock and Jazz give two choices, ordered as the HashSet
                                    // iterates.
                                    List<Playlist> playlistSongs = MainActivity.playlistDatabase.getPlaylists();

                                    ArrayList<String> playlistNames = new ArrayList<String>();
                                    HashSet<String> hashSet = new HashSet<>();
                                    for(int y=0;y<playlistSongs.size();y++)
                                    {
                                        playlistNames.add(playlistSongs.get(y).getName());
                                        hashSet.add(playlistNames.get(y));
                                    }
                                    List<String> distinctNames = new ArrayList<>(hashSet);

                                    String[] items=new String[distinctNames.size()];
                                    for(int y=0;y<distinctNames.size();y++)
                                    {
                                        items[y]=distinctNames.get(y);

                                    }
                                    // Choosing a name stores one new row pairing that name with
                                    // the song's URI; with no playlists, items is empty and
                                    // nothing can be chosen.
                                    new com.selbenor.ListDialog(getContext())
                                            .setHeaderColorRes(R.color.golden_stars)
                                            .setTitle(R.string.select_playlist)
                                            .setIcon(R.drawable.ic_assignment_white_36dp)
                                            .setMessage(R.string.playlist_dialog_message)
                                            .setItems(items, new com.selbenor.ListDialog.ItemSelectListener<String>() {
                                                @Override
                                                public void onItemSelected(int index, String item) {
                                                    //Creating playlist entry to insert into playlistDatabase

                                                    Playlist playlist=new Playlist(item,songsList.get(position).getUri().toString());

                                                    //add song to playlist whose uri  is uri
                                                    MainActivity.playlistDatabase.addPlaylist(playlist);
                                                }
                                            })
                                            .show();
                                }
                                catch (Exception e){}
                                break;
                            case R.id.action_set_ringtone:
                                try
                                {
                                    SongActions.setAsRingtone(getContext(),path);
                                }
                                catch (Exception e){}
                                break;
                            case R.id.action_delete:

                                try
                                {
                                    // After showing the delete dialog, closes the side pane and
                                    // replaces the container with MenuFragment without adding to
                                    // the back stack.
                                    SongActions.showDeleteDialog(getContext(),songsList.get(position).getUri(),songsList.get(position).getId());
                                    MainActivity.sideLayout.closePane();
                                    MainActivity.fragmentTransaction=MainActivity.fragmentManager.beginTransaction();
                                    MenuFragment menuFragment=new MenuFragment();
                                    MainActivity.pendingTransaction=MainActivity.fragmentTransaction.replace(R.id.My_Container_1_ID,menuFragment);
                                    MainActivity.pendingTransaction.commit();
                                }
                                catch (Exception e){}
                                break;
                            case R.id.action_share:
                                try
                                {
                                    SongActions.shareSong(songsList.get(position).getUri(), getContext());
                                }
                                catch (Exception e){}
                                break;
                            case R.id.action_details:
                            {
                                try
                                {
                                    // Passes the list position and the resolved path, which may be
                                    // null, alongside the song's tags.
                                    SongActions.showDetailsDialog(getContext(),songsList.get(position).getTitle(),songsList.get(position).getAlbum(),songsList.get(position).getArtist(),position,path);
                                }
                                catch (Exception e){}
                            }
                        }
                        // Returns true for every item, including ids no case matches, so the menu
                        // treats the click as handled.
                        return true;
                    }
                });
                popup.show();


                // true: the long press is handled, so lifting the finger doesn't also play the row.
                return true;
            }
        });
        return rootView;
    }
}

/*
 * Lists the user's playlists, one row per distinct playlist name with the number of entries stored
 * under it. From a row the user can open that playlist's songs or delete the playlist after a
 * confirmation, and a button opens the add-playlist screen. loadPlaylists reads every row from
 * MainActivity.playlistDatabase and drops rows whose song file no longer resolves to a path. It
 * then rebuilds the static playlistSongs, playlistNames and songMap that PlaylistAdapter reads
 * when drawing rows. onCreateView, onResume and the delete confirmation each call loadPlaylists
 * before binding a new adapter, and navigation swaps the fragment in My_Container_1_ID through
 * MainActivity's shared transaction fields.
 */
package com.example.bhavesh.musicplayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.example.bhavesh.musicplayer.database.Playlist;
import com.vijender054.stylishmusicplayer.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;

@SuppressLint("NewApi")
public class PlaylistFragment extends android.support.v4.app.Fragment implements View.OnClickListener{

    public static ListView playlistListView;
    TextView titleView;
    FloatingActionButton addButton;
    public static PlaylistAdapter playlistAdapter;
    static Song currentSong;
    /**
     * One Song per distinct playlist name, keyed 0..n-1, replaced as a whole by loadPlaylists; key
     * k belongs to the name at playlistNames index k.
     */
    static Map<Integer, Song> songMap=new HashMap<Integer,Song>();
    /**
     * Every database row, one per song in a playlist; getView counts rows per name from this list.
     */
    static List<Playlist> playlistSongs;
    /**
     * Distinct playlist names in HashSet iteration order, so row order need not follow the order
     * the playlists were created in; the row at position k shows the name at index k.
     */
    public static List<String> playlistNames;
    /**
     * Row count comes from songMap and labels from names by position; loadPlaylists builds both
     * from the same set of distinct names, so their sizes match.
     */
    private static class PlaylistAdapter extends BaseAdapter
    {

        private Map<Integer,Song> songMap;
        private ArrayList<String> names;

        private LayoutInflater inflater=null;
        PlaylistAdapter(Context context,Map<Integer,Song> songMap,ArrayList<String> names)
        {
            this.songMap=songMap;
            this.names=names;
            inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        @Override
        public int getCount() {
            return songMap.size();
        }

        @Override
        public Object getItem(int pos) {
            return pos;
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }
        class ViewHolder{
            TextView nameText;
            TextView countText;
        }
        @Override
        public View getView(final int pos, View convertedView, ViewGroup parent) {
            final ViewHolder holder=new ViewHolder();
            // A new row is inflated on every call and convertedView is not reused, so each row
            // gets its own holder and listeners.
            final View rowView=inflater.inflate(R.layout.playlist_listview_content,null);
            holder.nameText=(TextView)rowView.findViewById(R.id.playlist_name_layout);
            holder.countText=(TextView)rowView.findViewById(R.id.count_num_of_song);
            int size_song=0;
            // Counts the rows in playlistSongs whose name equals this row's name. For rows
            // (Rock,a), (Rock,b), (Jazz,c), Rock shows 2 and Jazz shows 1; Objects.equals lets a
            // null name compare without throwing.
            for(int i=0;i<playlistSongs.size();i++)
            {
                if(Objects.equals(names.get(pos), playlistSongs.get(i).getName()))
                {
                    size_song++;
                }
            }
            holder.nameText.setText(names.get(pos));
            holder.countText.setText(""+size_song);
            // Copied into a final local so the anonymous click listener can capture the count.
            final int finalSizeSong = size_song;
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try
                    {
                        // Replaces the container content with the playlist's song screen, passing
                        // the name and the count just computed; addToBackStack lets Back return to
                        // this list. Any failure is swallowed and the list stays on screen.
                        MainActivity.fragmentTransaction=MainActivity.fragmentManager.beginTransaction();
                        PlaylistSongsFragment playlistSongsFragment = new PlaylistSongsFragment();
                        Bundle args=new Bundle();
                        args.putString("Playlistname",names.get(pos));
                        args.putInt("SongSize", finalSizeSong);
                        //pass the data in fragment
                        playlistSongsFragment.setArguments(args);
                        MainActivity.pendingTransaction=MainActivity.fragmentTransaction.replace(R.id.My_Container_1_ID,playlistSongsFragment);
                        MainActivity.pendingTransaction.addToBackStack("PlayList Song").commit();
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
    /**
     * Runs in three phases: prune rows whose files are gone, group the remaining rows by name,
     * then build one Song per name from its file's tags. Nothing is returned; the results land in
     * the static fields.
     */
    public static void loadPlaylists()
    {
        ArrayList<Uri> uris=new ArrayList<>();
        ArrayList<String> titles=new ArrayList<>();
        ArrayList<String> artists=new ArrayList<>();
        ArrayList<String> albums=new ArrayList<>();
        Map<Integer,Song> songMap=new HashMap<>();
        final Map<String, Uri> playlistSongMap = new HashMap<>();
        ArrayList<String>playlistNamesList= new ArrayList<>();
        try {
                // The first read is used only for pruning; removals go to the database, not to
                // this list, so the loop's indices stay valid.
                playlistSongs=MainActivity.playlistDatabase.getPlaylists();
                // Remove entries whose files no longer exist
                for (int i = 0; i < playlistSongs.size(); i++) {
                    String path;
                    try {
                        // A lookup that throws says nothing of the file, so that entry is kept.
                        path = MainActivity.getDataPath(MainActivity.appContext, Uri.parse(playlistSongs.get(i).getSongUri()));
                    } catch (Exception e) {
                        continue;
                    }

                    // A null path means the song's file can't be found, so every playlist row
                    // holding that URI is removed from the database.
                    if (path == null) {
                        MainActivity.playlistDatabase.removeSongFromAllPlaylists(playlistSongs.get(i).getSongUri());

                    }
                }
                playlistSongs.clear();
            // Read again after pruning so only rows that survived are grouped below.
            playlistSongs=MainActivity.playlistDatabase.getPlaylists();
            HashSet<String> stringHashSet = new HashSet<>();
            for(int k=0;k<playlistSongs.size();k++)
            {
                // The map keeps one URI per name, and later rows overwrite earlier ones: if Rock
                // holds a then b, Rock maps to b, and that song's tags are read for the row.
                playlistSongMap.put(playlistSongs.get(k).getName(),Uri.parse(playlistSongs.get(k).getSongUri()));
                playlistNamesList.add(playlistSongs.get(k).getName());
                stringHashSet.add(playlistNamesList.get(k));
            }
            // Any exception in this block is swallowed, so the later phases run with whatever
            // lists were built up to that point.
            playlistNames = new ArrayList<>(stringHashSet);

        }catch (Exception e){}
        // playlistSongMap has one key per distinct name, the same set as playlistNames, so x
        // visits every name once in playlistNames order.
        for(int x=0;x<playlistSongMap.size();x++)
        {
            String path = null;
            try {
                path = MainActivity.getDataPath(MainActivity.appContext, playlistSongMap.get(playlistNames.get(x)));
            } catch (Exception e) {}
            // The URI is added before the tags are read so that uris stays index-aligned with
            // titles, artists and albums.
            uris.add(playlistSongMap.get(playlistNames.get(x)));
            // A missing path, a lookup that throws or unreadable tags fall back to "Unknown" field
            // by field, so titles, artists and albums always grow together.
            AlbumArt alb=null;
            if (path != null) {
                try {
                    alb = new AlbumArt(path);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if(alb!=null)
            {
                try
                {
                    titles.add(alb.getTitle());
                }
                catch (Exception e)
                {
                    titles.add("Unknown");
                }
                try
                {
                    artists.add(alb.getArtist());
                }
                catch (Exception e)
                {
                    artists.add("Unknown");
                }
                try
                {
                    albums.add(alb.getAlbum());
                }
                catch (Exception e)
                {
                    albums.add("Unknown");
                }

            }
            else
            {
                titles.add("Unknown");
                artists.add("Unknown");
                albums.add("Unknown");
            }
        }
        try {
            for(int k=0;k<playlistSongMap.size();k++)
            {
                // Song k is built from index k of the four parallel lists, which ties songMap key
                // k to playlistNames index k and thus to row k.
                PlaylistFragment.currentSong=new Song(k,titles.get(k),artists.get(k),albums.get(k),uris.get(k));
                songMap.put(k,PlaylistFragment.currentSong);
            }

            // Published only after the whole map is built; if building it throws, the previous
            // songMap stays in place.
            PlaylistFragment.songMap=songMap;


        }
        catch (Exception e){}
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_playlist, container, false);
        titleView=(TextView)rootView.findViewById(R.id.playlist_list_name);

        try
        {
            // A missing typeface is ignored and the title keeps its default font.
            titleView.setTypeface(MainActivity.mavenTypeface);
        }
        catch (Exception e){}
        addButton=(FloatingActionButton)rootView.findViewById(R.id.playlist_floatbutton);

        addButton.setOnClickListener(this);
        // Loaded before the adapter is created below, so playlistNames and songMap are ready when
        // it binds.
        loadPlaylists();
        playlistListView = (ListView) rootView.findViewById(R.id.playlist_listview);
        // A long press asks for confirmation and then deletes the playlist whose name sits at that
        // position in playlistNames.
        playlistListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

                new SweetAlertDialog(getContext(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Are you sure?")
                        .setContentText("recover this file press Backbutton !")
                        .setConfirmText("Yes,delete it!")
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {


                                if (sDialog != null && sDialog.isShowing()) {
                                    sDialog.dismiss();
                                }
                            }
                        })
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {

                                try {
                                    // Deletes by name, so every row stored under that playlist
                                    // name is targeted; a failure is swallowed and the dialog
                                    // still turns into the success message.
                                    MainActivity.playlistDatabase.removePlaylist(playlistNames.get(position));
                                }  catch (Exception e){ }

                                // The same dialog is reused as the success message, with its
                                // buttons' listeners cleared so OK only closes it.
                                sDialog
                                        .setTitleText("Deleted!")
                                        .setContentText("Your file has been deleted!")
                                        .setConfirmText("OK")
                                        .showCancelButton(false)
                                        .setCancelClickListener(null)
                                        .setConfirmClickListener(null)
                                        .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                                try {
                                    // Reloads and binds a fresh adapter so the deleted playlist
                                    // disappears and the counts are recomputed.
                                    loadPlaylists();
                                    PlaylistAdapter playlistAdapter = new PlaylistAdapter(getContext(), songMap, (ArrayList) playlistNames);
                                    playlistAdapter.notifyDataSetChanged();
                                    playlistListView.setAdapter(playlistAdapter);
                                    playlistAdapter.notifyDataSetChanged();
                                }
                                catch (Exception e){}
                            }
                        })
                        .show();
                // true: the long press is handled, so lifting the finger doesn't also open the row.
                return true;
            }
        });

        try
        {
            // The cast works because loadPlaylists assigns playlistNames an ArrayList; if binding
            // throws, the list is left without an adapter until onResume runs.
            playlistAdapter=new PlaylistAdapter(MainActivity.appContext,songMap,(ArrayList)playlistNames);
            playlistAdapter.notifyDataSetChanged();
            playlistListView.setAdapter(playlistAdapter);
        }
        catch (Exception e){}
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Only the floating add button is routed here; any other view id does nothing.
        switch (v.getId())
        {
            case R.id.playlist_floatbutton:

                try {
                    MainActivity.fragmentTransaction = MainActivity.fragmentManager.beginTransaction();
                    AddPlaylistFragment addPlaylistFragment = new AddPlaylistFragment();
                    MainActivity.pendingTransaction = MainActivity.fragmentTransaction.replace(R.id.My_Container_1_ID, addPlaylistFragment);
                    MainActivity.pendingTransaction.addToBackStack("PlayList_AddButton").commit();
                }catch (Exception e){}
                break;
        }
    }
    //Reload the playlists and rebind the adapter
    @Override
    public void onResume() {
        super.onResume();

        // Runs on every return to this screen, for example after adding a playlist or pressing
        // Back from a playlist's songs, so the rows and counts reflect the database.
        try {
            loadPlaylists();
            PlaylistAdapter playlistAdapter = new PlaylistAdapter(MainActivity.appContext, songMap, (ArrayList) playlistNames);
            playlistAdapter.notifyDataSetChanged();
            playlistListView.setAdapter(playlistAdapter);
            playlistAdapter.notifyDataSetChanged();
        }catch (Exception e){}
    }
}

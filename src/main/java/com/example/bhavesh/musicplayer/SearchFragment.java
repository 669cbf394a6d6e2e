/*
 * Shows all loaded songs with a search box that narrows the list by title as the user types, and
 * plays a result when it is tapped. loadSongs copies SplashScreen.songs into songMap keyed by
 * index, and SearchAdapter keeps that full map alongside a filtered list that it displays.
 * onQueryTextChange passes each query to the adapter's filter. searchView and searchListView are
 * static so the adapter's row click can reach them. A banner is loaded into the add bar only when
 * AdManager reports ads enabled.
 */
package com.example.bhavesh.musicplayer;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.vijender054.stylishmusicplayer.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SearchFragment extends android.support.v4.app.Fragment implements SearchView.OnCloseListener, SearchView.OnQueryTextListener{
    static SearchView searchView;
    static ListView searchListView;
    FrameLayout addBar;
    SearchAdapter searchAdapter;
    ArrayList<String> songTitles = new ArrayList<>();
    ArrayList<String> songArtists = new ArrayList<>();
    Map<Integer,Song> songMap=new HashMap<Integer,Song>();
    ArrayList<Song> songList=new ArrayList<>();
    /**
     * allSongs stays fixed while filteredSongs is what the list shows; row positions always index
     * filteredSongs.
     */
    private static class SearchAdapter extends BaseAdapter
    {
        private List<Song> filteredSongs;
        Map<Integer,Song> allSongs;
        SearchFragment fragment;
        /**
         * Static, so every adapter instance shares one inflater, and it is replaced each time an
         * adapter is constructed.
         */
        private static LayoutInflater inflater=null;
        SearchAdapter(SearchFragment fragment,Map<Integer,Song> songMap)
        {
            this.filteredSongs = new ArrayList<Song>(songMap.values());
            this.allSongs = songMap;
            this.fragment = fragment;
            inflater=(LayoutInflater) (this.fragment.getContext()).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        /**
         * Case-insensitive substring match on the title using the default locale; an empty query
         * restores every song. For "lo", "Hello" and "Lost" match but "Blue" does not, and songs
         * with a null title never match a non-empty query.
         */
        void filter(String charText)
        {
            charText = charText.toLowerCase(Locale.getDefault());
            filteredSongs.clear();
            if (charText.length() == 0) {
                filteredSongs.addAll(allSongs.values());
            } else {
                for (Song song : allSongs.values()) {
                    String title = song.getTitle();
                    if (title != null && title.toLowerCase(Locale.getDefault()).contains(charText)) {
                        filteredSongs.add(song);
                    }
                }
            }

            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return filteredSongs.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        class ViewHolder{
            TextView nameText;
            TextView artistText;
        }

        @Override
        public View getView(final int position, View convertedView, ViewGroup parent) {
            final ViewHolder holder=new ViewHolder();
            View rowView=inflater.inflate(R.layout.search_listview_content,null);
            holder.nameText=(TextView)rowView.findViewById(R.id.song_name_albumlayout);
            holder.artistText=(TextView)rowView.findViewById(R.id.artist_name_albumlayout);
            // Reads from filteredSongs, so each row shows the current filter result rather than
            // the full list.
            holder.nameText.setText(this.filteredSongs.get(position).getTitle());
            holder.artistText.setText(this.filteredSongs.get(position).getArtist());
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Stops playback and plays the filtered list from the tapped position, so the
                    // queue is only the matches: with three matches, tapping the second plays
                    // index 1 of those three. It then clears the filter and focus, closes the side
                    // pane and pops this screen off the back stack.
                    PlayerManager.getInstance().stop();
                    MainActivity.playSongAt(filteredSongs,position);
                    searchListView.clearTextFilter();
                    searchView.clearFocus();
                    MainActivity.sideLayout.closePane();
                    fragment.getFragmentManager().popBackStack();

                }
            });
            return rowView;
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_search, container, false);
        loadSongs();
        searchView = (SearchView)rootView.findViewById(R.id.search);
        addBar=(FrameLayout)rootView.findViewById(R.id.addbar);
        if(AdManager.isAdEnabled(getActivity().getApplicationContext()))
            AdManager.loadBanner(addBar,getActivity().getApplicationContext());
        // Looks up the platform's id for the SearchView's inner text field by name so its text can
        // be coloured white.
        int searchTextId=getResources().getIdentifier("android:id/search_src_text",null,null);
        EditText editText=(EditText)searchView.findViewById(searchTextId);
        editText.setTextColor(Color.WHITE);
        searchListView=(ListView)rootView.findViewById(R.id.search_listview);
        // Built after loadSongs so the adapter starts from the full song map.
        searchAdapter=new SearchAdapter(this,songMap);
        //Attach the adapter to a ListView
        searchListView.setAdapter(searchAdapter);
        searchListView.setTextFilterEnabled(true);

        setupSearchView();
        return rootView;
    }
    private void loadSongs()
    {
        // If reading SplashScreen.songs throws, the songs copied so far are kept and the rest are
        // dropped, because the local map is assigned to the field regardless.
        Map<Integer,Song> songMap=new HashMap<Integer,Song>();
        try
        {
            for (int i=0;i<SplashScreen.songs.size();i++)
            {
                songMap.put(i,SplashScreen.songs.get(i));
            }
        }
        catch (Exception e){}
        this.songMap=songMap;
    }
    private void setupSearchView()
    {
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(this);
        searchView.setSubmitButtonEnabled(true);
        searchView.setOnCloseListener(this);
        searchView.setQueryHint("Search Here");
    }
    @Override
    public boolean onClose() {
        // Returning false keeps SearchView's default close behaviour, which clears the query.
        searchView.clearFocus();
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to SearchView; filtering already happens on every
        // keystroke.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Both branches filter the adapter; the branch only decides whether the ListView's own
        // filter text is cleared or set.
        if (TextUtils.isEmpty(newText)) {
            searchListView.clearTextFilter();
            searchAdapter.filter(newText);
        } else {
            searchListView.setFilterText(newText);
            searchAdapter.filter(newText);
        }
        return false;
    }

}

/*
 * Builds the side menu: a fixed list of seven rows plus a floating search button. On a row tap,
 * while AppStartState.firstLaunch is still true, the handler clears the flag and either shows the
 * loaded interstitial ad or starts loading one. The first five rows then replace the main
 * container with their screen and add it to the back stack. The last two rows open a store listing
 * if the device is online. Every screen change goes through MainActivity's static fragmentManager,
 * fragmentTransaction and pendingTransaction fields, which other screens also write.
 */
package com.example.bhavesh.musicplayer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.clans.fab.FloatingActionButton;
import com.vijender054.stylishmusicplayer.R;

public class MenuFragment extends android.support.v4.app.Fragment {

    /**
     * A floating button that opens the search screen in the main container.
     */
    FloatingActionButton searchButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_menu, container, false);

        // These two arrays run in parallel: index k gives the text and the icon of row k. The same
        // index picks the branch in the row click handler, so rows must be added or reordered in
        // both arrays and in that handler together.
        String[] menuNames = {"Song", "Album", "Artist", "Playlist", "Favorite", "Rates", "Video Player"};
        Integer[] menuIcons = {R.drawable.m_song_icon, R.drawable.m_album_icon, R.drawable.m_artist_icon, R.drawable.m_playlist_icon, R.drawable.m_favorite_icon, R.drawable.rate, R.drawable.vid};
        searchButton = (FloatingActionButton) v.findViewById(R.id.search_floatbutton);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new transaction is started on every tap, because a transaction can only be
                // committed once.
                MainActivity.fragmentTransaction = MainActivity.fragmentManager.beginTransaction();
                SearchFragment searchFragment = new SearchFragment();

                // Replaces whatever fills the main container. The "Search" back stack entry lets
                // the back button return to the previous screen.
                MainActivity.pendingTransaction = MainActivity.fragmentTransaction.replace(R.id.My_Container_1_ID, searchFragment);
                MainActivity.pendingTransaction.addToBackStack("Search").commit();
            }
        });

        ListView listView = (ListView) v.findViewById(R.id.menu);
        MenuAdapter menuAdapter = new MenuAdapter(getContext(), menuIcons, menuNames);
        listView.setAdapter(menuAdapter);
        return v;
    }

    /**
     * Draws the menu rows from the parallel icon and name arrays and attaches the navigation for
     * each row.
     */
    private class MenuAdapter extends BaseAdapter {

        private LayoutInflater inflater = null;
        String[] names;
        Integer[] icons;

        class MenuViewHolder {
            TextView nameView;
            ImageView iconView;
        }

        MenuAdapter(Context context, Integer[] iconId, String[] menuName) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            icons = iconId;
            names = menuName;
        }

        @Override
        public int getCount() {
            // The row count comes from the icon array, so the name array must be at least as long
            // or getView fails on names[i].
            return icons.length;
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself, not a menu entry.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View v, ViewGroup parent) {
            MenuViewHolder holder = new MenuViewHolder();
            final View rowView;
            // The recycled view v is ignored, so every call inflates a new row and attaches a new
            // click listener to it.
            rowView = inflater.inflate(R.layout.menu_list_items, null);

            holder.nameView = (TextView) rowView.findViewById(R.id.menu_name);
            holder.iconView = (ImageView) rowView.findViewById(R.id.menu_icon);

            holder.iconView.setImageResource(icons[i]);
            holder.nameView.setText(names[i]);

            holder.nameView.setTypeface(MainActivity.mavenTypeface);

            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position conditions don't overlap, so exactly one branch runs for each
                    // of the seven rows.
                    if (i == 0) {
                        // For this row the ad code sits inside the try, so an error in it also
                        // skips opening the songs screen. Rows 1 to 4 run the ad code outside
                        // their try.
                        try {
                            if (AppStartState.firstLaunch){
                                // The flag is cleared before the ad call, so only the first row
                                // tap while it is true can trigger an ad. When no interstitial is
                                // ready yet, this tap only starts loading one and shows nothing.
                                AppStartState.firstLaunch = false;


                                if(AdManager.interstitial != null){
                                    AdManager.showInterstitial(getContext());
                                }else{
                                    AdManager.loadInterstitial(getContext());
                                }
                            }

                            MainActivity.fragmentTransaction = MainActivity.fragmentManager.beginTransaction();
                            SongsFragment songsFragment = new SongsFragment();

                            // Each screen branch follows the same pattern: replace the main
                            // container and add a named back stack entry, so back returns to the
                            // previous screen.
                            MainActivity.pendingTransaction = MainActivity.fragmentTransaction.replace(R.id.My_Container_1_ID, songsFragment);
                            MainActivity.pendingTransaction.addToBackStack("Song").commit();
                        }catch (Exception e){

                        }
                    }
                    if (i == 1) {

                        if (AppStartState.firstLaunch){
                            AppStartState.firstLaunch = false;

                            if(AdManager.interstitial != null){
                                AdManager.showInterstitial(getContext());
                            }else{
                                AdManager.loadInterstitial(getContext());
                            }
                        }

                        try {
                            MainActivity.fragmentTransaction = MainActivity.fragmentManager.beginTransaction();
                            AlbumFragment albumFragment = new AlbumFragment();

                            MainActivity.pendingTransaction = MainActivity.fragmentTransaction.replace(R.id.My_Container_1_ID, albumFragment);
                            MainActivity.pendingTransaction.addToBackStack("Album").commit();
                        }catch (Exception e){

                        }
                    }
                    if (i == 2) {

                        if (AppStartState.firstLaunch){
                            AppStartState.firstLaunch = false;


                            if(AdManager.interstitial != null){
                                AdManager.showInterstitial(getContext());
                            }else{
                                AdManager.loadInterstitial(getContext());
                            }
                        }

                        try {
                            MainActivity.fragmentTransaction = MainActivity.fragmentManager.beginTransaction();
                            ArtistFragment artistFragment = new ArtistFragment();

                            MainActivity.pendingTransaction = MainActivity.fragmentTransaction.replace(R.id.My_Container_1_ID, artistFragment);
                            MainActivity.pendingTransaction.addToBackStack("Artist").commit();
                        }catch (Exception e){

                        }


                    }
                    if (i == 3) {

                        if (AppStartState.firstLaunch){
                            AppStartState.firstLaunch = false;


                            if(AdManager.interstitial != null){
                                AdManager.showInterstitial(getContext());
                            }else{
                                AdManager.loadInterstitial(getContext());
                            }
                        }

                        try {
                            MainActivity.fragmentTransaction = MainActivity.fragmentManager.beginTransaction();
                            PlaylistFragment playlistFragment = new PlaylistFragment();

                            MainActivity.pendingTransaction = MainActivity.fragmentTransaction.replace(R.id.My_Container_1_ID, playlistFragment);
                            MainActivity.pendingTransaction.addToBackStack("PlayList").commit();
                        }catch (Exception e){

                        }
                    }
                    if (i == 4) {

                        if (AppStartState.firstLaunch){
                            AppStartState.firstLaunch = false;

                            if(AdManager.interstitial != null){
                                AdManager.showInterstitial(getContext());
                            }else{
                                AdManager.loadInterstitial(getContext());
                            }
                        }

                        try {
                            MainActivity.fragmentTransaction = MainActivity.fragmentManager.beginTransaction();
                            FavoriteFragment favoriteFragment = new FavoriteFragment();

                            MainActivity.pendingTransaction = MainActivity.fragmentTransaction.replace(R.id.My_Container_1_ID, favoriteFragment);
                            MainActivity.pendingTransaction.addToBackStack("Favorite").commit();
                        }catch (Exception e){

                        }
                    }
                    if(i == 5){

                        if (AppStartState.firstLaunch){
                            AppStartState.firstLaunch = false;

                            if(AdManager.interstitial != null){
                                AdManager.showInterstitial(getContext());
                            }else{
                                AdManager.loadInterstitial(getContext());
                            }
                        }

                        try {
                            // Offline, the tap shows a toast instead of opening the store.
                            if (AdManager.isOnline(getContext())) {
                                Intent rateIntent = new Intent(Intent.ACTION_VIEW);
                                // Builds a market URI from this app's own package name, so it
                                // opens this app's listing.
                                rateIntent.setData(Uri.parse("market://details?id=" + getContext().getPackageName()));
                                startActivity(rateIntent);
                            }
                            else
                                Toast.makeText(getContext(), "Please Connect to internet", Toast.LENGTH_SHORT).show();
                        }catch (Exception e){

                        }
                    }
                    if(i == 6){

                        if (AppStartState.firstLaunch){
                            AppStartState.firstLaunch = false;

                            if(AdManager.interstitial != null){
                                AdManager.showInterstitial(getContext());
                            }else{
                                AdManager.loadInterstitial(getContext());
                            }
                        }

                        try {
                            if (AdManager.isOnline(getContext())) {

                                Intent rateIntent = new Intent(Intent.ACTION_VIEW);
                                // Uses a fixed package id instead of this app's package name, so
                                // this row opens a different listing.
                                rateIntent.setData(Uri.parse("market://details?id=" + "com.allformat.hdvideoplayer"));
                                startActivity(rateIntent);
                            }
                            else
                                Toast.makeText(getContext(), "Please Connect to internet", Toast.LENGTH_SHORT).show();
                        }catch (Exception e){

                        }
                    }
                }
            });
            return rowView;
        }
    }
}

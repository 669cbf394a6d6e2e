/*
 * Shows songs as checkbox rows and records which ones the user ticks. Each checkbox click updates
 * the song's checked flag, the static selectedUris list and AddPlaylistFragment.selectedPositions
 * together. Rows are recycled through a ViewHolder; on every bind the current Song is put in the
 * checkbox tag so the single listener always acts on the song now shown.
 */
package com.example.bhavesh.musicplayer.playlist;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.bhavesh.musicplayer.AddPlaylistFragment;
import com.vijender054.stylishmusicplayer.R;

import java.util.ArrayList;
import java.util.List;

public class PlaylistAdapter extends ArrayAdapter<Song>
{
    private LayoutInflater inflater;
    /**
     * Static, so it is shared by every adapter instance and kept until cleared elsewhere.
     */
    public static ArrayList<Uri> selectedUris = new ArrayList<>();
    public PlaylistAdapter(Context context, List<Song> songs)
    {
        super(context, R.layout.playlist_addbutton_listview_content, songs);
        inflater = LayoutInflater.from(context);

    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // getItem(position) is bound on every call, whether the row is new or recycled.
        Song song = getItem(position);
        CheckBox checkBox;
        TextView titleView;
        TextView artistView;
        if(convertView == null) {

            // The listener below is attached only when a row is first inflated. Recycled rows keep
            // it and take their song, and its position, from the checkbox tag.
            convertView = inflater.inflate(R.layout.playlist_addbutton_listview_content, null);

            titleView = (TextView) convertView.findViewById(R.id.song_name_playlist);
            artistView = (TextView) convertView.findViewById(R.id.artist_name_playlist);
            checkBox = (CheckBox) convertView.findViewById(R.id.playlist_checkbox);

            // This holder is read back when the row is recycled.
            ViewHolder viewHolder=new ViewHolder(checkBox , titleView , artistView);
            convertView.setTag(viewHolder);


            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox cb = (CheckBox) v;
                    // The song comes from the tag set at bind time, not from the position captured
                    // when the row was inflated.
                    Song rowSong = (Song) cb.getTag();

                    rowSong.setChecked(cb.isChecked());
                    try {
                        if (cb.isChecked())
                        {
                            selectedUris.add(rowSong.getUri());
                            // getPosition uses the adapter's indexOf lookup, so it finds the index
                            // of this same Song object.
                            AddPlaylistFragment.selectedPositions.add(getPosition(rowSong));
                        }
                        else
                        {
                            selectedUris.remove(rowSong.getUri());
                            // Integer.valueOf makes this remove the matching value rather than the
                            // element at that index.
                            AddPlaylistFragment.selectedPositions.remove(Integer.valueOf(getPosition(rowSong)));

                        }
                    }
                    catch(Exception e)
                    {

                    }
                }
            });
        }
        else
        {
            // If the tag isn't a usable holder, the views stay null and the binding below throws
            // and is swallowed.
            checkBox = null;
            titleView =null;
            try{
                ViewHolder viewHolder = (ViewHolder) convertView.getTag();
                checkBox=viewHolder.getCheckBox();
                titleView=viewHolder.getTitleView();
                artistView=viewHolder.getArtistView() ;
            }
            catch (Exception e)
            {
                artistView = null;
            }

        }
        // The tag is set before setChecked, so the listener's song matches this row; setChecked
        // doesn't fire an OnClickListener.
        if(song!=null) {
            try {
                checkBox.setTag(song);
                checkBox.setChecked(song.isChecked());
                titleView.setText(song.getTitle());
                artistView.setText(song.getArtist());
            } catch (Exception e) {

            }
        }
        return convertView;
    }}

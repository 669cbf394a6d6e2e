/*
 * Bundles the check box, title and artist views of one row. They are set once at construction and
 * only read afterwards, so an adapter can reach all three from one object.
 */
package com.example.bhavesh.musicplayer.playlist;

import android.widget.CheckBox;
import android.widget.TextView;

/**
 * The views of one PlaylistAdapter row, kept in the row's tag.
 */
public class ViewHolder {
    private CheckBox checkBox;
    private TextView titleView;
    private TextView artistView;

    public ViewHolder(CheckBox checkBox, TextView titleView, TextView artistView) {
        this.checkBox = checkBox;
        this.titleView = titleView;
        this.artistView = artistView;
    }

    public CheckBox getCheckBox() {
        return checkBox;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getArtistView() {
        return artistView;
    }
}

/*
 * Shows a dialog that reports the count of scanned songs and the count of available songs, and
 * offers Refresh or Cancel. Its views come from a custom alert layout, and two of them are found
 * by ids from the SweetAlert library's resource class. The positive button dismisses the dialog
 * and then calls restartApp on a newly constructed MainActivity.
 */
package com.example.bhavesh.musicplayer;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.vijender054.stylishmusicplayer.R;

public class RefreshDialogFragment extends DialogFragment {
    AppCompatImageView icon;
    TextView  titleText, subTitleText, bodyText;
    Button positiveButton, negativeButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fancy_alert_dialog, container, false);

        icon = (AppCompatImageView) rootView.findViewById(cn.pedant.SweetAlert.R.id.image);
        titleText = (TextView) rootView.findViewById(cn.pedant.SweetAlert.R.id.title);
        subTitleText = (TextView) rootView.findViewById(R.id.sub_title);
        bodyText = (TextView) rootView.findViewById(R.id.body);
        positiveButton = (Button) rootView.findViewById(R.id.positive);
        negativeButton = (Button) rootView.findViewById(R.id.negative);

        icon.setImageResource(R.drawable.refresh2);
        titleText.setText("Refresh");
        // Both counts are read from static lists once, when the view is created, so they do not
        // change while the dialog is open; a null list throws here.
        subTitleText.setText("Newest Action " + MainActivity.scannedSongs.size());
        bodyText.setText("Available Songs " + SplashScreen.songs.size());
        positiveButton.setText("Refresh");
        negativeButton.setText("Cancle");

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses only when the fragment is shown as a dialog; the restart call below
                // runs either way.
                if (RefreshDialogFragment.this.getShowsDialog())
                    RefreshDialogFragment.this.dismiss();
                new MainActivity().restartApp();

            }
        }) ;

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing is the only action; nothing else happens when the fragment is not
                // shown as a dialog.
                if (RefreshDialogFragment.this.getShowsDialog())
                    RefreshDialogFragment.this.dismiss();
            }
        }) ;

        return rootView;
    }
}

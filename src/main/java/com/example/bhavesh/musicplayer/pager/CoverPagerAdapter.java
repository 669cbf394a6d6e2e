/*
 * Supplies one page per playlist entry for a ViewPager, with the song's album art as the page
 * background. Each page is a freshly inflated layout that is added to the container and returned
 * as its own key, so isViewFromObject can compare them by identity.
 */
package com.example.bhavesh.musicplayer.pager;

import android.database.CursorIndexOutOfBoundsException;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.example.bhavesh.musicplayer.AlbumArt;
import com.example.bhavesh.musicplayer.MainActivity;
import com.vijender054.stylishmusicplayer.R;

public class CoverPagerAdapter extends PagerAdapter {
    @Override
    public int getCount()
    {
        // Reads MainActivity's shared playlist on every call, so the page count follows that list.
        return MainActivity.playlist.size();
    }
    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        // Inflated with a null root; the page is attached by addView below.
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.layout_child, null);
        // Every page gets the same id.
        layout.setId(R.id.item_id);

        AlbumArt albumArt = null;
        Drawable drawable = null;
        // A null path or a failing AlbumArt gives fallbackCoverDrawable; a
        // CursorIndexOutOfBoundsException does the same, and other exceptions are not caught.
        try
        {
            String dataPath = MainActivity.getDataPath(MainActivity.appContext, MainActivity.playlist.get(position).getUri());
            if(dataPath!=null)
            {
                try {
                    albumArt = new AlbumArt(dataPath);
                }
                catch (Exception e)
                {

                }
            }
            else
            {
                albumArt = null;
            }
            if (albumArt != null)
            {
                drawable = new BitmapDrawable(container.getContext().getResources(), albumArt.getBitmap());
            } else {

                drawable = MainActivity.fallbackCoverDrawable;
            }
        }
        catch(CursorIndexOutOfBoundsException e)
        {
            drawable =MainActivity.fallbackCoverDrawable;
        }
        layout.setBackground(drawable);

        // The view itself is returned as the page key.
        container.addView(layout);
        return layout;
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object view)
    {
        container.removeView((LinearLayout)view);
    }
    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        // The key is the view, so identity is enough.
        return view == object;
    }
}

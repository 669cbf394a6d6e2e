/*
 * Serves a fixed list of ready-made views to a ViewPager. A page's view is added to the container
 * when the pager needs it and removed when the pager drops it.
 */
package com.example.bhavesh.musicplayer.Equalizer;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages over the given views, in list order; each view is its own page key.
 */
public class EqualizerPagerAdapter extends PagerAdapter {
    private List<View> pages;

    public EqualizerPagerAdapter(List<View> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = pages.get(position);
        // The same view is added again after destroyItem has removed it, so it must have no other
        // parent at this point.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}

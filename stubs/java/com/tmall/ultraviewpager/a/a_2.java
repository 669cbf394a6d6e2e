// Stand-in for UltraViewPager's page transformer (not served): pages beside the centred one are
// drawn smaller.
package com.tmall.ultraviewpager.a;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

public class a_2 implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.8f;

    @Override
    public void transformPage(View page, float position) {
        // ViewPager measures position from the left padding; the centred page sits one padding in.
        ViewGroup pager = (ViewGroup) page.getParent();
        if (pager != null) {
            int client = pager.getMeasuredWidth() - pager.getPaddingLeft() - pager.getPaddingRight();
            if (client > 0) position -= (float) pager.getPaddingLeft() / client;
        }
        float scale = 1f - (1f - MIN_SCALE) * Math.min(1f, Math.abs(position));
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}

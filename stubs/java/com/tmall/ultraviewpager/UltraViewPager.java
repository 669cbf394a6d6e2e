// Stand-in for the UltraViewPager library (not served): a support ViewPager that shows the
// neighbouring pages at the sides and can loop by numbering its pages in many laps.
package com.tmall.ultraviewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class UltraViewPager extends ViewPager {

    public enum ScrollMode { HORIZONTAL }

    public enum a_2 { HORIZONTAL }

    // Pages in a loop: LAPS times the wrapped count; setCurrentItem(i) lands in the middle lap.
    static final int LAPS = 400;

    private ScrollMode scrollMode = ScrollMode.HORIZONTAL;
    private float multiScreen = 1f;
    private double itemRatio;
    private boolean infiniteLoop;
    private boolean autoMeasureHeight;
    private LoopAdapter loopAdapter;
    private OnPageChangeListener listener;
    private boolean quiet;

    public UltraViewPager(Context context) {
        this(context, null);
    }

    public UltraViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipToPadding(false);
        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                if (listener != null) listener.onPageScrolled(position, offset, offsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                if (!quiet && listener != null) listener.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (listener != null) listener.onPageScrollStateChanged(state);
            }
        });
    }

    public void setScrollMode(ScrollMode mode) {
        scrollMode = mode;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        LoopAdapter wrapper = adapter == null ? null : new LoopAdapter(adapter, infiniteLoop);
        if (loopAdapter != null) loopAdapter.detach();
        loopAdapter = wrapper;
        quiet = true;
        try {
            super.setAdapter(loopAdapter);
            if (loopAdapter != null) super.setCurrentItem(loopAdapter.pageFor(0), false);
        } finally {
            quiet = false;
        }
    }

    /** Share of the width the current page takes; the rest shows the neighbours at the sides. */
    public void setMultiScreen(float ratio) {
        multiScreen = ratio;
        requestLayout();
    }

    /** Page height as a multiple of the page width, used when the height is auto-measured. */
    public void setItemRatio(double ratio) {
        itemRatio = ratio;
        requestLayout();
    }

    public void setAutoMeasureHeight(boolean enabled) {
        autoMeasureHeight = enabled;
        requestLayout();
    }

    public void setInfiniteLoop(boolean enabled) {
        infiniteLoop = enabled;
        a();
    }

    /** Re-reads the adapter's count and rebuilds the pages, staying on the same item. */
    public void a() {
        if (loopAdapter == null) return;
        int index = loopAdapter.indexOf(getCurrentItem());
        quiet = true;
        try {
            loopAdapter.refresh(infiniteLoop);
            super.setCurrentItem(loopAdapter.pageFor(index), false);
        } finally {
            quiet = false;
        }
    }

    public void a(boolean reverseDrawingOrder, PageTransformer transformer) {
        setPageTransformer(reverseDrawingOrder, transformer);
    }

    @Override
    public void setCurrentItem(int item) {
        if (loopAdapter == null) {
            super.setCurrentItem(item);
            return;
        }
        int page = loopAdapter.pageFor(item);
        super.setCurrentItem(page, Math.abs(page - getCurrentItem()) == 1);
    }

    @Override
    @Deprecated
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int pad = 0;
        if (multiScreen > 0f && multiScreen < 1f) {
            pad = (int) (width * (1f - multiScreen) / 2);
            if (pad != getPaddingLeft() || pad != getPaddingRight())
                setPadding(pad, getPaddingTop(), pad, getPaddingBottom());
        }
        if (autoMeasureHeight && itemRatio > 0 && width > 0) {
            int height = (int) ((width - 2 * pad) * itemRatio) + getPaddingTop() + getPaddingBottom();
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** Numbers the wrapped adapter's pages in LAPS laps when looping; the count is re-read on refresh. */
    private static final class LoopAdapter extends PagerAdapter {
        private final PagerAdapter inner;
        private final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                refresh(loop);
            }
        };
        private int count;
        private boolean loop;

        LoopAdapter(PagerAdapter inner, boolean loop) {
            this.inner = inner;
            this.loop = loop;
            count = inner.getCount();
            inner.registerDataSetObserver(observer);
        }

        void detach() {
            inner.unregisterDataSetObserver(observer);
        }

        void refresh(boolean loop) {
            this.loop = loop;
            count = inner.getCount();
            notifyDataSetChanged();
        }

        int pageFor(int index) {
            return loop ? LAPS / 2 * count + index : index;
        }

        int indexOf(int page) {
            return count > 0 ? page % count : page;
        }

        private int wrapped(int page) {
            int live = inner.getCount();
            return live > 0 ? page % live : page;
        }

        @Override
        public int getCount() {
            return loop ? count * LAPS : count;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return inner.instantiateItem(container, wrapped(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            inner.destroyItem(container, wrapped(position), object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return inner.isViewFromObject(view, object);
        }

        @Override
        public void startUpdate(ViewGroup container) {
            inner.startUpdate(container);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            inner.setPrimaryItem(container, wrapped(position), object);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            inner.finishUpdate(container);
        }

        @Override
        public int getItemPosition(Object object) {
            // Every refresh rebuilds the pages, so changed songs show their new covers.
            return POSITION_NONE;
        }

        @Override
        public Parcelable saveState() {
            return inner.saveState();
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            inner.restoreState(state, loader);
        }
    }
}

/*
 * The whole banner is built in code in onCreateView: a FrameLayout holding the pager, a bottom row
 * of dots, and the handler for the wheel. The caller must let that view be created and set cycle,
 * wheel and time before setData. setData reads those flags and uses the pager and the dot row.
 * setScrollable, setIndicatorCenter and setIndicatorVisibility also need the view. Dots, clicks
 * and the wrap jump turn pager indexes into info indexes by subtracting one in cycle mode.
 */
package com.dm.xlj.widget;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dm.xlj.bean.ADInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A picture banner: a pager over the given views with a dot per picture. In cycle mode the views
 * are padded (last, all, first) and the pager jumps from a copy to its original, so it wraps; with
 * the wheel on it moves on by itself every setTime ms.
 */
public class CycleViewPager extends Fragment {
    private Pager viewPager;
    private LinearLayout indicator;
    /**
     * The pager's views, including both copies in cycle mode, so there views.size() is
     * infos.size() + 2.
     */
    private final List<ImageView> views = new ArrayList<>();
    /**
     * One entry per real picture, never padded; the dots and click callbacks index into it.
     */
    private List<ADInfo> infos = new ArrayList<>();
    private ImageCycleViewListener listener;
    private boolean cycle;
    private boolean wheel;
    private int time = 5000;
    private CycleViewPagerHandler handler;

    /**
     * Moves one page on and posts itself again after time ms. It stops repeating once the wheel is
     * off, there is at most one view, or there is no pager. In cycle mode a step onto the trailing
     * copy is undone by the idle jump.
     */
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (wheel && views.size() > 1 && viewPager != null) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                handler.postDelayed(this, time);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        handler = new CycleViewPagerHandler(context);
        FrameLayout root = new FrameLayout(context);
        viewPager = new Pager(context);
        root.addView(viewPager);
        indicator = new LinearLayout(context);
        // 8 dp converted to pixels by screen density.
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        indicator.setPadding(pad, pad, pad, pad);
        root.addView(indicator, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showDot(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                int last = views.size() - 1;
                // last > 1 means at least three views. With infos A, B, C the views are [C, A, B,
                // C, A] and last is 4. Idle on 0 jumps to 3, the real C, and idle on 4 jumps to 1,
                // the real A. The jump is not animated, so the wrap is not seen.
                if (state == ViewPager.SCROLL_STATE_IDLE && cycle && last > 1) {
                    if (viewPager.getCurrentItem() == 0) {
                        viewPager.setCurrentItem(last - 1, false);
                    } else if (viewPager.getCurrentItem() == last) {
                        viewPager.setCurrentItem(1, false);
                    }
                }
            }
        });
        return root;
    }

    public boolean isCycle() {
        return cycle;
    }

    public void setCycle(boolean cycle) {
        this.cycle = cycle;
    }

    public void setWheel(boolean wheel) {
        this.wheel = wheel;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setScrollable(boolean scrollable) {
        viewPager.scrollable = scrollable;
    }

    /**
     * In cycle mode the views must already be padded (last, all, first) while list stays unpadded.
     * Calling this again replaces everything and restarts the wheel.
     */
    public void setData(List<ImageView> views, List<ADInfo> list, ImageCycleViewListener listener) {
        this.views.clear();
        this.views.addAll(views);
        this.infos = list;
        this.listener = listener;
        for (int i = 0; i < views.size(); i++) {
            final int position = i;
            views.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CycleViewPager.this.listener != null) {
                        // Subtracting one in cycle mode maps a pager index to its info. The
                        // listener still gets the pager index as position.
                        CycleViewPager.this.listener.onImageClick(infos.get(cycle ? position - 1 : position), position, v);
                    }
                }
            });
        }
        indicator.removeAllViews();
        int size = (int) (8 * getActivity().getResources().getDisplayMetrics().density);
        // Dots follow infos, not views, so the copies get none. Each dot is 8 dp square with 4 dp
        // on either side.
        for (int i = 0; i < infos.size(); i++) {
            View dot = new View(getActivity());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(size / 2, 0, size / 2, 0);
            indicator.addView(dot, lp);
        }
        // Each view is its own page key, so isViewFromObject compares identity.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return CycleViewPager.this.views.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View v = CycleViewPager.this.views.get(position);
                container.addView(v);
                return v;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Cycle mode opens on index 1, the first real picture, not the leading copy.
        viewPager.setCurrentItem(cycle ? 1 : 0, false);
        showDot(viewPager.getCurrentItem());
        // Clearing pending steps first keeps repeated setData calls from running several wheels at
        // once.
        handler.removeCallbacks(next);
        if (wheel) {
            handler.postDelayed(next, time);
        }
    }

    public void setIndicatorCenter() {
        indicator.setGravity(Gravity.CENTER_HORIZONTAL);
    }

    /** Shows the dots when there is more than one picture. */
    public void setIndicatorVisibility() {
        // Reads infos, so it only reflects data after setData.
        indicator.setVisibility(infos.size() > 1 ? View.VISIBLE : View.GONE);
    }

    private void showDot(int position) {
        // On the copies at either end this index is -1 or infos.size(), so no dot is lit until the
        // jump.
        int selected = cycle ? position - 1 : position;
        for (int i = 0; i < indicator.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == selected ? Color.WHITE : 0x80888888);
            indicator.getChildAt(i).setBackground(dot);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Stops the wheel from posting again after the fragment is destroyed. The handler is
            // null if the view was never created.
            handler.removeCallbacks(next);
        }
    }

    public interface ImageCycleViewListener {
        void onImageClick(ADInfo info, int position, View imageView);
    }

    /** A ViewPager whose swiping can be turned off. */
    private static class Pager extends ViewPager {
        /**
         * When false, both touch methods return false, so swipes do nothing. Programmatic
         * setCurrentItem, and with it the wheel, still moves the pages.
         */
        boolean scrollable = true;

        Pager(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return scrollable && super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return scrollable && super.onTouchEvent(ev);
        }
    }
}

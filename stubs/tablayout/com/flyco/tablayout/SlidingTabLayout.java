/*
 * Stand-in for FlycoTabLayout's SlidingTabLayout, which no registry serves for the support
 * ViewPager (Maven Central has only an AndroidX fork); written from its callers in this
 * project: one tab per title, a tap shows its page, the tabs follow the pager.
 */
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.OnTabSelectListener;

public class SlidingTabLayout extends LinearLayout {

    private OnTabSelectListener listener;
    private int currentTab;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Unlike FlycoTabLayout, which throws IllegalStateException when the pager or its adapter is
     * null or the titles don't match the page count, and which draws an indicator, this stub skips
     * those checks and only adds plain text tabs, coloured black or grey.
     */
    public void setViewPager(final ViewPager viewPager, String[] titles) {
        removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, 24, 0, 24);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position == currentTab) {
                        if (listener != null) {
                            listener.onTabReselect(position);
                        }
                        return;
                    }
                    viewPager.setCurrentItem(position);
                    if (listener != null) {
                        listener.onTabSelect(position);
                    }
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showCurrentTab(position);
            }
        });
        showCurrentTab(viewPager.getCurrentItem());
    }

    private void showCurrentTab(int position) {
        currentTab = position;
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == position ? Color.BLACK : Color.GRAY);
        }
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public int getCurrentTab() {
        return currentTab;
    }
}

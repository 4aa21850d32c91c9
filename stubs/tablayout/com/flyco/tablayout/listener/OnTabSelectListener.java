/*
 * Stand-in for FlycoTabLayout's OnTabSelectListener, which no registry serves for the support
 * ViewPager (Maven Central has only an AndroidX fork); written from its callers in this project.
 */
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}

/*
 * Contract for a pull-down elastic header: callers get its view and height, move it through the
 * state constants below, and update its tip text, last-update text, arrow, progress indicator and
 * animation.
 */
package com.ralrorix.bell.widgets.pullScrollView;

import android.view.View;
import android.view.animation.Animation;

/**
 * 类描述：下拉回弹效果实现接口
 */

public interface IPullDownElastic {

    /**
     * The four state codes, 0 to 3, are the values meant for the state argument of
     * changeElasticState.
     */
    final public static int RELEASE_To_REFRESH = 0;
    final public static int PULL_To_REFRESH = 1;
    final public static int REFRESHING = 2;
    final public static int DONE = 3;

    public View getElasticLayout();

    public int getElasticHeight();

    // 设置显示的提示 下拉刷新、释放刷新...
    public void setTips(String tips);

    public void setLastUpdateText(String text);

    public void changeElasticState(int state, boolean back);

    // 设置是否显示出箭头
    public void showArrow(int visibility);

    // 设置是否显示出最近更新时间
    public void showLastUpdate(int visibility);

    // 设置是否显示出进度圈圈
    public void showProgressBar(int visibility);

    public void startAnimation(Animation animation);

    public void clearAnimation();
}

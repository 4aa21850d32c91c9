/*
 * Robolectric tests drive MainActivity through its tabs, its update dialog and its busy dialog.
 * Each test builds the activity, then polls with StandIn.waitFor until a view, fragment, dialog or
 * preference is present, and only then clicks and asserts. The StandIn rule owns the server these
 * calls reach. The update test changes that server's version before the activity is created.
 */
package com.ralrorix.bell.modules.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.best.ringtone.R;
import com.ralrorix.android.mvc.AsyncWorker;
import com.ralrorix.bell.StandIn;
import com.ralrorix.bell.widgets.LoadingProgressDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public StandIn standIn = new StandIn();

    /**
     * Shared entry point for tests that need a loaded home screen. It returns only once the
     * ranking list inside the ViewPager has at least one row. Row counts read right after setup()
     * could still be 0 while loading is under way.
     */
    static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandIn.waitFor(() -> {
            // The list is looked up under vPager, so a listView with the same id on another page
            // is not found.
            ListView list = activity.findViewById(R.id.vPager).findViewById(R.id.listView);
            return list != null && list.getCount() > 0;
        });
        return activity;
    }

    @Test
    public void startsWithSearchBarTabsAndRankingList() {
        MainActivity activity = start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_search).getVisibility());
        ListView ranking = activity.findViewById(R.id.vPager).findViewById(R.id.listView);
        assertEquals(10, ranking.getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_Refresh).getVisibility());
        activity.findViewById(R.id.searchEditText).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The stand-in's version is the app's own, 12000: no update dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void topTabsPageTheWifiPager() {
        MainActivity activity = start();
        ViewPager pager = activity.findViewById(R.id.vPager);
        activity.findViewById(R.id.tv_all).performClick();
        // Clicking tv_all must move the pager to index 2, colour that tab black and show only its
        // cursor3 underline.
        assertEquals(2, pager.getCurrentItem());
        TextView all = activity.findViewById(R.id.tv_all);
        assertEquals(activity.getColor(android.R.color.black), all.getCurrentTextColor());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cursor3).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.cursor1).getVisibility());
    }

    /**
     * The tag has the form FragmentPagerAdapter gives its fragments: container id plus item id.
     * This lookup relies on the adapter using the bottom tab ids as item ids. It returns null
     * until that page's fragment exists, and also while the fragment has no view yet.
     */
    private View pageView(MainActivity activity, int tabId) {
        Fragment page = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.main_container_fragment + ":" + tabId);
        return page == null ? null : page.getView();
    }

    @Test
    public void bottomTabsSwitchTheContainer() {
        MainActivity activity = start();
        activity.findViewById(R.id.tab_rb_shoucang).performClick();
        // The collection page may not exist right after the click, so the assertions wait for it
        // first.
        StandIn.waitFor(() -> pageView(activity, R.id.tab_rb_shoucang) != null);
        assertTrue(pageView(activity, R.id.tab_rb_shoucang).findViewById(R.id.categoryListView).isShown());
        // Switching tabs hides the previous page with GONE instead of removing it, so pageView
        // still finds it.
        assertEquals(View.GONE, pageView(activity, R.id.tab_rb_index).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_Refresh).getVisibility());

        activity.findViewById(R.id.tab_rb_setting).performClick();
        StandIn.waitFor(() -> pageView(activity, R.id.tab_rb_setting) != null);
        assertTrue(pageView(activity, R.id.tab_rb_setting).isShown());
        assertEquals(View.GONE, pageView(activity, R.id.tab_rb_shoucang).getVisibility());
        // Only the settings tab shows iv_Refresh, and clicking it opens SettingActivity.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_Refresh).getVisibility());
        activity.findViewById(R.id.iv_Refresh).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // No wait is needed here: the index page was created at start and is only shown again.
        activity.findViewById(R.id.tab_rb_index).performClick();
        assertTrue(pageView(activity, R.id.tab_rb_index).isShown());
        assertEquals(View.GONE, pageView(activity, R.id.tab_rb_setting).getVisibility());
    }

    @Test
    public void newerForcedVersionOpensTheUpdateDialog() {
        // 12001 is one above the app's version and the update is forced. It is set before the
        // activity is built, so the first version check sees it.
        standIn.server.setLatestVersion(12001, true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // A forced update dialog cannot be cancelled and hides its negative button.
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button stores a downloadId in the "bell" preferences. Waiting for that key
        // ensures the DownloadManager request has been queued before it is inspected.
        StandIn.waitFor(() -> activity.getSharedPreferences("bell", Context.MODE_PRIVATE).contains("downloadId"));
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(standIn.server.getBaseUrl() + "/apk/ringtone.apk",
                shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
    }

    @Test
    public void processingIndicatorShowsWhileAWorkerRuns() throws Exception {
        MainActivity activity = start();
        // The latch keeps execute() blocked, so the dialog can be checked while the worker is
        // still running. The one-element array lets the callback record completion from inside the
        // anonymous class.
        CountDownLatch release = new CountDownLatch(1);
        boolean[] done = new boolean[1];
        activity.executeTask(new AsyncWorker<Void>() {
            @Override
            public Void execute() throws Exception {
                release.await();
                return null;
            }

            @Override
            public void callback(Void result) {
                done[0] = true;
            }
        });
        // executeTask shows the LoadingProgressDialog before it returns.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingProgressDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        release.countDown();
        StandIn.waitFor(() -> done[0]);
        // Once the callback has run, the same dialog must be dismissed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}

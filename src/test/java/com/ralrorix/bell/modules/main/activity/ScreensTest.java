/*
 * Drives the app's screens under Robolectric and checks what each one shows after taps: the
 * category tab with its bell list and back navigation, the collection page, the settings actions,
 * the FAQ page and the Wi-Fi password dialog. Each test builds a fresh activity, clicks real
 * views, and then passes a condition to StandIn.waitFor before it reads lists whose rows appear
 * later. The server held by the StandIn rule supplies the data the assertions expect, and two
 * tests change or read its state directly through setLatestVersion and isCollected.
 */
package com.ralrorix.bell.modules.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.best.ringtone.R;
import com.ralrorix.bell.AppHelper;
import com.ralrorix.bell.StandIn;
import com.ralrorix.bell.model.BellCategory;
import com.ralrorix.bell.model.BellInfo;
import com.ralrorix.bell.modules.main.service.BellService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Rule
    public StandIn standIn = new StandIn();

    /**
     * Robolectric keeps a queue of intents the application has started. Each call takes the next
     * one off that queue, so the calls must follow the order of the clicks, and a call gives null
     * when no activity has been started.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void categoriesListTheirBellsAndBackReturns() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.tv_history).performClick();
        // FragmentPagerAdapter tags each page "android:switcher:" plus the pager id plus the item
        // id, so ":1" finds the second page.
        Fragment page = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vPager + ":1");
        // The category list fills later, so the test waits until it holds exactly three rows
        // before reading from it.
        StandIn.waitFor(() -> page.getView() != null
                && ((ListView) page.getView().findViewById(R.id.categoryListView)).getCount() == 3);
        ListView categories = page.getView().findViewById(R.id.categoryListView);
        assertEquals("搞笑", ((BellCategory) categories.getItemAtPosition(2)).getName());
        // The row icon is set later than the row text, so the test waits for the first row's
        // drawable.
        StandIn.waitFor(() -> ((ImageView) categories.getChildAt(0).findViewById(R.id.categoryIconImage)).getDrawable() != null);

        // Position 2 and id 2 both point at the third category, the one asserted above.
        categories.performItemClick(categories.getChildAt(2), 2, 2);
        // The bell list is a view the click adds afterwards, so it can still be null here.
        StandIn.waitFor(() -> page.getView().findViewById(R.id.listView) != null
                && ((ListView) page.getView().findViewById(R.id.listView)).getCount() > 0);
        ListView bells = page.getView().findViewById(R.id.listView);
        assertEquals(6, bells.getCount());
        assertEquals("小猫打呼噜", ((BellInfo) bells.getItemAtPosition(0)).getBellName());

        activity.onBackPressed();
        StandIn.waitFor(() -> true);
        // Back must pop the child bell-list fragment, not close the activity.
        assertTrue(page.getChildFragmentManager().getFragments().isEmpty());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void collectionListsCollectedBellsAndCancelRemovesThem() throws Exception {
        // The bell is collected before the activity starts, so the first load already has one row.
        new BellService().saveBellInfo("2");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.tab_rb_setting).performClick();
        // This pager's tag ends with the tab button's id instead of a position.
        Fragment page = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.main_container_fragment + ":" + R.id.tab_rb_setting);
        StandIn.waitFor(() -> page.getView() != null && ((ListView) page.getView().findViewById(R.id.listView)).getChildCount() == 1);
        ListView list = page.getView().findViewById(R.id.listView);
        assertEquals("晨光序曲", ((BellInfo) list.getItemAtPosition(0)).getBellName());
        // A row that is already collected labels its button "取消收藏".
        TextView cancel = list.getChildAt(0).findViewById(R.id.collectButton);
        assertEquals("取消收藏", cancel.getText().toString());

        cancel.performClick();
        StandIn.waitFor(() -> list.getCount() == 0);
        // The cancel must reach the server as well as empty the list.
        assertFalse(standIn.server.isCollected("2"));
    }

    @Test
    public void settingsShowCleanCheckRateAboutAndShare() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("当前版本 1.2.0", ((TextView) settings.findViewById(R.id.setting_version_value)).getText().toString());
        // Try-with-resources closes the 2048-byte file before any size is read.
        try (FileOutputStream out = new FileOutputStream(new File(new AppHelper(settings).getDestFileDir(), "a.aac"))) {
            out.write(new byte[2048]);
        }
        // A second activity is built so that its setup runs while the file exists.
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView cache = settings.findViewById(R.id.cacheTxt);
        // 2048 bytes / 1024 = 2, shown as "2KB".
        assertEquals("2KB", cache.getText().toString());
        settings.cleanCacheClick(cache);
        assertEquals("0KB", cache.getText().toString());

        settings.findViewById(R.id.version_info_view).performClick();
        StandIn.waitFor(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        // After the server's version code is raised to 12001, the same click must bring up a
        // dialog instead of the toast.
        standIn.server.setLatestVersion(12001, false);
        settings.findViewById(R.id.version_info_view).performClick();
        StandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        // With checkActivities(true), Robolectric throws when no activity resolves an intent. The
        // rating tap then fails and shows the error toast. The flag is set back to false so the
        // later taps are only recorded.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        settings.findViewById(R.id.ruanJianPingJiaInfoView).performClick();
        assertEquals(settings.getString(R.string.error_open_soft_shop), ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        settings.findViewById(R.id.aboutUsInfoView).performClick();
        Intent about = nextStarted();
        assertEquals(AboutUsActivity.class.getName(), about.getComponent().getClassName());
        AboutUsActivity aboutUs = Robolectric.buildActivity(AboutUsActivity.class, about).setup().get();
        assertEquals("当前版本 1.2.0", ((TextView) aboutUs.findViewById(R.id.aboutVersionTxt)).getText().toString());

        settings.findViewById(R.id.shareAppInfoView).performClick();
        // The share tap starts a chooser, and the shared text sits in the intent inside
        // EXTRA_INTENT.
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("【铃声大全】"));
    }

    @Test
    public void usageOpensTheFaqPage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.tv_usage).performClick();
        FAQActivity faq = Robolectric.buildActivity(FAQActivity.class, nextStarted()).setup().get();
        assertEquals("常见问题", faq.getTitle().toString());
        // The WebView shadow records the last URL it was asked to load.
        assertEquals("file:///android_asset/faq.html", shadowOf((WebView) faq.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void wifiDialogNeedsAPassword() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A one-element array lets the lambda store the password it is handed.
        String[] confirmed = new String[1];
        WIFIConnectDialog dialog = new WIFIConnectDialog(activity, password -> confirmed[0] = password);
        dialog.show();
        // With the password field empty, the tap must show a toast and leave the dialog open.
        dialog.findViewById(R.id.wifi_connect_btn).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.wifi_password_et)).setText("secret");
        dialog.findViewById(R.id.wifi_connect_btn).performClick();
        assertEquals("secret", confirmed[0]);
        assertFalse(dialog.isShowing());
    }
}

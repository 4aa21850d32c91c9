package com.ralrorix.bell.modules.main.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.best.ringtone.R;
import com.ralrorix.bell.StandIn;
import com.ralrorix.bell.model.BellInfo;
import com.ralrorix.bell.modules.main.adapter.BellListAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BellListTest {

    @Rule
    public StandIn standIn = new StandIn();

    /**
     * The first ranking tab, 最热, of the index page in the top pager, loaded.
     */
    private IndexBellListFragment hottest() {
        MainActivity activity = MainActivityTest.start();
        Fragment index = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vPager + ":0");
        IndexBellListFragment hottest = (IndexBellListFragment) index.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vPager + ":0");
        return hottest;
    }

    private static ListView list(Fragment fragment) {
        return fragment.getView().findViewById(R.id.listView);
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            names.add(((BellInfo) list.getItemAtPosition(i)).getBellName());
        }
        return names;
    }

    private static View tapRow(ListView list, int position) {
        list.performItemClick(list.getChildAt(position), position, position);
        StandIn.waitFor(() -> true);
        return list.getChildAt(position);
    }

    private static MediaPlayer player(Object owner) throws Exception {
        java.lang.reflect.Field field = owner.getClass().getDeclaredField("mPlayer");
        field.setAccessible(true);
        return (MediaPlayer) field.get(owner);
    }

    /**
     * Ticks the given entries of the 设置为 dialog and confirms it.
     */
    private static void setAs(View row, int... ticks) {
        row.findViewById(R.id.settingButton).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        for (int tick : ticks) {
            shadowOf(dialog).clickOnItem(tick);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void rankingTabsPageReloadAndListTheirType() {
        IndexBellListFragment hottest = hottest();
        ListView list = list(hottest);
        assertEquals(10, list.getCount());
        list.setSelection(9);
        StandIn.waitFor(() -> list.getCount() == 12);
        hottest.refreshData();
        StandIn.waitFor(() -> list.getCount() == 10);

        ViewGroup tabs = hottest.getActivity().findViewById(R.id.tabCommunityRanking);
        tabs.getChildAt(2).performClick();
        Fragment ringBack = hottest.getParentFragment().getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vPager + ":2");
        StandIn.waitFor(() -> ringBack.getView() != null && list(ringBack).getCount() > 0);
        assertEquals(Arrays.asList("城市霓虹", "雪落无声", "外星人敲门"), names(list(ringBack)));
        assertEquals(2, ((com.flyco.tablayout.SlidingTabLayout) tabs).getCurrentTab());
    }

    @Test
    public void tapPlaysAndCountsAndTapAgainStops() throws Exception {
        IndexBellListFragment hottest = hottest();
        View row = tapRow(list(hottest), 0);
        assertTrue(player(hottest).isPlaying());
        assertEquals(View.VISIBLE, row.findViewById(R.id.buttonInfoView).getVisibility());
        StandIn.waitFor(() -> standIn.server.getPlayCount("1") == 12346);

        row = tapRow(list(hottest), 0);
        assertFalse(player(hottest).isPlaying());
        assertEquals(View.GONE, row.findViewById(R.id.buttonInfoView).getVisibility());

        MediaPlayer player = player(hottest);
        hottest.getActivity().recreate();
        StandIn.waitFor(() -> shadowOf(player).getState() == ShadowMediaPlayer.State.END);
    }

    @Test
    public void shareCollectAndSetAsRingtoneAndAlarm() throws Exception {
        IndexBellListFragment hottest = hottest();
        View row = tapRow(list(hottest), 0);

        row.findViewById(R.id.shareButton).performClick();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("《夏天的风铃》"));

        row.findViewById(R.id.collectButton).performClick();
        StandIn.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(standIn.server.isCollected("1"));

        setAs(row, 0, 2);
        StandIn.waitFor(() -> RingtoneManager.getActualDefaultRingtoneUri(hottest.getActivity(), RingtoneManager.TYPE_ALARM) != null);
        assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(hottest.getActivity(), RingtoneManager.TYPE_RINGTONE));
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(hottest.getActivity(), RingtoneManager.TYPE_NOTIFICATION));
        assertTrue(new File(new com.ralrorix.bell.AppHelper(hottest.getActivity()).getDestFileDir(), "夏天的风铃.aac").length() > 44);
    }

    @Test
    public void searchListsMatchesAndReportsFailures() throws Exception {
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class).setup();
        SearchActivity search = controller.get();
        EditText keyword = search.findViewById(R.id.title_value);
        keyword.setText("夏天");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView list = search.findViewById(R.id.listView);
        StandIn.waitFor(() -> list.getCount() > 0);
        assertEquals(Arrays.asList("夏天的风铃", "夏天去海边"), names(list));

        View row = tapRow(list, 1);
        BellInfo missing = (BellInfo) list.getItemAtPosition(1);
        missing.setId("999");
        missing.setBellUrl(standIn.server.getBaseUrl() + "/bell/file?id=999");
        row.findViewById(R.id.collectButton).performClick();
        StandIn.waitFor(() -> "铃声不存在".equals(ShadowToast.getTextOfLatestToast()));
        setAs(row, 1);
        StandIn.waitFor(() -> "设置失败，请重试".equals(ShadowToast.getTextOfLatestToast()));

        MediaPlayer player = player(search);
        controller.destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void rowsShowTimeAndPlayCountRules() {
        String[][] cases = {{"150秒", "12345", "2分钟", " 1.2万"}, {"3700秒", "10000", "1小时", " 10000"},
                {"45秒", "", "45 秒", " "}};
        List<BellInfo> bells = new ArrayList<>();
        for (String[] c : cases) {
            BellInfo bell = new BellInfo();
            bell.setBellTime(c[0]);
            bell.setPlayCount(c[1]);
            bells.add(bell);
        }
        BellListAdapter adapter = new BellListAdapter(RuntimeEnvironment.getApplication(), R.layout.adapter_bell_list_item, bells);
        for (int i = 0; i < cases.length; i++) {
            View row = adapter.getView(i, null, null);
            assertArrayEquals(new String[]{cases[i][2], cases[i][3]}, new String[]{
                    ((TextView) row.findViewById(R.id.bellTimeTxt)).getText().toString(),
                    ((TextView) row.findViewById(R.id.playCountTxt)).getText().toString()});
        }
    }
}

/*
 * Searches bells by keyword into a paged pull-to-refresh list and lets the user preview, favorite,
 * share, or download and apply a bell as the ringtone, notification or alarm sound. queryDataSet
 * reads the keyword field each time the base class asks for a page, and the search key on the soft
 * keyboard calls query(). One MediaPlayer is created in onCreate, shared by the preview and stop
 * callbacks, and released in onDestroy. Row taps and favorite clicks first store the row in
 * currentBellInfo, which the background workers then read. The settings dialog writes its choices
 * into checkedItems, and download reads them when the file arrives.
 */
package com.ralrorix.bell.modules.main.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.best.ringtone.R;
import com.ralrorix.android.mvc.AsyncWorker;
import com.ralrorix.bell.activity.PullToRefreshListViewActivity;
import com.ralrorix.bell.model.BellInfo;
import com.ralrorix.bell.model.BellQueryParam;
import com.ralrorix.bell.modules.main.adapter.BellListAdapter;
import com.ralrorix.bell.modules.main.service.BellService;
import com.ralrorix.bell.utils.BellUtils;
import com.ralrorix.bell.utils.DownloadUtil;
import com.ralrorix.bell.widgets.MyOkhttp.RequestManager;
import com.ralrorix.core.android.lang.entity.DataSet;
import com.ralrorix.core.android.lang.entity.Paging;
import com.ralrorix.core.android.log.LogUtils;
import com.ralrorix.core.android.utils.StringUtils;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;

public class SearchActivity extends PullToRefreshListViewActivity<BellInfo> {
    private EditText keyWordEt;

    /**
     * Labels for the multi-choice settings dialog; their order matches checkedItems index 0, 1 and
     * 2, which download maps to the ringtone, notification and alarm types.
     */
    final String[] items = new String[] {"来电铃声", "通知铃声", "闹钟铃声"};
    /**
     * Shared by every settings dialog opened from this screen, so ticks from one dialog stay set
     * the next time it is opened. A fresh array is all false.
     */
    private boolean[] checkedItems = new boolean[3];
    private BellService service = new BellService();
    private BellQueryParam queryParam = new BellQueryParam();
    private MediaPlayer mPlayer = null;
    private BellListAdapter adapter;
    /**
     * Row that collectionWorker and clickWorker act on; it must be set before either worker is
     * executed.
     */
    private BellInfo currentBellInfo;
    private DownloadUtil downloadUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        downloadUtil = new DownloadUtil();
        keyWordEt = findEditTextById(R.id.title_value);
        // Returns true only for the IME search action, so other editor actions keep their default
        // handling.
        keyWordEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean result = false;
                if(actionId == EditorInfo.IME_ACTION_SEARCH) {

                    query();
                    result = true;
                }
                return result;
            }
        });
        mPlayer = new MediaPlayer();
        // Playback starts only once prepareAsync in playBell has finished loading the URL.
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if(mPlayer != null && mPlayer.isPlaying())
                    mPlayer.stop();
                mp.start();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_search_list;
    }

    @Override
    protected BaseAdapter initAdapter(List<BellInfo> data) {
        // Keeps the adapter in a field because onItemDataClick later updates its highlighted
        // position.
        adapter = new BellListAdapter(SearchActivity.this, R.layout.adapter_bell_list_item, data);
        adapter.setOnBellAdapterClickListener(onBellAdapterClickListener);
        return adapter;
    }

    @Override
    protected DataSet<BellInfo> queryDataSet(Paging paging) throws Exception {
        // Reads the keyword at request time, so paging and refresh use whatever the field holds
        // now.
        queryParam.setPaging(paging);
        queryParam.setKeyWord(keyWordEt.getText().toString());
        queryParam.setType(0);
        return service.queryBellList(queryParam);
    }

    /**
     * The name becomes a single file under the download directory. For example, "a/b" gives
     * "a_b.aac", so no extra folders are created.
     */
    private static String bellFileName(BellInfo info) {
        String name = info.getBellName() + ".aac";
        return name.replace('/', '_').replace('\\', '_');
    }

    private void download(final BellInfo info, final boolean[] checkedItems) {
        final String fileName = bellFileName(info);
        // The local path for setRing is rebuilt from the same directory and file name that are
        // passed here.
        downloadUtil.onStart(this, info.getBellUrl(), helper.getDestFileDir(), fileName,
                new RequestManager.ReqProgressCallBack<RandomAccessFile>() {
            @Override
            public void onReqSuccess(RandomAccessFile result) {
                // Every ticked type is applied from the one downloaded file. If nothing is ticked,
                // the file is still saved but nothing is set.
                if (checkedItems[0]) {
                    BellUtils.setRing(SearchActivity.this, RingtoneManager.TYPE_RINGTONE,
                            helper.getDestFileDir()  + "/" + fileName, info.getBellName());
                }
                if (checkedItems[1]) {
                    BellUtils.setRing(SearchActivity.this, RingtoneManager.TYPE_NOTIFICATION,
                            helper.getDestFileDir() + "/" +  fileName, info.getBellName());
                }
                if(checkedItems[2]) {
                    BellUtils.setRing(SearchActivity.this, RingtoneManager.TYPE_ALARM, helper.getDestFileDir() + "/" +
                            fileName, info.getBellName());
                }
                // Clears the indicator that the dialog's confirm button showed before the download
                // started.
                hideProcessingIndicator();
            }

            @Override
            public void onReqFailed(String errorMsg) {
                hideProcessingIndicator();
                makeToast("设置失败，请重试");
            }

            @Override
            public void onStopDownload(long total, long current) {

            }

            @Override
            public void onProgress(long total, long current) {

            }
        });
    }

    @Override
    protected void onItemDataClick(BellInfo record, int position) {
        super.onItemDataClick(record, position);
        // Sets the row before the worker runs, because clickWorker reads currentBellInfo in the
        // background.
        currentBellInfo = record;
        // Redraws the list so the adapter can mark the tapped position.
        adapter.setShowPostion(position);
        adapter.notifyDataSetChanged();
        executeTask(clickWorker);
    }

    private BellListAdapter.OnBellAdapterClickListener onBellAdapterClickListener = new BellListAdapter.OnBellAdapterClickListener() {

        @Override
        public void onShareClick(BellInfo record) {
            // Sends a plain-text message naming the bell and the app, shown through a chooser.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra( Intent.EXTRA_SUBJECT, "APP推荐");
            intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_message_label, record.getBellName(), getString(com.ralrorix.R.string.app_name)));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(Intent.createChooser(intent, "分享铃声给好友"));
        }

        @Override
        public void onCollectionClick(BellInfo record) {
            currentBellInfo = record;
            executeTask(collectionWorker);
        }

        @Override
        public void onStop() {
            // Checks for null because the player is cleared in onDestroy.
            if (mPlayer != null && mPlayer.isPlaying())
                mPlayer.stop();
        }

        @Override
        public void onPlay(String bellUrl) {
            playBell(bellUrl);
        }

        @Override
        public void onSettingClick(final BellInfo record) {
            AlertDialog.Builder alertBuilder=new AlertDialog.Builder(SearchActivity.this);
            alertBuilder.setTitle("设置为");
            // The listener is empty because the dialog itself writes each tick into the
            // checkedItems array it was given.
            alertBuilder.setMultiChoiceItems(items, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                }
            });
            alertBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The indicator stays up until download reports success or failure.
                    showProcessingIndicator();
                    download(record, checkedItems);
                }
            });
            alertBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            alertBuilder.create().show();
        }
    };

    /**
     * Saves currentBellInfo's id as a favorite off the main thread, then shows a toast.
     */
    private AsyncWorker<Void> collectionWorker = new AsyncWorker<Void>() {
        @Override
        public Void execute() throws Exception {
            service.saveBellInfo(currentBellInfo.getId());
            return null;
        }

        @Override
        public void callback(Void aVoid) throws Exception {
            makeToast("收藏成功");
        }
    };

    /**
     * Requests the bell's click-count URL when a row is tapped. The result is only logged.
     */
    private AsyncWorker<Void> clickWorker = new AsyncWorker<Void>() {
        @Override
        public Void execute() throws Exception {
            service.getClickCount(currentBellInfo.getBellClickUrl());
            return null;
        }

        @Override
        public void callback(Void aVoid) throws Exception {
            LogUtils.d("SearchActivity -->", "点击数请求成功");
        }
    };

    /**
     * Does nothing for an empty URL. Otherwise it stops and resets the player before setting the
     * new source, and the prepared listener starts playback.
     */
    private void playBell(String bellUrl) {
        if(!StringUtils.isEmpty(bellUrl)) {
            if(mPlayer != null)
                mPlayer.stop();
            try {
                mPlayer.reset();
                mPlayer.setDataSource(bellUrl);
                mPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }
}

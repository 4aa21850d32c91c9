/*
 * Shows a paged, pull-to-refresh list of bells for one type or category. A single shared
 * MediaPlayer plays the preview of a tapped bell. Each bell can be collected, shared, or
 * downloaded and set as the ringtone, notification or alarm sound. initComponents copies bellType
 * into queryParam and runs the first query, so setBellType and setCategoryId must be called before
 * it; queryDataSet then adds the requested page on each load. Adapter callbacks lead into
 * playBell, stopPlayer, collect and download, and two background workers act on whichever bell
 * currentBellInfo holds when they run.
 */
package com.ralrorix.bell.modules.main.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.view.View;
import android.widget.BaseAdapter;

import com.best.ringtone.R;
import com.ralrorix.android.mvc.AsyncWorker;
import com.ralrorix.bell.activity.PullToRefreshListViewFragment;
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

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;

public class IndexBellListFragment extends PullToRefreshListViewFragment<BellInfo> {

	BellListAdapter adapter;

	private DownloadUtil downloadUtil;
	/**
	 * Dialog labels for ringtone, notification and alarm, in that order. download reads
	 * checkedItems by the same indexes, so the two orders must match.
	 */
	final String[] items = new String[] { "来电铃声", "通知铃声", "闹钟铃声" };
	/**
	 * setMultiChoiceItems is given this array, and the positive button passes it to download as
	 * the choices. It lives on the fragment, so each new dialog opens with the same array.
	 */
	private boolean[] checkedItems = new boolean[3];
	private final String TAG = this.getClass().getName();
	private int bellType;
	private BellService service = new BellService();
	/**
	 * One mutable query object: the type is set once in initComponents and the paging is replaced
	 * on every load.
	 */
	private BellQueryParam queryParam = new BellQueryParam();

	/**
	 * One player is reused for every preview. It is created in initComponents and released and
	 * nulled in onDestroy.
	 */
	private MediaPlayer mPlayer = null;
	private BellInfo currentBellInfo;

	public void setBellType(int bellType) {
		this.bellType = bellType;
	}

	/**
	 * Lists the bells of this category instead of a type; set before initComponents.
	 */
	public void setCategoryId(String categoryId) {
		queryParam.setCategoryId(categoryId);
	}

	@Override
	protected void initComponents(View view) {
		super.initComponents(view);
		downloadUtil = new DownloadUtil();
		// The type is copied only here, so calling setBellType after this point does not change
		// the query.
		queryParam.setType(bellType);
		query();
		mPlayer = new MediaPlayer();

		// playBell prepares asynchronously, so playback can only start here, once the new source
		// is ready.
		mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {

				if (mPlayer != null && mPlayer.isPlaying()) {
					mPlayer.stop();
				}
				mp.start();
			}
		});
	}

	@Override
	protected BaseAdapter initAdapter(List<BellInfo> data) {
		adapter = new BellListAdapter(getActivity(), R.layout.adapter_bell_list_item, data);
		adapter.setOnBellAdapterClickListener(onBellAdapterClickListener);
		return adapter;
	}

	/**
	 * Reloads through queryDataSet with queryParam as it currently stands.
	 */
	public void reQuery(String keyWord){
		refreshData();
	}

	@Override
	protected DataSet<BellInfo> queryDataSet(Paging paging) throws Exception {
		// The base class supplies the page for each load, so one param object carries the type or
		// category together with the page.
		queryParam.setPaging(paging);
		return service.queryBellList(queryParam);
	}

	@Override
	protected void onListRefreshComplete() {

		super.onListRefreshComplete();
	}



	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		// Skips stopping until the fragment has a view.
		if (getView() != null) {
			stopPlayer();
		}
	}

	public void stopPlayer() {
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.stop();
		}
		if (adapter != null) {
			// Sets the shown position to -1, which matches no row, then redraws the list.
			adapter.setShowPostion(-1);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onItemDataClick(BellInfo record, int position) {
		super.onItemDataClick(record, position);
		// Marks the tapped row as the shown one and redraws before the click-count request is
		// sent.
		adapter.setShowPostion(position);
		adapter.notifyDataSetChanged();
		// Both workers read currentBellInfo when they run, so a later click replaces the bell they
		// report on.
		currentBellInfo = record;
		executeTask(clickWorker, false);
	}

	private AsyncWorker<Void> clickWorker = new AsyncWorker<Void>() {

		@Override
		public Void execute() throws Exception {
			// Reports a click for the bell in currentBellInfo at the time the worker runs, not at
			// the time it was queued.
			service.getClickCount(currentBellInfo.getBellClickUrl());
			return null;
		}

		@Override
		public void callback(Void v) throws Exception {
			LogUtils.d("SearchActivity -->", "点击数请求成功");
		}
	};

	private BellListAdapter.OnBellAdapterClickListener onBellAdapterClickListener = new BellListAdapter.OnBellAdapterClickListener() {
		private AlertDialog alertDialog;

		@Override
		public void onStop() {
			stopPlayer();
		}

		@Override
		public void onPlay(String bellUrl) {
			playBell(bellUrl);
		}

		@Override
		public void onSettingClick(final BellInfo record) {
			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
			alertBuilder.setTitle("设置为");
			// The listener does nothing, so ticking items only changes the dialog's own state; no
			// code here copies the ticks out.
			alertBuilder.setMultiChoiceItems(items, checkedItems,
					new DialogInterface.OnMultiChoiceClickListener() {
						public void onClick(DialogInterface dialog, int which, boolean isChecked) {
						}
					});
			alertBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// The indicator stays up until the download callback reports success or
					// failure, or until starting the download throws.
					showProcessingIndicator();
					download(record, checkedItems);
				}
			});
			alertBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

				}
			});
			alertDialog = alertBuilder.create();
			alertDialog.show();
		}

		@Override
		public void onCollectionClick(BellInfo record) {
			collect(record);
		}

		@Override
		public void onShareClick(BellInfo record) {
			// 分享逻辑
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, "APP推荐");
			intent.putExtra(Intent.EXTRA_TEXT,
					getString(R.string.share_message_label, record.getBellName(), getString(com.ralrorix.R.string.app_name)));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(Intent.createChooser(intent, "分享铃声给好友"));
		}

	};

	protected void collect(BellInfo record) {
		currentBellInfo = record;
		executeTask(collectionWorker);
	}

	private AsyncWorker<Void> collectionWorker = new AsyncWorker<Void>() {

		@Override
		public Void execute() throws Exception {
			// Saves the bell held in currentBellInfo when the worker runs; collect sets that field
			// just before queuing.
			service.saveBellInfo(currentBellInfo.getId());
			return null;
		}

		@Override
		public void callback(Void v) throws Exception {
			makeToast("收藏成功");
		}
	};

	/**
	 * Null or empty URLs are ignored. Otherwise the player is stopped and reset to idle before the
	 * new source is set. prepareAsync returns at once and onPrepared starts playback. An
	 * IOException from setDataSource is only printed, so nothing plays.
	 */
	private void playBell(String bellUrl) {
		if (!StringUtils.isEmpty(bellUrl)) {
			if (mPlayer != null) {
				mPlayer.stop();
			}
			try {
				mPlayer.reset();
				mPlayer.setDataSource(bellUrl);
				mPlayer.prepareAsync();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mPlayer != null) {
			// Releasing frees the native player, and nulling it makes the null checks in
			// stopPlayer skip it afterwards.
			mPlayer.release();
			mPlayer = null;
		}

	}

	private void download(final BellInfo info, final boolean[] checkedItems) {
		try{
			// getName keeps only the last path segment, so a bell named "a/b" gives "b.aac" and
			// the file lands directly in the destination directory.
			final String fileName = new File(info.getBellName() + ".aac").getName();
			// The same destination directory plus fileName forms the path that each setRing call
			// below receives.
			downloadUtil.onStart(getActivity(), info.getBellUrl(), helper.getDestFileDir(), fileName,
					new RequestManager.ReqProgressCallBack<RandomAccessFile>() {
						@Override
						public void onReqSuccess(RandomAccessFile result) {

							// Ringtone, notification and alarm go with checkedItems 0, 1 and 2; each
							// ticked entry sets the same downloaded file.
							if (checkedItems[0]){
								BellUtils
										.setRing(getActivity(), RingtoneManager.TYPE_RINGTONE, helper.getDestFileDir() +
												"/" + fileName, info.getBellName());
							}
							if (checkedItems[1]){
								BellUtils
										.setRing(getActivity(), RingtoneManager.TYPE_NOTIFICATION, helper.getDestFileDir() +
												"/" + fileName, info.getBellName());
							}
							if (checkedItems[2]){
								BellUtils
										.setRing(getActivity(), RingtoneManager.TYPE_ALARM,  helper.getDestFileDir() +
												"/" + fileName, info.getBellName());
							}
							hideProcessingIndicator();
						}

						@Override
						public void onReqFailed(String errorMsg) {
							hideProcessingIndicator();
							makeToast("设置失败，请重试");
						}

						@Override
						public void onProgress(long total, long current) {

						}

						@Override
						public void onStopDownload(long total, long ctotal) {

						}
					});
		} catch (Exception e){
			// An exception while starting the download gets the same handling as a failed request:
			// the indicator is hidden and a retry toast is shown.
			hideProcessingIndicator();
			makeToast("设置失败，请重试");
		}
	}
}

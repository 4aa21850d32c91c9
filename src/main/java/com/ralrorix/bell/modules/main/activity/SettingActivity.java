/*
 * Settings screen that shows the app version name and the size of the download directory. It also
 * handles taps on four rows: version check, store rating, about page and app sharing. The version
 * row runs checkVersionWorker, which compares the installed version code with the server's. If the
 * server's is higher, it shows an update dialog that cannot be dismissed with the back key.
 * Confirming queues the APK in the system DownloadManager and stores the download id in
 * preferences. cleanCacheClick empties the download directory and refreshes the size label.
 */
package com.ralrorix.bell.modules.main.activity;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.best.ringtone.R;
import com.ralrorix.android.mvc.AsyncWorker;
import com.ralrorix.bell.activity.BaseActivity;
import com.ralrorix.bell.model.VersionInfo;
import com.ralrorix.bell.modules.user.service.VersionService;
import com.ralrorix.bell.utils.AlertUtils;
import com.ralrorix.bell.utils.FileUtils;
import com.ralrorix.core.android.log.LogUtils;
import com.ralrorix.core.android.utils.ApplicationUtils;
import com.ralrorix.core.android.utils.FileSizeFormat;
import com.ralrorix.core.android.utils.StringUtils;

import java.io.File;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

	private final String TAG = getClass().getName();
	private View versionInfoView;
	private TextView versionCodeTxt;
	private View pingjiaInfoView;
	private View aboutInfoView;
	private View shareAppInfoView;
	private TextView cacheTxt;
    private VersionService versionService = new VersionService();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_setting);
		setTitle("设置");
		versionInfoView=findViewById(R.id.version_info_view);
		versionInfoView.setOnClickListener(this);
		versionCodeTxt=(TextView)findViewById(R.id.setting_version_value);
		pingjiaInfoView=findViewById(R.id.ruanJianPingJiaInfoView);
		pingjiaInfoView.setOnClickListener(this);
		aboutInfoView=findViewById(R.id.aboutUsInfoView);
		aboutInfoView.setOnClickListener(this);
		shareAppInfoView=findViewById(R.id.shareAppInfoView);
		shareAppInfoView.setOnClickListener(this);
		cacheTxt=findTextViewById(R.id.cacheTxt);

		
		ApplicationUtils applicationUtils = ApplicationUtils.getInstance(SettingActivity.this);
		
		versionCodeTxt.setText(getString(R.string.setting_version_label,applicationUtils.getAppVersionName()));
		loadCache();
	}
	
	private void loadCache(){
		try {
			// Shows the total size of the download directory. If reading it throws for any reason,
			// the label falls back to "0KB".
			cacheTxt.setText(FileSizeFormat.getByteString(FileUtils.getFileSizes(new File(helper.getDestFileDir()))));
			LogUtils.e(TAG, FileSizeFormat.getByteString(FileUtils.getFileSizes(new File(helper.getDestFileDir()))));
		} catch (Exception e) {
			LogUtils.e(TAG, e.toString());
			cacheTxt.setText("0KB");
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.version_info_view:
			executeTask(checkVersionWorker);	
			break;
		case R.id.ruanJianPingJiaInfoView:
			try {
				// Opens this app's page through a market: URI. If no activity can handle it, the
				// catch shows an error toast.
				Uri uri = Uri.parse("market://details?id=" + getPackageName());
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} catch (Exception e) {
				makeToast(R.string.error_open_soft_shop);
				LogUtils.e("", e.getMessage());
			}
			break;
		case R.id.aboutUsInfoView:
			startActivity(new Intent(this, AboutUsActivity.class));
			break;
		case R.id.shareAppInfoView:
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra( Intent.EXTRA_SUBJECT, "APP推荐");
			// Builds the recommendation text around the app name from resources.
			intent.putExtra(Intent.EXTRA_TEXT," 推荐给你一个有很多最火最热铃声的应用，APP名字叫做【"+getString(com.ralrorix.R.string.app_name)+"】");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(Intent.createChooser(intent, "分享APP给好友"));	
			break;
		default:
			break;
		}
		
	}
	
	
	private AsyncWorker<VersionInfo> checkVersionWorker = new AsyncWorker<VersionInfo>() {
		@Override
		public VersionInfo execute() throws Exception {
			return versionService.getNewVersionInfo();
		}

		@Override
		public void callback(final VersionInfo versionInfo) throws Exception {
            if(versionInfo != null){
				// An update is offered only when the server's version code is strictly greater; an
				// equal or lower code shows the already-latest toast.
				if(ApplicationUtils.getInstance(SettingActivity.this).getAppVersionCode()<versionInfo.getVersionCode()){
					AlertDialog alertDialog;
					// An optional update gets both update and later buttons. A forced update gets
					// only the update button.
					if (!versionInfo.isForce()) {
						alertDialog = AlertUtils.alert(SettingActivity.this, versionInfo.getUpgradePoint(),
								R.string.now_update_button, R.string.next_time_button, 
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										if(StringUtils.isNotEmpty(versionInfo.getApkUrl())){
											downloadNewVersion(versionInfo.getApkUrl());
										}
									}
						}, null);
						
					} else {
						alertDialog = AlertUtils.alert(SettingActivity.this, versionInfo.getUpgradePoint(),
								R.string.now_update_button, 
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										if(StringUtils.isNotEmpty(versionInfo.getApkUrl())){
											downloadNewVersion(versionInfo.getApkUrl());
										}
									}
						});
					}
					// Applies to both dialog kinds, so neither can be cancelled by touch or back.
					// The key listener below also consumes back presses.
					alertDialog.setCancelable(false);
					alertDialog.setOnKeyListener(keylistener);
				}else {
					makeToast("已经是最新版本");
				}
				
			}
		}
	};

	/**
	 * 取消默认返回键
	 */
	private DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Consumes back key events that are not auto-repeats, so the back key never reaches
			// the dialog's own handling.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				return true;
			}
			return false;
		}
	};
	
	
	/**
	 * Guards against an empty URL even though both callers already check it.
	 */
	private void downloadNewVersion(String apkUrl) {
		if (StringUtils.isEmpty(apkUrl)) {
			makeToast("下载失败");
		}else {
			 DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
			 DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkUrl));
			 // Downloads only over Wi-Fi, so on other networks the request waits in the queue.
			 request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
			 request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED); 
			 request.setMimeType("application/vnd.android.package-archive");
			 request.allowScanningByMediaScanner();
			 request.setVisibleInDownloadsUi(true); 
			 request.setTitle("下载"); 
			 request.setDescription(getString(com.ralrorix.R.string.app_name)+"正在下载");
			 // Saves into the app's external files Downloads folder under a fixed file name.
			 request.setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS, "RalroRixDown");
			 long refernece = downloadManager.enqueue(request);
			 makeToast(getString(com.ralrorix.R.string.app_name)+"开始下载");
			 // The queue id returned by enqueue is kept in preferences, where other code can find
			 // this download later.
			 helper.getPreferences().setDownloadId(refernece);
			 
			 
		}
	}


	/**
	 * Public and takes a View, matching the signature of a click handler declared in a layout. A
	 * failure is only logged and the size label is left as it was.
	 */
	public void cleanCacheClick(View view) {
		try {
			FileUtils.clearTemp(helper.getDestFileDir());
			loadCache();
		} catch (Exception e) {
			LogUtils.e(TAG, "cleanCacheClick--失败");
		}
	}
}

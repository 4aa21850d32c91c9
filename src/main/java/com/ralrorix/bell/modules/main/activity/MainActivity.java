/*
 * Runs the app's main screen, which has three parts. The bottom radio tabs swap fragments into a
 * container through a hand-driven FragmentPagerAdapter keyed by the tabs' view ids. A ViewPager
 * has three header tabs whose text colours and cursor images follow the selected page. The
 * activity also has a version-update flow. onCreate wires the tabs and header, stores the current
 * Wi-Fi SSID and MAC address in helper, attaches the pager adapter, and then starts
 * checkVersionWorker. That worker's callback may show an update dialog that cannot be dismissed
 * without a button. A button hands the APK URL to downloadNewVersion, which queues it in
 * DownloadManager and saves the download id in preferences.
 */
package com.ralrorix.bell.modules.main.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.best.ringtone.R;
import com.ralrorix.android.mvc.AsyncWorker;
import com.ralrorix.bell.activity.BaseActivity;
import com.ralrorix.bell.activity.BaseFragment;
import com.ralrorix.bell.model.AdTypeInfo;
import com.ralrorix.bell.model.VersionInfo;
import com.ralrorix.bell.modules.app.activity.ADSplashService;
import com.ralrorix.bell.modules.main.adapter.WifiViewPagerAdapter;
import com.ralrorix.bell.modules.user.service.VersionService;
import com.ralrorix.bell.utils.AlertUtils;
import com.ralrorix.bell.utils.Utils;
import com.ralrorix.core.android.log.LogUtils;
import com.ralrorix.core.android.rpc.exception.RpcException;
import com.ralrorix.core.android.utils.StringUtils;

/**
 * Implements both listener interfaces so that the header text views (onClick) and the bottom radio
 * buttons (onCheckedChanged) all report to this activity.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Serves both as the asset name to copy and as the file name under the external storage root
     * in dialog().
     */
    private static final String apk = "KuRingDiyClient_Android-6310-released.apk";

    private VersionService versionService = new VersionService();
    private ADSplashService splashService = new ADSplashService();
    private EditText searchEditText;
    private Button button_clear;
    private TextView changGuiBtn;
    private TextView liShiBtn;
    private TextView quanBuBtn;
    private ImageView changGuiSelectImg;
    private ImageView liShiSelectImg;
    private ImageView quanBuSelectImg;
    private ViewPager wifiViewPager;
    private View llSearchView;
    private WifiViewPagerAdapter wifiViewPagerAdapter;
    private WifiManager wifiManager;
    /**
     * Holds the last connection info read by getCurrentWifi; it stays null if no WifiManager was
     * obtained.
     */
    private WifiInfo netWifiInfo;
    private IndexFragment wiFiListFragment;
    private FrameLayout mContainer;
    /**
     * The fragment that onCheckedChanged last instantiated for the checked bottom tab.
     */
    private Fragment fragment;

    private RadioButton indexBtn;// 首页
    private RadioButton shouCangBtn;// 收藏
    private RadioButton settingBtn;// 设置

    /**
     * 检测是否开启广告
     */
    private AsyncWorker<AdTypeInfo> checkAdTypeWorker = new AsyncWorker<AdTypeInfo>() {

        // Any exception from getAdTypeInfo(1) is swallowed and null is returned, so the callback
        // treats a failed request the same as an empty reply and shows the network toast.
        @Override
        public AdTypeInfo execute() {
            AdTypeInfo info = null;
            try {
                info = splashService.getAdTypeInfo(1);
            } catch (Exception e) {
            }
            return info;
        }

        @Override
        public void callback(AdTypeInfo typeInfo) throws Exception {
            if (typeInfo != null) {
                AdTypeInfo.Record record = typeInfo.getRecord();
                if (record != null) {
                    if (record.getAdtype() == 1) {
                    }
                }
            } else {
                makeToast("无法访问服务器,请检查网络状态!");
            }
        }
    };
    /**
     * 版本更新监听
     */
    private AsyncWorker<VersionInfo> checkVersionWorker = new AsyncWorker<VersionInfo>() {

        // Unlike the ad worker, this does not catch exceptions from getNewVersionInfo; they leave
        // execute unhandled here.
        @Override
        public VersionInfo execute() throws Exception {
            return versionService.getNewVersionInfo();
        }

        @Override
        public void callback(final VersionInfo versionInfo) throws Exception {
            // A dialog is shown only for a version code above 12000. For example, 12001 passes,
            // while 12000, 0 or a null info shows nothing.
            if (versionInfo != null && versionInfo.getVersionCode() > 0 && 12000 < versionInfo.getVersionCode()) {
                AlertDialog alertDialog;
                // A non-forced update offers "update now" and "next time". A forced update offers
                // only the update button, so downloading is the only choice the dialog gives.
                if (!versionInfo.isForce()) {
                    alertDialog = AlertUtils.alert(MainActivity.this, versionInfo.getUpgradePoint(), R.string.now_update_button, R.string.next_time_button, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 用户点击下载
                            downloadNewVersion(versionInfo.getApkUrl());
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // 用户取消更新
                        }
                    });
                } else {
                    alertDialog = AlertUtils.alert(MainActivity.this, versionInfo.getUpgradePoint(), R.string.now_update_button, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            downloadNewVersion(versionInfo.getApkUrl());
                        }
                    });
                }

                // Together with keylistener, this stops both outside touches and the Back key from
                // closing the dialog, leaving its buttons as the only way out.
                alertDialog.setCancelable(false);//默认返回空白处不被取消
                alertDialog.setOnKeyListener(keylistener);//默认Back键不被取消
            }
        }
    };
    /**
     * Returns true for Back key events with a zero repeat count, which consumes the dialog's
     * default Back handling. Any other key returns false and is handled normally.
     */
    private DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                return true;
            } else {
                return false; //默认返回 false
            }
        }
    };

    private void findApp() {
        if (!Utils.isAvilible(this, "com.iflytek.ringdiyclient")) {
        }
    }

    /**
     * Order matters: initView must run before the pager setup because its performClick already
     * mounts the first bottom-tab fragment, and the version check is started last, once every view
     * exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getPersimmions();
        initView();
        llSearchView = findViewById(R.id.ll_search);
        searchEditText = findEditTextById(R.id.searchEditText);
        // Returns true only for the keyboard's search action, consuming it so the default editor
        // handling does not run; no search is started from here.
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
                return actionId == EditorInfo.IME_ACTION_SEARCH;
            }
        });
        button_clear = findButtonById(R.id.button_clear);

        changGuiBtn = findTextViewById(R.id.tv_normal);
        liShiBtn = findTextViewById(R.id.tv_history);
        quanBuBtn = findTextViewById(R.id.tv_all);

        changGuiBtn.setOnClickListener(this);
        liShiBtn.setOnClickListener(this);
        quanBuBtn.setOnClickListener(this);


        changGuiSelectImg = (ImageView) findViewById(R.id.cursor1);
        liShiSelectImg = (ImageView) findViewById(R.id.cursor2);
        quanBuSelectImg = (ImageView) findViewById(R.id.cursor3);

        wifiViewPagerAdapter = new WifiViewPagerAdapter(getSupportFragmentManager());
        wifiViewPager = (ViewPager) findViewById(R.id.vPager);
        // Keeps the three header labels in step with the pager: the selected page's label turns
        // black and shows its cursor image, while the other two turn grey with their cursors
        // hidden.
        wifiViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions 0, 1 and 2 map to the normal, history and all headers. Any other
                // position updates currentItem but leaves the header unchanged.
                currentItem = position;
                if (position == 0) {
                    changGuiBtn.setTextColor(ContextCompat.getColor(MainActivity.this, android.R.color.black));
                    liShiBtn.setTextColor(ContextCompat.getColor(MainActivity.this, android.R.color.darker_gray));
                    quanBuBtn.setTextColor(ContextCompat.getColor(MainActivity.this, android.R.color.darker_gray));
                    changGuiSelectImg.setVisibility(View.VISIBLE);
                    liShiSelectImg.setVisibility(View.INVISIBLE);
                    quanBuSelectImg.setVisibility(View.INVISIBLE);
                } else if (position == 1) {
                    changGuiBtn.setTextColor(ContextCompat.getColor(MainActivity.this, android.R.color.darker_gray));
                    liShiBtn.setTextColor(ContextCompat.getColor(MainActivity.this, android.R.color.black));
                    quanBuBtn.setTextColor(ContextCompat.getColor(MainActivity.this, android.R.color.darker_gray));
                    changGuiSelectImg.setVisibility(View.INVISIBLE);
                    liShiSelectImg.setVisibility(View.VISIBLE);
                    quanBuSelectImg.setVisibility(View.INVISIBLE);
                } else if (position == 2) {
                    changGuiBtn.setTextColor(ContextCompat.getColor(MainActivity.this, android.R.color.darker_gray));
                    liShiBtn.setTextColor(ContextCompat.getColor(MainActivity.this, android.R.color.darker_gray));
                    quanBuBtn.setTextColor(ContextCompat.getColor(MainActivity.this, android.R.color.black));
                    changGuiSelectImg.setVisibility(View.INVISIBLE);
                    liShiSelectImg.setVisibility(View.INVISIBLE);
                    quanBuSelectImg.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        /**
         * 获取当前Wifi
         */
        getCurrentWifi();
        wifiViewPager.setAdapter(wifiViewPagerAdapter);

        executeTask(checkVersionWorker);
    }

    /**
     * Looks up the container and the three bottom tabs and gives each tab this activity as its
     * checked-change listener. The listener must be set before performClick, because checking the
     * index tab is what fires onCheckedChanged and mounts the first fragment.
     */
    private void initView() {

        mContainer = (FrameLayout) findViewById(R.id.main_container_fragment);
        indexBtn = (RadioButton) findViewById(R.id.tab_rb_index);
        indexBtn.setOnCheckedChangeListener(this);
        shouCangBtn = (RadioButton) findViewById(R.id.tab_rb_shoucang);
        shouCangBtn.setOnCheckedChangeListener(this);
        settingBtn = (RadioButton) findViewById(R.id.tab_rb_setting);
        settingBtn.setOnCheckedChangeListener(this);
        indexBtn.performClick();// 默认选中首页

    }

    // 以底部按钮的id作为位置创建对应的Fragment
    private int currentItem = 0;
    /**
     * Not attached to any ViewPager. onCheckedChanged drives it by hand, passing a radio button's
     * view id as the position. FragmentPagerAdapter uses that position as the item id in the
     * fragment's tag, so each tab's fragment is created once and then found again on later checks.
     */
    private FragmentPagerAdapter mFragmentPagerAdapter = new FragmentPagerAdapter(
            getSupportFragmentManager()) {

        // Called only when no fragment with that tag is in the fragment manager yet. An id outside
        // the three tabs falls back to a new IndexFragment.
        @Override
        public Fragment getItem(int position) {
            currentItem = position;
            BaseFragment fragment;
            switch (position) {
                case R.id.tab_rb_index:
                    fragment = new IndexFragment();
                    break;
                case R.id.tab_rb_shoucang:
                    fragment = new BellCategoryListFragment();
                    break;
                case R.id.tab_rb_setting:
                    fragment = new CollectionBellListFragment();
                    break;
                default:
                    fragment = new IndexFragment();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 3;
        }
    };

    /**
     * A header tap only moves the pager; the colour and cursor changes then come from
     * onPageSelected.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_normal:
                wifiViewPager.setCurrentItem(0);
                break;
            case R.id.tv_history:
                wifiViewPager.setCurrentItem(1);
                break;
            case R.id.tv_all:
                wifiViewPager.setCurrentItem(2);
                break;
        }
    }


    private void dialog() {

        final Dialog dialog = new Dialog(this, R.style.Theme_CustomDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_grade, null);
        dialog.addContentView(view, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 设置它的ContentView
        dialog.setContentView(view);
        dialog.findViewById(R.id.check_install).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The installer is launched only when copyApkFromAssets reports success; otherwise
                // the tap does nothing.
                if (Utils.copyApkFromAssets(MainActivity.this, apk, Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + apk)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setDataAndType(Uri.parse("file://" + Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + apk), "application/vnd.android.package-archive");
                    startActivity(intent);
                }
            }
        });
        dialog.findViewById(R.id.check_uninstall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.copyApkFromAssets(MainActivity.this, apk, Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + apk)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setDataAndType(Uri.parse("file://" + Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + apk), "application/vnd.android.package-archive");
                    startActivity(intent);
                }
            }
        });

        //调整dialog背景大小
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // These values are partly overwritten below. The height stays WRAP_CONTENT, but the width
        // becomes 85% of the screen, for example 1080 px times 0.85 gives 918 px.
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        layoutParams.width = (int) (dm.widthPixels * 0.85);   //对话框宽度为屏幕宽度85%
        dialog.getWindow().setAttributes(layoutParams);

        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected void handleRpcException(RpcException e) {
        super.handleRpcException(e);
    }

    /**
     * 下载最新版本
     *
     * @param apkUrl 新的版本助手apk下载地址
     */
    private void downloadNewVersion(String apkUrl) {
        // A null or empty URL never reaches DownloadManager; the user gets a failure toast
        // instead.
        if (StringUtils.isEmpty(apkUrl)) {
            makeToast("下载失败");
        } else {
            DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkUrl));
            // 仅允许wifi链接情况下下载
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setMimeType("application/vnd.android.package-archive");
            request.allowScanningByMediaScanner();
            request.setVisibleInDownloadsUi(true);
            request.setTitle("下载");
            request.setDescription(getString(com.ralrorix.R.string.app_name)+"正在下载");
            // 应用外部文件目录下的Download文件夹
            request.setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS, "RalroRixDown");
            // 将下载请求加入下载队列
            // 加入下载队列后会给该任务返回一个long型的id
            //通过该id可以取消任务，重启任务、获取下载的文件等等
            long refernece = downloadManager.enqueue(request);
            makeToast(getString(com.ralrorix.R.string.app_name)+"开始下载");
            // Persisting the id keeps the queued download identifiable after this activity is
            // gone.
            helper.getPreferences().setDownloadId(refernece);
        }
    }

    /**
     * Each checked-state change fires this method, including the tab being unchecked. Only the
     * newly checked button acts. The iv_Refresh view is shown only for the setting tab.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView,
                                 boolean isChecked) {
        //RadioButton 用来更换Fragment 采用 ViewPager来实现换值
        if (isChecked) {
            switch (buttonView.getId()) {
                case R.id.tab_rb_index:
                    findViewById(R.id.iv_Refresh).setVisibility(View.GONE);
                    break;
                case R.id.tab_rb_setting:
                    findViewById(R.id.iv_Refresh).setVisibility(View.VISIBLE);
                    break;
                default:
                    findViewById(R.id.iv_Refresh).setVisibility(View.GONE);
                    break;

            }
            // instantiateItem either re-attaches the fragment already tagged with this view id or
            // asks getItem for a new one, inside a transaction the adapter opens. finishUpdate
            // commits that transaction; without it the fragment would never reach mContainer.
            fragment = (Fragment) mFragmentPagerAdapter.instantiateItem(mContainer,
                    buttonView.getId());
            mFragmentPagerAdapter.setPrimaryItem(mContainer, 0, fragment);
            mFragmentPagerAdapter.finishUpdate(mContainer);
        }

    }

    // FAQ
    public void onClick_Usage(View v) {
        // Opens FAQActivity with a title and the URL of the FAQ page bundled in assets.
        Intent intent = new Intent(this, FAQActivity.class);
        intent.putExtra("title", "常见问题");
        intent.putExtra("url", "file:///android_asset/faq.html");
        startActivity(intent);
    }

    // 打开设置
    public void OnClick_Refresh(View v) {
        // Starts SettingActivity without any extras.
        Intent intent = new Intent(this, SettingActivity.class);
        startActivity(intent);
    }

    // 获得当前wifi的SSID和macAddress
    @SuppressLint("WifiManagerLeak")
    private void getCurrentWifi() {
        try {
            // 获取wifi服务
            wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
            if (wifiManager != null) {
                netWifiInfo = wifiManager.getConnectionInfo();
            }

            if (netWifiInfo != null){
                if (StringUtils.isNotEmpty(netWifiInfo.getSSID())) {
                    // The SSID is stored only when it is non-empty, and one pair of surrounding
                    // double quotes is removed, for example "\"HomeNet\"" becomes HomeNet. An
                    // unquoted SSID is stored unchanged.
                    helper.setCurrentWifiSSID(netWifiInfo.getSSID().replaceAll("^\"(.*)\"$", "$1"));
                }
                // The MAC address is stored whenever connection info exists, whatever value
                // getMacAddress returns.
                helper.setCurrentWifiMacAddress(netWifiInfo.getMacAddress());
            }

        } catch (Exception e) {
            LogUtils.e("MainActivity --> getCurrentWifi()", e.toString());

        }
    }

    // 搜索栏点击事件
    public void OnClick_Search(View v) {
        // Opens SearchActivity; the text in searchEditText is not passed along.
        Intent intent = new Intent(this, SearchActivity.class);
        startActivity(intent);
    }
}

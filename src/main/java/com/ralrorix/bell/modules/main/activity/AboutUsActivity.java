/*
 * Shows a fixed-layout screen with the installed version name filled into a string resource.
 */
package com.ralrorix.bell.modules.main.activity;

import android.os.Bundle;

import com.best.ringtone.R;
import com.ralrorix.bell.activity.BaseActivity;
import com.ralrorix.core.android.utils.ApplicationUtils;

/**
 * The app's name and version.
 */
public class AboutUsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		// The title is fixed text, the same for every locale.
		setTitle("关于我们");
		// getAppVersionName fills the placeholder of setting_version_label.
		findTextViewById(R.id.aboutVersionTxt).setText(getString(R.string.setting_version_label,
				ApplicationUtils.getInstance(this).getAppVersionName()));
	}
}

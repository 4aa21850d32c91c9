/*
 * Bottom-anchored dialog that asks for a Wi-Fi password and passes it to an optional listener.
 * Confirming with an empty field shows a toast and keeps the dialog open. Otherwise it calls the
 * listener and closes.
 */
package com.ralrorix.bell.modules.main.activity;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.best.ringtone.R;
import com.ralrorix.core.android.utils.StringUtils;

public class WIFIConnectDialog extends Dialog{
	
	/**
	 * Given to the content view as its minimum width, so the dialog stretches as wide as the
	 * window allows.
	 */
	protected static final int cFullFillWidth = 10000;
	protected LayoutInflater inflater;
	private EditText passwordEt;
	protected static final int VISIBLE_ITEMS = 5;
	protected static final int FONT_SIZE = 20;
	protected Button confirmBtn;
	private OnConnectDialogListener onConnectDialogListener;
	/**
	 * The listener may be null. The layout is inflated during construction, so the dialog is ready
	 * to show at once.
	 */
	public WIFIConnectDialog(Context context, OnConnectDialogListener l) {
		super(context, R.style.AlertDialogMenuTheme);
		this.onConnectDialogListener = l;
		init();
	}
	

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		view.setMinimumWidth(cFullFillWidth);
		Window window = getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = -1000;
		wl.gravity = Gravity.BOTTOM;
		this.onWindowAttributesChanged(wl);
	}

	private void init() {
		inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_wifi_connect, null);
		passwordEt = (EditText) view.findViewById(R.id.wifi_password_et);
		confirmBtn = (Button) view.findViewById(R.id.wifi_connect_btn);
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Blocks an empty password. The listener is not called and the dialog stays open.
				if(StringUtils.isEmpty(passwordEt.getText().toString())) {
					Toast.makeText(getContext(), "请输入密码", Toast.LENGTH_SHORT).show();
				} else {
					if(onConnectDialogListener != null)
						onConnectDialogListener.onConfirm(passwordEt.getText().toString());

					// Dismisses even when no listener was given, once a non-empty password is
					// entered.
					dismiss();
				}
			}
		});
		setContentView(view);
	}

	public interface OnConnectDialogListener{
		void onConfirm(String password);
	}



}

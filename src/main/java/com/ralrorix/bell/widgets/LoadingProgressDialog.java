/*
 * A loading dialog whose constructor sets a theme, inflates the progress layout to fill the
 * window, and keeps the dialog open on outside touches.
 */
package com.ralrorix.bell.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.best.ringtone.R;

/**
 * 类描述：加载时用的dialog
 */

public class LoadingProgressDialog extends Dialog {
    public LoadingProgressDialog(Context context) {
        super(context);
        getContext().setTheme(R.style.LoadingDialogProgress);
        View view = LayoutInflater.from(context).inflate(R.layout.loading_progress_dialog, null);
        // Inflating with a null root drops the layout's own root parameters, so MATCH_PARENT for
        // both sides is passed explicitly here.
        addContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setCanceledOnTouchOutside(false);//点击外部不取消
    }
}

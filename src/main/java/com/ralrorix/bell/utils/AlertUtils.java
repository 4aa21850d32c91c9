package com.ralrorix.bell.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class AlertUtils {

    /**
     * Shows message with a positive and a negative button, and returns the dialog.
     */
    public static AlertDialog alert(Context context, String message, int positiveText, int negativeText,
                                    DialogInterface.OnClickListener positiveListener,
                                    DialogInterface.OnClickListener negativeListener) {
        return new AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener).show();
    }

    /**
     * Shows message with one button, and returns the dialog.
     */
    public static AlertDialog alert(Context context, String message, int positiveText,
                                    DialogInterface.OnClickListener positiveListener) {
        return new AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton(positiveText, positiveListener).show();
    }
}

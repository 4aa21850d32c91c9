/*
 * Stores the app's own values in the private SharedPreferences file named "bell". setDownloadId
 * writes with apply, so the caller does not wait for the disk write.
 */
package com.ralrorix.bell;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {

    private final SharedPreferences preferences;

    public AppPreferences(Context context) {
        preferences = context.getSharedPreferences("bell", Context.MODE_PRIVATE);
    }

    /**
     * The DownloadManager id of the new version's APK.
     */
    public void setDownloadId(long downloadId) {
        preferences.edit().putLong("downloadId", downloadId).apply();
    }
}

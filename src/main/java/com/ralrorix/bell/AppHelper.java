package com.ralrorix.bell;

import android.content.Context;

import java.io.File;

/**
 * What the screens share: the preferences, the current Wi-Fi, and the folder that bells are
 * downloaded to.
 */
public class AppHelper {

    private final Context context;
    private final AppPreferences preferences;
    private String currentWifiSSID;
    private String currentWifiMacAddress;

    public AppHelper(Context context) {
        this.context = context.getApplicationContext();
        this.preferences = new AppPreferences(this.context);
    }

    public AppPreferences getPreferences() {
        return preferences;
    }

    public void setCurrentWifiSSID(String currentWifiSSID) {
        this.currentWifiSSID = currentWifiSSID;
    }

    public void setCurrentWifiMacAddress(String currentWifiMacAddress) {
        this.currentWifiMacAddress = currentWifiMacAddress;
    }

    /**
     * The bell folder in the app's external files, made if missing.
     */
    public String getDestFileDir() {
        File dir = new File(context.getExternalFilesDir(null), "bell");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}

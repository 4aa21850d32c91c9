/*
 * Holds the fields that VersionService parses from the server's answer; a missing field leaves the
 * default noted below.
 */
package com.ralrorix.bell.model;

/**
 * The newest version that the server offers.
 */
public class VersionInfo {

    /**
     * 0 when the answer lacks VersionCode or it is not a number.
     */
    private int versionCode;
    /**
     * false when Force is missing.
     */
    private boolean force;
    /**
     * An empty string, not null, when UpgradePoint or ApkUrl is missing, as optString returns.
     */
    private String upgradePoint;
    private String apkUrl;

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public boolean isForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public String getUpgradePoint() {
        return upgradePoint;
    }

    public void setUpgradePoint(String upgradePoint) {
        this.upgradePoint = upgradePoint;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }
}

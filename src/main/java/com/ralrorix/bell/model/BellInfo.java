/*
 * One bell's data, held as plain strings with getters and setters and no checks.
 * CollectionBellListFragment uses the id to remove a bell from the collection.
 */
package com.ralrorix.bell.model;

public class BellInfo {

    /**
     * The key passed to deleteCollection when a collected bell is removed.
     */
    private String id;
    private String bellName;
    private String singerName;
    /**
     * Held as text: nothing here parses bellTime or playCount into numbers, so formatting is left
     * to whoever shows them.
     */
    private String bellTime;
    private String bellUrl;
    private String playCount;
    private String bellClickUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBellName() {
        return bellName;
    }

    public void setBellName(String bellName) {
        this.bellName = bellName;
    }

    public String getSingerName() {
        return singerName;
    }

    public void setSingerName(String singerName) {
        this.singerName = singerName;
    }

    public String getBellTime() {
        return bellTime;
    }

    public void setBellTime(String bellTime) {
        this.bellTime = bellTime;
    }

    public String getBellUrl() {
        return bellUrl;
    }

    public void setBellUrl(String bellUrl) {
        this.bellUrl = bellUrl;
    }

    public String getPlayCount() {
        return playCount;
    }

    public void setPlayCount(String playCount) {
        this.playCount = playCount;
    }

    public String getBellClickUrl() {
        return bellClickUrl;
    }

    public void setBellClickUrl(String bellClickUrl) {
        this.bellClickUrl = bellClickUrl;
    }
}

/*
 * Holds what getAdTypeInfo parsed. record stays null when the answer has no Record object, and
 * adtype is 0 when Record lacks a numeric AdType.
 */
package com.ralrorix.bell.model;

/**
 * Which ad, if any, the ad service wants shown.
 */
public class AdTypeInfo {

    private Record record;

    public Record getRecord() {
        return record;
    }

    public void setRecord(Record record) {
        this.record = record;
    }

    public static class Record {

        private int adtype;

        public int getAdtype() {
            return adtype;
        }

        public void setAdtype(int adtype) {
            this.adtype = adtype;
        }
    }
}

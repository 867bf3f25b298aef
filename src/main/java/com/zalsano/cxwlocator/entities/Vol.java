/*
 * Records one vol reading with its timestamp and beacon id, keyed by a nullable Long id.
 */
package com.zalsano.cxwlocator.entities;

import android.support.annotation.NonNull;

public class Vol implements Comparable<Vol>{
    private Long id;
    private int vol;
    private long dateTime;
    private String beaconId;
    public Vol(Long id, int vol, long dateTime, String beaconId) {
        this.id = id;
        this.vol = vol;
        this.dateTime = dateTime;
        this.beaconId = beaconId;
    }
    public Vol() {
    }
    public Long getId() {
        return id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public int getVol() {
        return vol;
    }
    public void setVol(int vol) {
        this.vol = vol;
    }
    public long getDateTime() {
        return dateTime;
    }
    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    /**
     * Orders readings by vol alone, ascending under natural sorting; id, time and beacon are
     * ignored, so two readings of 5 compare as 0. Integer.compare avoids the overflow that a
     * subtraction could hit with extreme values.
     */
    @Override
    public int compareTo(@NonNull Vol o) {
        return Integer.compare(vol, o.getVol());
    }
    public String getBeaconId() {
        return this.beaconId;
    }
    public void setBeaconId(String beaconId) {
        this.beaconId = beaconId;
    }


}

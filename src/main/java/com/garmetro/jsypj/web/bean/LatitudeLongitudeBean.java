/*
 * Holder of a latitude, a longitude and a time stamp, filled through setters. toString returns
 * whatever AppUtils.toJson2 makes of the object, so string concatenation and logging show that
 * form.
 */
package com.garmetro.jsypj.web.bean;

import com.garmetro.jsypj.util.AppUtils;

/**
 * Last located position and when it was taken (ms).
 */
public class LatitudeLongitudeBean {
    private double latitude;
    private double longitude;
    private long timeStamp;

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * Overrides the default text, so printing the bean goes through AppUtils.toJson2.
     */
    @Override
    public String toString() {
        return AppUtils.toJson2(this);
    }
}

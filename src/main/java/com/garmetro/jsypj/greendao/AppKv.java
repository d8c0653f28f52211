/*
 * Plain mutable record holding a Long id, a string key and value, and three Date values. The
 * constructors or setters fill it. It has no logic, validation or defaults, so any field may be
 * null.
 */
package com.garmetro.jsypj.greendao;

import java.util.Date;

public class AppKv {

    private Long id;
    private String appKey;
    private String appVal;
    /**
     * Dates are stored and returned as the same object reference. Changing a Date after passing it
     * in, or after reading it out, also changes this record.
     */
    private java.util.Date appExp;
    private java.util.Date appCdt;
    private java.util.Date appUdt;

    public AppKv() {
    }

    public AppKv(Long id) {
        this.id = id;
    }

    public AppKv(Long id, String appKey, String appVal, Date appExp, Date appCdt, Date appUdt) {
        this.id = id;
        this.appKey = appKey;
        this.appVal = appVal;
        this.appExp = appExp;
        this.appCdt = appCdt;
        this.appUdt = appUdt;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppVal() {
        return appVal;
    }

    public void setAppVal(String appVal) {
        this.appVal = appVal;
    }

    public java.util.Date getAppExp() {
        return appExp;
    }

    public void setAppExp(java.util.Date appExp) {
        this.appExp = appExp;
    }

    public java.util.Date getAppCdt() {
        return appCdt;
    }

    public void setAppCdt(java.util.Date appCdt) {
        this.appCdt = appCdt;
    }

    public java.util.Date getAppUdt() {
        return appUdt;
    }

    public void setAppUdt(java.util.Date appUdt) {
        this.appUdt = appUdt;
    }

}

/*
 * A mutable bean holding one key/value record by id, with three Date fields stored beside the
 * value; it is built either in one step through the all-args constructor or empty and then filled
 * through the setters.
 */
package com.garmetro.jsypj.db.bean;

import java.util.Date;

/**
 * 用户键值对数据
 */
public class UserAppKv {
    private Long id;
    private String app_key;
    private String app_val;
    private Date app_exp;
    private Date app_cdt;
    private Date app_udt;

    /**
     * Stores each argument as given, with no null, range or ordering checks between the three
     * dates, so callers are responsible for keeping them consistent.
     */
    public UserAppKv(Long id, String app_key, String app_val, Date app_exp, Date app_cdt, Date app_udt) {
        this.id = id;
        this.app_key = app_key;
        this.app_val = app_val;
        this.app_exp = app_exp;
        this.app_cdt = app_cdt;
        this.app_udt = app_udt;
    }

    /**
     * Leaves every field null until the matching setter is called.
     */
    public UserAppKv() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getApp_key() {
        return app_key;
    }

    public void setApp_key(String app_key) {
        this.app_key = app_key;
    }

    public String getApp_val() {
        return app_val;
    }

    public void setApp_val(String app_val) {
        this.app_val = app_val;
    }

    public Date getApp_exp() {
        return app_exp;
    }

    public void setApp_exp(Date app_exp) {
        this.app_exp = app_exp;
    }

    public Date getApp_cdt() {
        return app_cdt;
    }

    public void setApp_cdt(Date app_cdt) {
        this.app_cdt = app_cdt;
    }

    public Date getApp_udt() {
        return app_udt;
    }

    public void setApp_udt(Date app_udt) {
        this.app_udt = app_udt;
    }
}

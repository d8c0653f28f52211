/*
 * Write-only holder for the header's four string values: token, app, timestamp and key. There are
 * no getters, because the values are read by turning the object into JSON. The field names,
 * leading underscores included, therefore decide the keys.
 */
package com.garmetro.jsypj.http.bean;

/**
 * Content of the Garmetro-Secinfo request header (sent as Base64 of its JSON).
 */
public class GarmetroSecinfoBean {
    private String _token;
    private String _app;
    private String _timestamp;
    private String _secKey;

    public void set_token(String _token) {
        this._token = _token;
    }

    public void set_app(String _app) {
        this._app = _app;
    }

    public void set_timestamp(String _timestamp) {
        this._timestamp = _timestamp;
    }

    public void set_secKey(String _secKey) {
        this._secKey = _secKey;
    }
}

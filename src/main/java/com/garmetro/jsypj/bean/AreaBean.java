/*
 * Plain holder filled through setters, with a name, a code and a url for each of province, city
 * and area. Only the city name, the city code and the area code can be read back.
 */
package com.garmetro.jsypj.bean;

/**
 * Province, city and district of one PCA code (built by UrlRouter.loadAreaBean).
 */
public class AreaBean {
    /**
     * The province fields come first; the city and area groups below follow the same name, code
     * and url pattern.
     */
    private String provinceName;
    private String provinceCode;
    private String provinceUrl;
    private String cityName;
    private String cityCode;
    private String cityUrl;
    /**
     * The area level is the lowest of the three levels of one code.
     */
    private String areaName;
    private String areaCode;
    private String areaUrl;

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public void setProvinceUrl(String provinceUrl) {
        this.provinceUrl = provinceUrl;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setCityUrl(String cityUrl) {
        this.cityUrl = cityUrl;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setAreaUrl(String areaUrl) {
        this.areaUrl = areaUrl;
    }
}

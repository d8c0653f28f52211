/*
 * Read-only pair of an image link and its intro text for one gallery slide.
 */
package com.garmetro.jsypj.http.bean;

/**
 * One image of a web page's YBSlide gallery.
 */
public class SlideBean {
    private String img;
    private String intro;

    public String getImg() {
        return img;
    }

    public String getIntro() {
        return intro;
    }
}

/*
 * Holds two int values, text and an image id, fixed at construction and only read afterwards.
 */
package com.garmetro.jsypj.bean;

public class MyBean {
    private int text;
    private int imageId;


    public MyBean(int text, int imageId) {
        this.text = text;
        this.imageId = imageId;
    }

    public int getText() {
        return text;
    }

    public int getImageId() {
        return imageId;
    }
}

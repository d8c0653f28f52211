/*
 * Immutable holder of one name, which is set once in the constructor.
 */
package com.garmetro.jsypj.bean;

/**
 * One uploaded image: n is its object name on the image host.
 */
public class ImgsBean {
    private String n;

    public ImgsBean(String n) {
        this.n = n;
    }

    public String getN() {
        return n;
    }
}

/*
 * Immutable event that carries an int key and an optional value. The factory without a value
 * leaves it null, so readers must check for null.
 */
package com.garmetro.mylibrary.rx;

public class RxBean {
    private int key;
    private Object value;

    private RxBean(int key, Object value) {
        this.key = key;
        this.value = value;
    }

    public static RxBean instance(int key) {
        return new RxBean(key, null);
    }

    public static RxBean instance(int key, Object value) {
        return new RxBean(key, value);
    }

    public int getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }
}

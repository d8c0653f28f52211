/*
 * Single-method callback through which YBNetCacheHandler delivers text.
 */
package com.garmetro.mylibrary.cache;

public interface YBNetCacheComplete {
    /** Receives the raw response text (String), from the cache or the network. */
    void callBack(Object object);
}

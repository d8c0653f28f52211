/*
 * Single-constant option taken by the second fetchData overload.
 */
package com.garmetro.mylibrary.cache;

public enum YBNetCacheOperation {
    /** Answer from the cache while it is fresh, otherwise fetch and store. */
    YBNetCacheFetchData
}

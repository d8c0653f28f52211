/*
 * Decides whether fetchData sends params by POST; every other case uses GET.
 */
package com.garmetro.mylibrary.cache;

public enum YBNetCacheMethod {
    YBNetCacheMethodGet, YBNetCacheMethodPost
}

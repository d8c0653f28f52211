package com.orhanobut.logger;

/** What e.a(String) returns: the printer once its tag is set. */
public interface f {
}

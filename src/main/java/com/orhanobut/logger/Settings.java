package com.orhanobut.logger;

/** What Printer.init(String) returns: the printer once its tag is set. */
public interface Settings {
}

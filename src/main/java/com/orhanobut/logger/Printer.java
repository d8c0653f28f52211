/*
 * Contract behind Logger: init sets the tag, then there is one method per level plus json, with e
 * also taking a throwable that Logger passes as null.
 */
package com.orhanobut.logger;

/** The printer behind the Logger facade. */
public interface Printer {
    /** Sets the tag of the following lines. */
    Settings init(String tag);

    void d(String message, Object... args);

    void e(Throwable throwable, String message, Object... args);

    void json(String json);

    void w(String message, Object... args);

    void i(String message, Object... args);
}

package com.orhanobut.logger;

/** The printer behind the c facade. */
public interface e {
    /** Sets the tag of the following lines. */
    f a(String tag);

    void a(String message, Object... args);

    void a(Throwable throwable, String message, Object... args);

    void b(String message);

    void c(String message, Object... args);

    void d(String message, Object... args);
}

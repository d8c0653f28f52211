package com.orhanobut.logger;

import android.util.Log;

/** Printer writing through android.util.Log. */
public class d implements e, f {
    private String tag = "Logger";

    @Override
    public f a(String tag) {
        if (tag != null) {
            this.tag = tag;
        }
        return this;
    }

    @Override
    public void a(String message, Object... args) {
        Log.d(tag, format(message, args));
    }

    @Override
    public void a(Throwable throwable, String message, Object... args) {
        Log.e(tag, format(message, args), throwable);
    }

    @Override
    public void b(String message) {
        Log.d(tag, String.valueOf(message));
    }

    @Override
    public void c(String message, Object... args) {
        Log.w(tag, format(message, args));
    }

    @Override
    public void d(String message, Object... args) {
        Log.i(tag, format(message, args));
    }

    private static String format(String message, Object... args) {
        return args == null || args.length == 0 ? String.valueOf(message) : String.format(message, args);
    }
}

/*
 * Writes each level to android.util.Log under one tag. init only records a non-null tag and
 * returns this same object as the Settings.
 */
package com.orhanobut.logger;

import android.util.Log;

/** Printer writing through android.util.Log. */
public class LoggerPrinter implements Printer, Settings {
    private String tag = "Logger";

    @Override
    public Settings init(String tag) {
        if (tag != null) {
            this.tag = tag;
        }
        return this;
    }

    @Override
    public void d(String message, Object... args) {
        Log.d(tag, format(message, args));
    }

    @Override
    public void e(Throwable throwable, String message, Object... args) {
        Log.e(tag, format(message, args), throwable);
    }

    @Override
    public void json(String json) {
        // The JSON is logged as given, with null turned into the text null.
        Log.d(tag, String.valueOf(json));
    }

    @Override
    public void w(String message, Object... args) {
        Log.w(tag, format(message, args));
    }

    @Override
    public void i(String message, Object... args) {
        Log.i(tag, format(message, args));
    }

    private static String format(String message, Object... args) {
        // Without arguments the message is logged literally, so a lone % does no harm. With
        // arguments, String.format applies and a bad pattern throws.
        return args == null || args.length == 0 ? String.valueOf(message) : String.format(message, args);
    }
}

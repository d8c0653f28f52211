/*
 * Static facade over one shared Printer field, which holds a LoggerPrinter from class load. Only
 * init replaces it with a fresh LoggerPrinter, so a tag set there holds until the next init.
 */
package com.orhanobut.logger;

/**
 * Each call replaces the shared instance with a new one before delegating, discarding any earlier
 * state.
 */
public final class Logger {

  private static Printer printer = new LoggerPrinter();

  private Logger() {
    // no instance
  }

  public static Settings init(String tag) {
    printer = new LoggerPrinter();
    return printer.init(tag);
  }

  public static void d(String message, Object... args) {
    printer.d(message, args);
  }

  public static void e(String message, Object... args) {
    // No throwable is passed, so only the message is logged.
    printer.e(null, message, args);
  }

  public static void i(String message, Object... args) {
    printer.i(message, args);
  }

  public static void w(String message, Object... args) {
    printer.w(message, args);
  }

  public static void json(String json) {
    printer.json(json);
  }
}

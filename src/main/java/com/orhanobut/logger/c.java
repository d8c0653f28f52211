package com.orhanobut.logger;

/**
 * Each call replaces the shared instance with a new one before delegating, discarding any earlier
 * state.
 */
public final class c {

  private static e a = new d();

  private c() {
    // no instance
  }

  public static f a(String s) {
    a = new d();
    return a.a(s);
  }

  public static void a(String s, Object... os) {
    a.a(s, os);
  }

  public static void b(String s, Object... os) {
    a.a(null, s, os);
  }

  public static void c(String s, Object... os) {
    a.d(s, os);
  }

  public static void d(String s, Object... os) {
    a.c(s, os);
  }

  public static void b(String s) {
    a.b(s);
  }
}

package com.google.android.gms.ads.impl;

/**
 * Resource id constants.
 */
public final class R {

  /**
   * Values run consecutively, s1 through s7, each one above the last.
   */
  public static final class string {
    /**
     * Compile-time constants are inlined into callers, so changing them requires recompiling
     * callers.
     */
    public static final int s1 = 2131558478;
    public static final int s2 = 2131558479;
    public static final int s3 = 2131558480;
    public static final int s4 = 2131558481;
    public static final int s5 = 2131558482;
    public static final int s6 = 2131558483;
    public static final int s7 = 2131558484;
  }
}

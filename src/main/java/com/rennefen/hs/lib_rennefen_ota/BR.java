/*
 * Holds one public static int constant, _all, whose value is zero.
 */
package com.rennefen.hs.lib_rennefen_ota;

public class BR {
  public static final int _all = 0;
}

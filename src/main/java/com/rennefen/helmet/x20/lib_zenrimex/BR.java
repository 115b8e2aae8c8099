/*
 * Data binding property ids for this library, holding just _all as 0.
 */
package com.rennefen.helmet.x20.lib_zenrimex;

public class BR {
  public static final int _all = 0;
}

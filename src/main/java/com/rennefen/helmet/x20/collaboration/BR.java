/*
 * Declares data binding property ids; only _all, with id 0, exists.
 */
package com.rennefen.helmet.x20.collaboration;

public class BR {
  public static final int _all = 0;
}

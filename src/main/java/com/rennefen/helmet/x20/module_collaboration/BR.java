/*
 * Holds this module's binding variable ids; only _all, at 0, exists.
 */
package com.rennefen.helmet.x20.module_collaboration;

public class BR {
  public static final int _all = 0;
}

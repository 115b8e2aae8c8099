/*
 * Defines the data binding id _all as 0 for this package.
 */
package com.rennefen.helmet.lib_sql_room;

/**
 * BR是在binding layout中自动生成的
 */
public class BR {
  public static final int _all = 0;
}

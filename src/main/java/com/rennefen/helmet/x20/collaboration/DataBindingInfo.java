/*
 * An empty class with no fields or methods.
 */
package com.rennefen.helmet.x20.collaboration;

public class DataBindingInfo {}

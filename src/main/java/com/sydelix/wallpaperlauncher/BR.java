/*
 * Holds the binding variable ids, and only the catch-all id 0 exists.
 */
package com.sydelix.wallpaperlauncher;

public class BR {
  public static final int _all = 0;
}

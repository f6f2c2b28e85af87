/*
 * Holds one permission name string as a constant inside a nested class.
 */
package com.zalvalin;

public final class Manifest {
  public static final class permission {
  public static final java.lang.String jxrb = "getui.permission.GetuiService.com.jxrb";
}
}

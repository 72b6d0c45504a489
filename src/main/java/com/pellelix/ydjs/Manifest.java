/*
 * Groups two permission-name string constants under a nested permission class for use as fixed
 * identifiers.
 */
package com.pellelix.ydjs;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.pellelix.ydjs.permission.JPUSH_MESSAGE";
    public static final String ydjs="getui.permission.GetuiService.com.pellelix.ydjs";
  }
}

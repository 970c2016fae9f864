/*
 * Holds the custom push message permission name as a constant.
 */
package com.lorsazo.timetable;

public final class Manifest {
  public static final class permission {
    public static final java.lang.String JPUSH_MESSAGE="com.lorsazo.timetable.permission.JPUSH_MESSAGE";
  }
}

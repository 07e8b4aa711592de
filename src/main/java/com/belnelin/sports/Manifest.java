/*
 * Holds one custom permission name as a string constant.
 */
package com.belnelin.sports;

public final class Manifest {

  public static final class permission {
    public static final String activity = "getui.permission.GetuiService.com.hzdd.sports.home.activity";
  }

}

/*
 * Holds the app's custom C2D_MESSAGE permission name as a string constant.
 */
package com.pelderia.play.deal4u;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.pelderia.play.deal4u.permission.C2D_MESSAGE";
  }
}

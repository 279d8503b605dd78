/*
 * Holds the app's package-scoped C2D_MESSAGE permission name as a constant.
 */
package com.quaravia.edu;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.quaravia.edu.permission.C2D_MESSAGE";
  }
}

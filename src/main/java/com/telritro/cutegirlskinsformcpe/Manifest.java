/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package com.telritro.cutegirlskinsformcpe;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.telritro.cutegirlskinsformcpe.permission.C2D_MESSAGE";
  }
}

/*
 * Holds the fully qualified name of this package's custom XG permission.
 */
package com.renrilia.gl;

public final class Manifest {
  public static final class permission {
    public static final String XG="com.renrilia.gl.permission.XG";
  }
}

/*
 * Empty holder class with one nested, empty permission class.
 */
package com.example.vtion.lanzhanggui;

public final class Manifest {
  public static final class permission {
  }
}

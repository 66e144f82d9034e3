/*
 * Stand-in for the JDVE chart library (cern.jdve.utils), which can't be had here: a location in
 * data values.
 */
package cern.jdve.utils;

public class DoublePoint {

  private final double x;

  private final double y;

  public DoublePoint(double x, double y) {
    this.x = x;
    this.y = y;
  }

  public double getX() {
    return x;
  }
}

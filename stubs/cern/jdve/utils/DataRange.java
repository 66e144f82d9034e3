/*
 * Stand-in for the JDVE chart library (cern.jdve.utils), which can't be had here: a range of data
 * values.
 */
package cern.jdve.utils;

public class DataRange {

  private final double min;

  private final double max;

  public DataRange(double min, double max) {
    this.min = min;
    this.max = max;
  }

  public double getMin() {
    return min;
  }

  public double getMax() {
    return max;
  }
}

/*
 * Stand-in for the JDVE chart library (cern.jdve.utils), which can't be had here: the x and y
 * ranges of data a chart shows.
 */
package cern.jdve.utils;

public class DataWindow {

  private DataRange xRange;

  private DataRange yRange;

  public DataRange getXRange() {
    return xRange;
  }

  public void setXRange(DataRange xRange) {
    this.xRange = xRange;
  }

  public DataRange getYRange() {
    return yRange;
  }

  public void setYRange(DataRange yRange) {
    this.yRange = yRange;
  }

  /**
   * Tests if both ranges are set and span more than one value, so data can be mapped to pixels.
   * @return true if the window is defined
   */
  public boolean isDefined() {
    return xRange != null && yRange != null
        && xRange.getMin() < xRange.getMax() && yRange.getMin() < yRange.getMax();
  }
}

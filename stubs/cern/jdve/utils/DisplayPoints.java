/*
 * Stand-in for the JDVE chart library (cern.jdve.utils), which can't be had here: the display
 * points a renderer draws.
 */
package cern.jdve.utils;

import java.util.ArrayList;
import java.util.List;

public class DisplayPoints {

  private final List<DisplayPoint> points = new ArrayList<DisplayPoint>();

  public void add(DisplayPoint point) {
    points.add(point);
  }

  /**
   * Gets the x pixel coordinates of the points, in order.
   * @return the x coordinates
   */
  public int[] getXValues() {
    int[] xValues = new int[points.size()];
    for (int i = 0; i < xValues.length; i++) {
      xValues[i] = points.get(i).getXCoord();
    }
    return xValues;
  }
}

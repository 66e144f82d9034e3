/*
 * Stand-in for the JDVE chart library (cern.jdve.utils), which can't be had here: a data point at
 * its pixel location.
 */
package cern.jdve.utils;

import java.awt.Rectangle;

import cern.jdve.data.DataSet;

public class DisplayPoint {

  private final DataSet dataSet;

  private final int index;

  private int x;

  private int y;

  private Rectangle bounds;

  public DisplayPoint(DataSet dataSet, int index, int x, int y) {
    this.dataSet = dataSet;
    this.index = index;
    this.x = x;
    this.y = y;
  }

  public DataSet getDataSet() {
    return dataSet;
  }

  public int getIndex() {
    return index;
  }

  public int getXCoord() {
    return x;
  }

  public void setCoords(int x, int y) {
    this.x = x;
    this.y = y;
  }

  /**
   * Sets the pixel area the point takes up; null for none.
   */
  public void setBounds(Rectangle bounds) {
    this.bounds = bounds;
  }
}

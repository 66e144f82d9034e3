/*
 * Stand-in for the JDVE chart library (cern.jdve.utils), which can't be had here: a point of a
 * data set, by index.
 */
package cern.jdve.utils;

import cern.jdve.data.DataSet;

public class DataPoint {

  private final DataSet dataSet;

  private final int index;

  public DataPoint(DataSet dataSet, int index) {
    this.dataSet = dataSet;
    this.index = index;
  }

  public DataSet getDataSet() {
    return dataSet;
  }

  public int getIndex() {
    return index;
  }
}

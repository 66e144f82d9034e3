/*
 * Stand-in for the JDVE chart library (cern.jdve.data), which can't be had here: the data a
 * renderer paints.
 */
package cern.jdve.data;

import cern.jdve.event.DataSetListener;
import cern.jdve.utils.DataRange;

/**
 * Points (x, y) with properties such as "style"; listeners hear of changes.
 */
public interface DataSet {

  int getDataCount();

  double getX(int index);

  double getY(int index);

  void set(int index, double x, double y);

  DataRange getXRange();

  DataRange getYRange();

  Object getProperty(String key);

  void addDataSetListener(DataSetListener listener);

  void removeDataSetListener(DataSetListener listener);
}

/*
 * Stand-in for the JDVE chart library (cern.jdve.event), which can't be had here: the event of a
 * data set change.
 */
package cern.jdve.event;

import java.util.EventObject;

import cern.jdve.data.DataSet;

/**
 * A change of a data set: its type (3 for the points first to last, 4 for the whole set in the
 * callers here) and the index range.
 */
public class DataSetEvent extends EventObject {

  private final int type;

  private final int firstIndex;

  private final int lastIndex;

  public DataSetEvent(DataSet source, int type) {
    this(source, type, -1, -1);
  }

  public DataSetEvent(DataSet source, int type, int firstIndex, int lastIndex) {
    super(source);
    this.type = type;
    this.firstIndex = firstIndex;
    this.lastIndex = lastIndex;
  }
}

/*
 * Stand-in for the JDVE chart library (cern.jdve.event), which can't be had here: a listener to
 * data set changes.
 */
package cern.jdve.event;

import java.util.EventListener;

public interface DataSetListener extends EventListener {

  void dataSetChanged(DataSetEvent event);
}

/*
 * Stand-in for the JDVE chart library (cern.jdve.data), which can't be had here: the base of the
 * data sets, keeping properties and listeners.
 */
package cern.jdve.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cern.jdve.event.DataSetEvent;
import cern.jdve.event.DataSetListener;

/**
 * Keeps a data set's name, properties and listeners; the points are the subclass's.
 */
public abstract class AbstractDataSet implements DataSet {

  private final String name;

  private final Map<String, Object> properties = new HashMap<String, Object>();

  private final List<DataSetListener> listeners = new ArrayList<DataSetListener>();

  public AbstractDataSet(String name) {
    this.name = name;
  }

  /**
   * Sets a property, e.g. "style".
   * @param key the property name
   * @param value the value
   * @param fire true to tell the listeners
   */
  public void setProperty(String key, Object value, boolean fire) {
    properties.put(key, value);
    if (fire)
      fireDataSetChanged(new DataSetEvent(this, 4));
  }

  public Object getProperty(String key) {
    return properties.get(key);
  }

  public void addDataSetListener(DataSetListener listener) {
    listeners.add(listener);
  }

  public void removeDataSetListener(DataSetListener listener) {
    listeners.remove(listener);
  }

  public void fireDataSetChanged(DataSetEvent event) {
    for (DataSetListener listener : new ArrayList<DataSetListener>(listeners)) {
      listener.dataSetChanged(event);
    }
  }

  /**
   * Tells the listeners that the points first to last changed (event type 3).
   */
  public void fireDataChanged(int first, int last) {
    fireDataSetChanged(new DataSetEvent(this, 3, first, last));
  }
}

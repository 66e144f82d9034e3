/*
 * Stand-in for the JDVE chart library (cern.jdve), which can't be had here: a picker choosing
 * renderers and display points.
 */
package cern.jdve;

import cern.jdve.utils.DisplayPoint;

/**
 * Chooses the renderers to search and the display point to pick.
 */
public interface ChartDataPicker {

  boolean accept(ChartRenderer renderer);

  boolean accept(DisplayPoint point);
}

/*
 * Stand-in for the JDVE chart library (cern.jdve), which can't be had here: the linear mapping
 * between data values and chart pixels.
 */
package cern.jdve;

import java.awt.Point;
import java.awt.Rectangle;

import cern.jdve.data.DataSet;
import cern.jdve.utils.DataPoint;
import cern.jdve.utils.DataRange;
import cern.jdve.utils.DataWindow;
import cern.jdve.utils.DoublePoint;

/**
 * Maps the data window (the union of the data ranges of the chart's visible renderers) linearly
 * onto the plot rectangle; y grows upwards in data and downwards in pixels.
 */
public class CoordinateSystem {

  private final Chart chart;

  CoordinateSystem(Chart chart) {
    this.chart = chart;
  }

  /**
   * Gets the data window now shown.
   * @param window a window to fill in, or null for a new one
   * @return the window; it is not defined while no renderer shows a data set spanning a range
   */
  public DataWindow getVisibleDataWindow(DataWindow window) {
    if (window == null)
      window = new DataWindow();
    double xMin = Double.POSITIVE_INFINITY, xMax = Double.NEGATIVE_INFINITY;
    double yMin = Double.POSITIVE_INFINITY, yMax = Double.NEGATIVE_INFINITY;
    for (ChartRenderer renderer : chart.getRenderers()) {
      DataSet dataSet = renderer.dataSet;
      if (dataSet == null || !renderer.isVisible())
        continue;
      DataRange x = dataSet.getXRange();
      DataRange y = dataSet.getYRange();
      xMin = Math.min(xMin, x.getMin());
      xMax = Math.max(xMax, x.getMax());
      yMin = Math.min(yMin, y.getMin());
      yMax = Math.max(yMax, y.getMax());
    }
    window.setXRange(new DataRange(xMin, xMax));
    window.setYRange(new DataRange(yMin, yMax));
    return window;
  }

  /**
   * Maps a data point to chart pixels.
   * @param dataPoint the data point
   * @return its pixel location
   */
  public Point toDisplay(DataPoint dataPoint) {
    DataWindow w = getVisibleDataWindow(null);
    Rectangle plot = chart.getArea().getPlotRect();
    double x = dataPoint.getDataSet().getX(dataPoint.getIndex());
    double y = dataPoint.getDataSet().getY(dataPoint.getIndex());
    DataRange xr = w.getXRange();
    DataRange yr = w.getYRange();
    return new Point(
        (int) Math.round(plot.x + (x - xr.getMin()) / (xr.getMax() - xr.getMin()) * plot.width),
        (int) Math.round(plot.y + plot.height - (y - yr.getMin()) / (yr.getMax() - yr.getMin()) * plot.height));
  }

  /**
   * Maps chart pixels to data values.
   * @param point the pixel location
   * @return the data values there
   */
  public DoublePoint toData(Point point) {
    DataWindow w = getVisibleDataWindow(null);
    Rectangle plot = chart.getArea().getPlotRect();
    DataRange xr = w.getXRange();
    DataRange yr = w.getYRange();
    return new DoublePoint(
        xr.getMin() + (point.x - plot.x) * (xr.getMax() - xr.getMin()) / plot.width,
        yr.getMin() + (plot.y + plot.height - point.y) * (yr.getMax() - yr.getMin()) / plot.height);
  }
}

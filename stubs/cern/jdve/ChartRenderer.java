/*
 * Stand-in for the JDVE chart library (cern.jdve), which can't be had here: the base of the
 * renderers that paint a data set in a chart.
 */
package cern.jdve;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;

import cern.jdve.data.DataSet;
import cern.jdve.event.DataSetEvent;
import cern.jdve.event.DataSetListener;
import cern.jdve.utils.DataPoint;
import cern.jdve.utils.DisplayPoint;
import cern.jdve.utils.DisplayPoints;

/**
 * Paints one data set in a chart: its points are mapped to pixels and handed to draw with the
 * data set's "style" property, or a plain black line when it has none. A change of the data set
 * repaints the chart.
 */
public abstract class ChartRenderer {

  Chart chart;

  DataSet dataSet;

  private final DataSetListener listener = new DataSetListener() {
    public void dataSetChanged(DataSetEvent event) {
      if (chart != null)
        chart.repaint();
    }
  };

  public void setDataSet(DataSet dataSet) {
    if (this.dataSet != null)
      this.dataSet.removeDataSetListener(listener);
    this.dataSet = dataSet;
    if (dataSet != null)
      dataSet.addDataSetListener(listener);
    if (chart != null)
      chart.repaint();
  }

  public Chart getChart() {
    return chart;
  }

  public CoordinateSystem getCoordinateSystem() {
    return chart.coordinateSystem;
  }

  /**
   * Tells if the renderer is shown; nothing here hides a renderer.
   * @return true
   */
  public boolean isVisible() {
    return true;
  }

  /**
   * Gets the display point of a data point, at its pixel location.
   * @param dataPoint the data point
   * @return the display point
   */
  public DisplayPoint getDisplayPoint(DataPoint dataPoint) {
    Point p = getCoordinateSystem().toDisplay(dataPoint);
    return new DisplayPoint(dataPoint.getDataSet(), dataPoint.getIndex(), p.x, p.y);
  }

  /**
   * Gets the first display point of this renderer's data set that the picker accepts.
   * @param picker the picker
   * @return the display point, or null if the picker accepts none
   */
  public DisplayPoint getDisplayPoint(ChartDataPicker picker) {
    if (dataSet == null)
      return null;
    for (int i = 0; i < dataSet.getDataCount(); i++) {
      DisplayPoint point = getDisplayPoint(new DataPoint(dataSet, i));
      if (picker.accept(point))
        return point;
    }
    return null;
  }

  /**
   * Paints the data set, if any, while this renderer is visible.
   */
  void paint(Graphics2D graphics) {
    if (!isVisible() || dataSet == null)
      return;
    DisplayPoints points = new DisplayPoints();
    for (int i = 0; i < dataSet.getDataCount(); i++) {
      points.add(getDisplayPoint(new DataPoint(dataSet, i)));
    }
    Style style = (Style) dataSet.getProperty("style");
    if (style == null)
      style = new Style(new BasicStroke(), Color.BLACK, Color.BLACK);
    draw(graphics, points, style, dataSet);
  }

  /**
   * Draws the display points of a data set.
   * @param graphics the graphics to draw in
   * @param points the display points of the data set
   * @param style the data set's style
   * @param dataSet the data set
   */
  protected abstract void draw(Graphics2D graphics, DisplayPoints points, Style style,
                               DataSet dataSet);
}

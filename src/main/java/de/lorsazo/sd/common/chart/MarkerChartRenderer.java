package de.lorsazo.sd.common.chart;

import cern.jdve.ChartRenderer;
import cern.jdve.Style;
import cern.jdve.data.DataSet;
import cern.jdve.utils.DataPoint;
import cern.jdve.utils.DisplayPoint;
import cern.jdve.utils.DisplayPoints;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * <p>Title: MarkerChartRenderer </p>
 *
 * <p>Description: A renderer for drawing vertical lines in a plot. </p>
 *
 * 
 */
public class MarkerChartRenderer extends ChartRenderer {

  /**
   * creates a display point that can be used for picking a chart renderer
   * @param dataPoint the data point picked up usually by a mouse click
   * @return a display point of a data point (dataPoint) in a data set (dataSet)
   */
  @Override
  public DisplayPoint getDisplayPoint(DataPoint dataPoint) {
      DisplayPoint displayPoint = super.getDisplayPoint(dataPoint);

      // Replaces the coordinates from super with the data point mapped through this renderer's
      // coordinate system, so pickers compare pixel x positions.
      java.awt.Point point = getCoordinateSystem().toDisplay(dataPoint);
      displayPoint.setCoords(point.x, point.y);
      // The display point carries only coordinates and no bounds.
      displayPoint.setBounds(null); // no bounds currently
      return displayPoint;
  }

  /**
   * Draws the specified display points in a graphics constructed of display
   * styles.
   *
   * @param graphics the graphics object to draw in
   * @param points the display points of a set of data points
   * @param style the style for rendering the diagram
   * @param dataSet the data source providing a real-time data set
   *
   */
  protected void draw(Graphics2D graphics, DisplayPoints points, Style style,
                      DataSet dataSet) {
      Rectangle bounds = getChart().getArea().getPlotRect();
    int min = bounds.y;
    // Each line spans the whole plot rectangle, from its top y to y plus height, whatever the data
    // y values are.
    int max = bounds.y + bounds.height;

    int[] xPoints = points.getXValues();

    // Loop through each of the lines in the cursor
    for (int ix = 0; ix < xPoints.length; ix++)
    {
      // One vertical line per point; an empty point list draws nothing.
      style.drawLine(graphics, xPoints[ix], min, xPoints[ix], max);
    }
  }
}

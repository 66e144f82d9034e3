package de.lorsazo.sd.common.chart;

import cern.jdve.ChartRenderer;
import cern.jdve.Style;
import cern.jdve.data.DataSet;
import cern.jdve.utils.DataPoint;
import cern.jdve.utils.DataWindow;
import cern.jdve.utils.DisplayPoint;
import cern.jdve.utils.DisplayPoints;
import cern.jdve.utils.DoublePoint;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * <p>Title: ROIChartRenderer </p>
 *
 * <p>Description: A renderer for drawing vertical lines in a plot. </p>
 * 
 */
public class ROIChartRenderer extends ChartRenderer
{
  /**
   * creates a display point that can be used for picking a chart renderer
   * @param dataPoint the data point picked up usually by a mouse click
   * @return a display point of a data point (dataPoint) in a data set (dataSet)
   */
  @Override
  public DisplayPoint getDisplayPoint(DataPoint dataPoint)
  {
    DisplayPoint displayPoint = super.getDisplayPoint(dataPoint);

    // Pixel coordinates come from this renderer's coordinate system, so pickers compare against
    // mouse positions.
    java.awt.Point point = getCoordinateSystem().toDisplay(dataPoint);
    displayPoint.setCoords(point.x, point.y);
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
                      DataSet dataSet)
  {
    java.awt.Rectangle bounds = getChart().getArea().getPlotRect();
    int min = bounds.y;
    // Lines span the full plot height regardless of the data y values.
    int max = bounds.y + bounds.height;

    int[] xPoints = points.getXValues();

    // Loop through each of the lines in the cursor
    for (int ix = 0; ix < xPoints.length; ix++)
    {
      style.drawLine(graphics, xPoints[ix], min, xPoints[ix], max);
    }
  }


  /**
   * Finds the data point with the smallest distance from the specified
   * location. The distance is measured in the x dimension only; if several
   * data points are equally near, the first one is returned.
   * @param dataWindow the visible data window
   * @param dataSet the data set to search for the data point with the smallest
   * distance from the specified location
   * @param point the location in data coordinates
   * @return an array holding the nearest data point
   */
  protected DataPoint[] findNearestDataPoints(DataWindow dataWindow,
                                              DataSet dataSet,
                                              DoublePoint point)
  {
    // Starting at MAX_VALUE lets the first point always win the first comparison.
    double dist = Double.MAX_VALUE;
    // With an empty data set the loop never runs and index 0 is still returned.
    int index = 0;
      double x = point.getX();
      for (int i = 0; i < dataSet.getDataCount(); i++)
      {
          double idist = Math.abs(x - dataSet.getX(i));
          // Strict less-than keeps the first of equally near points, e.g. x 0.5 between points at
          // 0.25 and 0.75 yields the one at 0.25.
          if (idist < dist)
          {
              dist = idist;
              index = i;
          }
      }

      // The array always holds exactly one point.
      return new DataPoint[]{new DataPoint(dataSet, index)};
  }
}

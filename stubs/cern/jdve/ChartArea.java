/*
 * Stand-in for the JDVE chart library (cern.jdve), which can't be had here: the area of a chart
 * that holds the plot rectangle.
 */
package cern.jdve;

import java.awt.Rectangle;

/**
 * The drawing area of a chart; the plot rectangle is what is left of the chart after the margins
 * for the scales.
 */
public class ChartArea {

  private final Chart chart;

  ChartArea(Chart chart) {
    this.chart = chart;
  }

  /**
   * Gets the rectangle the data are plotted in, in chart pixels.
   * @return the plot rectangle
   */
  public Rectangle getPlotRect() {
    int left = chart.withScales ? 60 : 5;
    int bottom = chart.withScales ? 45 : 5;
    int top = chart.withScales ? 10 : 5;
    int right = chart.withScales ? 15 : 5;
    return new Rectangle(left, top, Math.max(0, chart.getWidth() - left - right),
                         Math.max(0, chart.getHeight() - top - bottom));
  }
}

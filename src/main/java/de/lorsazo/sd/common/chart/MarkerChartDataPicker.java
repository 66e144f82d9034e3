package de.lorsazo.sd.common.chart;

import cern.jdve.ChartDataPicker;
import cern.jdve.ChartRenderer;
import cern.jdve.data.DataSet;
import cern.jdve.utils.DisplayPoint;

import java.awt.Point;

/**
 * <p>Title: MarkerChartDataPicker </p>
 *
 * <p>Description: Searches for a display point near a specified pick point.</p>
 *
 * 
 */
public abstract class MarkerChartDataPicker implements ChartDataPicker
{
  /**
   * Horizontal tolerance in pixels used by accept(DisplayPoint) when no distance is passed to a
   * constructor.
   */
  public static final int DEFAULT_PICK_DISTANCE = 5;

  /**
   * the current pick point if specified; otherwise Integer.MIN_VALUE is used
   */
  private int pickX = Integer.MIN_VALUE;

  /**
   * the distance in pixels for picking display points;
   * the default is set to DEFAULT_PICK_DISTANCE
   */
  private int pickDistance = DEFAULT_PICK_DISTANCE;

  /**
   * the only data set for searching data points; if null, any data set will do
   */
  private DataSet dataSet = null;

  /**
   * creates an instance
   */
  public MarkerChartDataPicker () {
  }

  /**
   * creates an instance from a pick point
   * @param pickX the pick point
   */
  public MarkerChartDataPicker (int pickX) {
    this.pickX = pickX;
  }

  /**
   * creates an instance from a pick point and a pick distance
   * @param pickX the pick point
   * @param pickDistance the pick distance
   */
  public MarkerChartDataPicker (int pickX, int pickDistance) {
    this.pickX = pickX;
    this.pickDistance = pickDistance;
  }

  /**
   * creates an instance from a pick point, a pick distance and a data set
   * @param pickX the pick point
   * @param pickDistance the pick distance
   * @param dataSet the data set for searching a display point
   */
  public MarkerChartDataPicker (int pickX, int pickDistance, DataSet dataSet) {
    this.pickX = pickX;
    this.pickDistance = pickDistance;
    // A null data set means accept(DisplayPoint) takes points from any data set.
    this.dataSet = dataSet;
  }

  /**
   * Sets the x dimension of the pick point.
   * @param x the x dimension value
   */
  public void setPickX (int x) {
    this.pickX = x;
  }

  /**
   * Sets the pick point.
   *
   * @param point the pick point
   */
  public void setPickPoint (java.awt.Point point) {
    // Only x is stored and y is dropped, because picking is purely horizontal.
    this.pickX = point.x;
  }

  /**
   * Sets the data set for searching a display point.
   * @param dataset the data to search a display point for
   */
  public void setDataSet (DataSet dataset) {
    this.dataSet = dataset;
  }

  /**
   * Tests if the specified chart renderer is acceptable for searching display
   * points.
   * @param renderer the chart renderer to test
   * @return true if the chart renderer is acceptable for searching display
   * points; otherwise false
   */
  public abstract boolean accept (ChartRenderer renderer);

  /**
   * Tests if the x dimension of a specified point is the pick point and the data set
   * of the specified point equals the preset data set.
   * @param point the point to test its x dimension
   * @return true if the x dimension of a specified point is the pick point and
   * the data set of the specified point equals the preset data set;
   * otherwise false
   */
  public boolean accept (DisplayPoint point) {
     // A null point is rejected before any field is read.
     if (point == null)
       return false;

      // the display point must belong to the data set
     if (dataSet != null && point.getDataSet() != dataSet)
         return false;

    // the point is accepted only if its horizontal distance from the pick point
      // does not exceed the pick distance

     if (Math.abs(point.getXCoord() - pickX) > pickDistance)
         return false;

    // Reached only when the point lies within pickDistance horizontally, e.g. pickX 100 with
    // distance 5 accepts x coordinates 95 through 105 inclusive.
    return true;
  }

  /**
   * Gets the pick distance.
   * @return the pick distance
   */
  public int getPickDistance() {
    return pickDistance;
  }

  /**
   * Computes the distance from a specified point to the pick point.
   * @param x1 the x dimension
   * @param y1 the y dimension
   * @param x2 the preset x dimension
   * @param y2 the preset y dimension
   * @return the distance from the specified point to the pick point
   */
  public double computeDistance(double x1, double y1, double x2, double y2) {
      // Only the x values are compared and y1, y2 are ignored.
      return Math.abs(x2 - x1);
  }

  /**
   * Gets the pick x dimension.
   * @return the pick x dimension
   */
  public int getPickX() {
    return pickX;
  }

  /**
   * Gets the pick y dimension.
   * @return the pick y dimension
   */
  public int getPickY() {
    // Picking ignores the vertical position, so y is always reported as 0.
    return 0;
  }

  @Override
  public String toString()
{
  return "MarkerChartDataPicker [pickX=" + getPickX() + ", pickDistance=" + getPickDistance() + "]";
}
}

package de.lorsazo.sd.common.chart;

import cern.jdve.Style;
import cern.jdve.data.AbstractDataSet;
import cern.jdve.event.DataSetEvent;
import cern.jdve.utils.DataRange;

import java.awt.BasicStroke;
import java.awt.Color;
import java.util.Arrays;

/**
 * <p>Title: ROIDataSet </p>
 *
 * <p>Description: The data set for the ROIChartRenderer. </p>
 *
 */
public class ROIDataSet extends AbstractDataSet
{
  /**
   * Two markers by default; the default constructor fills both.
   */
  private double[] values = new double[2];

  /**
   * Constructor for the default region of interest (ROI)
   *
   */
  public ROIDataSet()
  {
    super("ROI");
    // Default markers sit at 10% and 90% of the axis.
    values[0] = 0.1;
    values[1] = 0.9;

    setProperty("visibleInLegend", false, false);

    float lineWidth = 2.0f;
    Color lineColor = Color.DARK_GRAY;

    setProperty("style",
                new Style(new BasicStroke(lineWidth), lineColor, lineColor),
                false);
  }

  /**
   * Constructor for creating a Region of Interest (ROI) with n equally spaced markers
   * @param n int number of markers in the ROI
   */
  public ROIDataSet(int n)
  {
    super("ROI");
    values = new double[n];
    for ( int i = 0; i < n; ++i)
    {
      // Markers sit at the centres of n equal slots, e.g. n 4 gives 0.125, 0.375, 0.625, 0.875. An
      // n of 0 yields no markers.
      values[i] = (i + 0.5) / n;
    }

    setProperty("visibleInLegend", false, false);

    float lineWidth = 2.0f;
    Color lineColor = Color.DARK_GRAY;

    setProperty("style",
                new Style(new BasicStroke(lineWidth), lineColor, lineColor),
                false);
  }

  /**
   * retrieve the x-value of the specified data point.
   *
   * @param index int
   * @return double
   */
  public double getValue(int index) {
    // Out-of-range indices return 0 here, whereas getX throws.
    return (index >=0 && index < values.length) ? values[index] : 0;
  }

  public void synchronize(ROIDataSet dataSet) {
    // Copies the array, so later changes to the other set do not move these markers.
    values = Arrays.copyOf(dataSet.values, dataSet.values.length);
    fireDataSetChanged(new DataSetEvent(this, 4));
  }

  /**
   * get the number of data points.
   *
   * @return int
   */
  public int getDataCount()
  {
    return values.length;
  }

  /**
   * set x- and y-values of the specified data point.
   *
   * @param index int the index of the data point
   * @param x double the x-value of the data point
   * @param y double the y-value of the data point
   */
  public void set(int index, double x, double y)
  {
   // Out-of-range indices are ignored silently and fire no event. The y value is dropped because
   // only x is stored.
   if ( index >= 0 && index < values.length) {
      values[index] = x;
       fireDataSetChanged(new DataSetEvent(this, 3, index, index));
    }
  }

  /**
   * retrieve the x-value of the specified data point.
   *
   * @param index int
   * @return double
   */
  public double getX(int index) {
    // No bounds check; an invalid index throws ArrayIndexOutOfBoundsException.
    return values[index];
  }

    /**
     * retrieve the y-value of the specified data point.
     * @param index int
     * @return double
     */
    public double getY(int index)
    {
        // Every marker sits at y 0; the drawn line height comes from the plot rectangle.
        return 0;
    }

    /**
     * get the range of x-value of this data set.
     *
     * @return DataRange
     */
  public DataRange getXRange()
  {
    double min = Double.POSITIVE_INFINITY;
    double max = Double.NEGATIVE_INFINITY;
    for (double value : values) {
      min = Math.min(min, value);
      max = Math.max(max, value);
    }
    return new DataRange(min, max);
  }

  /**
   * get the range of y-value of this data set.
   *
   * @return DataRange
   */
  public DataRange getYRange()
  {
    // The y range is fixed at 0 to 1.
    return new DataRange(0, 1);
  }

  public int indexOf(double value)
  {
    for ( int i = 0; i< values.length; ++i) {
      // Tolerance 0.001, e.g. 0.1004 matches a marker at 0.1. The first match wins, and -1 means
      // no marker is that close.
      if ( Math.abs(value - getX(i))  < 0.001) {
         return i;
      }
    }
    return -1;
  }

  /**
   * The marker count is fixed after construction.
   */
  public void add(int index, double x, double y)
  {
    // adding points is not supported
  }

  public void remove(int fromIndex, int toIndex)
  {
    // removing points is not supported
  }
}

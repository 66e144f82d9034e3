package de.lorsazo.sd.common.chart;

import cern.jdve.ChartInteractor;
import cern.jdve.ChartRenderer;
import cern.jdve.data.AbstractDataSet;
import cern.jdve.data.DataSet;
import cern.jdve.utils.DataWindow;
import cern.jdve.utils.DisplayPoint;
import cern.jdve.utils.DoublePoint;

import java.awt.AWTEvent;
import java.awt.Point;
import java.awt.event.MouseEvent;

/**
 * ROIInteractor interactor that let a user create and interact by permitting moving the ROI
 */
public class ROIInteractor extends ChartInteractor
{
  private DataWindow dataWindow;
  /**
   * One picker is reused for every search; its pick point is overwritten before each use.
   */
  private ROIDataChartPicker picker = new ROIDataChartPicker();

  /**
   * The marker being dragged. It is non-null only between a press that hit a marker and the
   * following release.
   */
  private DisplayPoint displayPoint = null;

  /**
   * Constructor enabling mouse and mouse motion events
   */
  public ROIInteractor()
  {
    // Motion events are needed so drags can move a marker.
    super.enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
  }

  /**
   * retrieves the type of this interactor.
   *
   * @return 0
   *
   */
  public int getType()
  {
    return 0;
  }

  /**
   * Starts or stops dragging a ROI marker
   * @param evt
   */
  public void processMouseEvent(MouseEvent evt)
  {
    // isDragStart also records the hit marker in displayPoint as a side effect.
    if(isDragStart(evt))
    {
      setInOperation(true);
      evt.consume();
    }
    else if(isDragStop(evt))
    {
      setInOperation(false);
      // Cleared so further drag events are ignored until a new press finds a marker.
      displayPoint = null;
      evt.consume();
    }
  }

  /**
   * Moves the dragged ROI marker to the x position of the mouse
   * @param evt
   */
  public void processMouseMotionEvent(MouseEvent evt)
  {
    // Order of guards: only drags, only while operating, and only with a marker picked.
    if(evt.getID() != MouseEvent.MOUSE_DRAGGED)
      return;

    if(!isInOperation())
      return;

    if(displayPoint == null)
      return;

    DataSet dataSet = displayPoint.getDataSet();


    DoublePoint p =
      getCoordinateSystem().toData(evt.getPoint());


    // Only x follows the mouse; the point's current y is written back unchanged.
    dataSet.set(displayPoint.getIndex(), p.getX(), dataSet.getY(displayPoint.getIndex()));

    if(dataSet instanceof AbstractDataSet)
      ((AbstractDataSet)dataSet).fireDataChanged(displayPoint.getIndex(), displayPoint.getIndex());
  evt.consume();
  }

  /**
   * Is this mouse event the start of a drag
   * @param evt Mouse event
   * @return boolean True if mouse has been pressed
   */
  private boolean isDragStart(MouseEvent evt)
  {
    // A press during an ongoing drag does not start another one.
    if(isInOperation())
      return false;

    // Only the left button starts a drag. A miss leaves displayPoint null, so no drag starts.
    if(evt.getID() == MouseEvent.MOUSE_PRESSED && evt.getButton() == MouseEvent.BUTTON1)
    {
      displayPoint = findROIMarker(evt.getPoint());
      return (displayPoint != null);
    }

    return false;
  }

  /**
   * Is this mouse event the end of a drag
   * @param evt Mouse event
   * @return boolean True if mouse has been released
   */
  private boolean isDragStop(MouseEvent evt)
  {
    if(evt.getID() == MouseEvent.MOUSE_RELEASED && evt.getButton() == MouseEvent.BUTTON1 && isInOperation())
    {
      return true;
    }

    return false;
  }

  @Override
  protected void synchronizeWith(ChartInteractor interactor, boolean synched)
  {
    // only the default synchronization is performed
    super.synchronizeWith(interactor, synched);
  }

  /**
   * Method used to find the ROI Marker near to a specified point from amongst all of the displayPoints already described
   * @param point Point to find the Marker near
   * @return DisplayPoint
   */
  protected DisplayPoint findROIMarker(Point point)
  {
    // The window object is passed back in for reuse. No marker can be found while the visible
    // window is undefined.
    dataWindow = getCoordinateSystem().getVisibleDataWindow(dataWindow);
    if (!dataWindow.isDefined())
      return null;

    ChartRenderer[] renderers = getChart().getRenderers();

    for (int i = 0; i < renderers.length; i++)
    {
      // Only visible ROIChartRenderer instances qualify, and the first renderer in array order
      // that yields a point wins.
      if(picker.accept(renderers[i]))
      {
        // The pick point must be set before getDisplayPoint hands the picker to the renderer.
        picker.setPickPoint(point);

        DisplayPoint dp = renderers[i].getDisplayPoint(picker);

        if(dp != null)
        {
          return dp;
        }
      }
    }

    return null;
  }

  /**
   * Inner class specifically for the vertical line  marker picker
   */
  private class ROIDataChartPicker extends MarkerChartDataPicker
  {
    public ROIDataChartPicker ( ) {
      super();
    }

    public ROIDataChartPicker (int pickX) {
      super(pickX);
    }

    public ROIDataChartPicker (int pickX, int pickDistance) {
      super(pickX, pickDistance);
    }

    public ROIDataChartPicker (int pickX, int pickDistance, DataSet dataSet) {
      super(pickX, pickDistance, dataSet);
    }


    @Override
    public boolean accept (ChartRenderer renderer)
    {
      if (!(renderer instanceof ROIChartRenderer))
        return false;
      return renderer.isVisible();
    }
  }



}

/*
 * Stand-in for the JDVE chart library (cern.jdve), which can't be had here: the base of the
 * interactors that handle the mouse in a chart.
 */
package cern.jdve;

import java.awt.event.MouseEvent;

/**
 * Gets the mouse events of its chart that it enabled with enableEvents.
 */
public abstract class ChartInteractor {

  Chart chart;

  long eventMask;

  private boolean inOperation;

  /**
   * Enables the mouse events (AWTEvent.MOUSE_EVENT_MASK, AWTEvent.MOUSE_MOTION_EVENT_MASK) this
   * interactor gets.
   * @param mask the event mask
   */
  protected void enableEvents(long mask) {
    eventMask |= mask;
  }

  protected void processMouseEvent(MouseEvent event) {
  }

  protected void processMouseMotionEvent(MouseEvent event) {
  }

  public void setInOperation(boolean inOperation) {
    this.inOperation = inOperation;
  }

  public boolean isInOperation() {
    return inOperation;
  }

  public Chart getChart() {
    return chart;
  }

  public CoordinateSystem getCoordinateSystem() {
    return chart.coordinateSystem;
  }

  /**
   * Synchronizes this interactor with another one; the base interactor keeps nothing to share.
   * @param interactor the other interactor
   * @param synched true to synchronize, false to stop
   */
  protected void synchronizeWith(ChartInteractor interactor, boolean synched) {
  }
}

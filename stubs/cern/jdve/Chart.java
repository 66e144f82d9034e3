/*
 * Stand-in for the JDVE chart library (cern.jdve), which can't be had here: a plain chart
 * component with only what the SD common library calls.
 */
package cern.jdve;

import java.awt.AWTEvent;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import cern.jdve.utils.DataWindow;

/**
 * A chart: renderers paint their data sets into the plot rectangle, interactors get the mouse
 * events, and with scales the data window's bounds and the scale titles are drawn around the plot.
 */
public class Chart extends JComponent {

  final boolean withScales;

  private final ChartArea area = new ChartArea(this);

  final CoordinateSystem coordinateSystem = new CoordinateSystem(this);

  private final List<ChartRenderer> renderers = new ArrayList<ChartRenderer>();

  private final List<ChartInteractor> interactors = new ArrayList<ChartInteractor>();

  private String xScaleTitle;

  private String yScaleTitle;

  /**
   * creates a chart with scales
   */
  public Chart() {
    this(true);
  }

  /**
   * creates a chart
   * @param withScales true to draw scales around the plot
   */
  public Chart(boolean withScales) {
    this.withScales = withScales;
    setBackground(Color.WHITE);
    enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
  }

  public void setXScaleTitle(String title) {
    xScaleTitle = title;
    repaint();
  }

  public void setYScaleTitle(String title) {
    yScaleTitle = title;
    repaint();
  }

  public ChartArea getArea() {
    return area;
  }

  public ChartRenderer[] getRenderers() {
    return renderers.toArray(new ChartRenderer[renderers.size()]);
  }

  /**
   * Adds a renderer; it paints its data set (see ChartRenderer.setDataSet) in this chart.
   * @param renderer the renderer
   */
  public void addRenderer(ChartRenderer renderer) {
    renderer.chart = this;
    renderers.add(renderer);
    repaint();
  }

  /**
   * Adds an interactor; it gets the mouse events it enabled.
   * @param interactor the interactor
   */
  public void addInteractor(ChartInteractor interactor) {
    interactor.chart = this;
    interactors.add(interactor);
  }

  @Override
  protected void paintComponent(Graphics g) {
    Graphics2D g2 = (Graphics2D) g.create();
    Rectangle plot = area.getPlotRect();
    g2.setColor(getBackground());
    g2.fillRect(plot.x, plot.y, plot.width, plot.height);
    g2.setColor(Color.BLACK);
    g2.drawRect(plot.x, plot.y, plot.width, plot.height);

    DataWindow window = coordinateSystem.getVisibleDataWindow(null);
    if (withScales) {
      paintScales(g2, plot, window);
    }
    if (window.isDefined()) {
      for (ChartRenderer renderer : renderers) {
        Graphics2D rg = (Graphics2D) g2.create();
        renderer.paint(rg);
        rg.dispose();
      }
    }
    g2.dispose();
  }

  /**
   * Draws the bounds of the data window at the ends of the axes and the scale titles.
   */
  private void paintScales(Graphics2D g2, Rectangle plot, DataWindow window) {
    g2.setStroke(new BasicStroke(1));
    g2.setColor(getForeground() != null ? getForeground() : Color.BLACK);
    FontMetrics fm = g2.getFontMetrics();
    int bottom = plot.y + plot.height;
    if (window.isDefined()) {
      String xMin = label(window.getXRange().getMin());
      String xMax = label(window.getXRange().getMax());
      String yMin = label(window.getYRange().getMin());
      String yMax = label(window.getYRange().getMax());
      g2.drawString(xMin, plot.x, bottom + fm.getAscent() + 2);
      g2.drawString(xMax, plot.x + plot.width - fm.stringWidth(xMax), bottom + fm.getAscent() + 2);
      g2.drawString(yMin, plot.x - fm.stringWidth(yMin) - 3, bottom);
      g2.drawString(yMax, plot.x - fm.stringWidth(yMax) - 3, plot.y + fm.getAscent());
    }
    if (xScaleTitle != null) {
      g2.drawString(xScaleTitle, plot.x + (plot.width - fm.stringWidth(xScaleTitle)) / 2,
                    bottom + 2 * fm.getHeight() + 2);
    }
    if (yScaleTitle != null) {
      Graphics2D tg = (Graphics2D) g2.create();
      tg.translate(fm.getAscent(), plot.y + (plot.height + fm.stringWidth(yScaleTitle)) / 2);
      tg.rotate(-Math.PI / 2);
      tg.drawString(yScaleTitle, 0, 0);
      tg.dispose();
    }
  }

  private static String label(double value) {
    return String.format("%.3g", value);
  }

  /**
   * Passes mouse events to the interactors that enabled them, until one consumes the event.
   */
  @Override
  protected void processMouseEvent(MouseEvent e) {
    for (ChartInteractor interactor : new ArrayList<ChartInteractor>(interactors)) {
      if (e.isConsumed())
        break;
      if ((interactor.eventMask & AWTEvent.MOUSE_EVENT_MASK) != 0)
        interactor.processMouseEvent(e);
    }
    super.processMouseEvent(e);
  }

  /**
   * Passes mouse motion events to the interactors that enabled them, until one consumes the event.
   */
  @Override
  protected void processMouseMotionEvent(MouseEvent e) {
    for (ChartInteractor interactor : new ArrayList<ChartInteractor>(interactors)) {
      if (e.isConsumed())
        break;
      if ((interactor.eventMask & AWTEvent.MOUSE_MOTION_EVENT_MASK) != 0)
        interactor.processMouseMotionEvent(e);
    }
    super.processMouseMotionEvent(e);
  }
}

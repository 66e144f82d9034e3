/*
 * Checks the chart's ROI and marker layers by painting the chart into an image and reading pixel
 * columns, and drives the ROIInteractor with synthetic mouse events. The fixture has two data
 * sets: roi with its default markers, and marks with points at x 0 and 1, which fall on the plot
 * edges at pixels 5 and 205.
 */
package de.lorsazo.sd.common.chart;

import static org.junit.jupiter.api.Assertions.*;

import cern.jdve.Chart;
import cern.jdve.ChartRenderer;
import cern.jdve.data.DataSet;
import cern.jdve.utils.DisplayPoint;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** ROI markers and marker lines in a chart. */
class ChartTest {

  /** Plot rectangle (5, 5, 200, 100): x 0..1 maps to pixels 5..205. */
  private final Chart chart = new Chart(false);
  private final ROIDataSet roi = new ROIDataSet();
  private final ROIDataSet marks = new ROIDataSet();
  private final MarkerChartRenderer markRenderer = new MarkerChartRenderer();

  ChartTest() {
    chart.setSize(210, 110);
    ROIChartRenderer roiRenderer = new ROIChartRenderer();
    chart.addRenderer(roiRenderer);
    roiRenderer.setDataSet(roi);
    marks.set(0, 0.0, 0);
    marks.set(1, 1.0, 0);
    chart.addRenderer(markRenderer);
    markRenderer.setDataSet(marks);
    chart.addInteractor(new ROIInteractor());
  }

  /** The columns drawn in the markers' colour; a line 2 wide at x covers x - 1 and x. */
  private List<Integer> lines() {
    return lines(Color.DARK_GRAY);
  }

  /**
   * A column counts only if both row 50 and row 90 have exactly this colour, so only vertical
   * lines across the plot are found.
   */
  private List<Integer> lines(Color colour) {
    BufferedImage img = new BufferedImage(210, 110, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = img.createGraphics();
    g.setColor(Color.WHITE);
    g.fillRect(0, 0, 210, 110);
    chart.paint(g);
    g.dispose();
    List<Integer> x = new ArrayList<>();
    for (int i = 0; i < 210; i++)
      if (img.getRGB(i, 50) == colour.getRGB() && img.getRGB(i, 90) == colour.getRGB())
        x.add(i);
    return x;
  }

  private void mouse(int id, int x) {
    // Every event is at y 50 with button 1 held, so only x varies.
    chart.dispatchEvent(new MouseEvent(chart, id, 0, InputEvent.BUTTON1_DOWN_MASK, x, 50, 1, false, MouseEvent.BUTTON1));
  }

  @Test
  void roiMarkersAreDrawnAndDragged() {
    // Columns 24/25 and 184/185 put the ROI markers at x 0.1 and 0.9, since 5 + 0.1 * 200 = 25.
    assertEquals(List.of(4, 5, 24, 25, 184, 185, 204, 205), lines());
    // A press at 28 grabs the marker drawn at 25, three pixels away, and dragging to 105 moves it
    // to (105 - 5) / 200 = 0.5.
    mouse(MouseEvent.MOUSE_PRESSED, 28);
    mouse(MouseEvent.MOUSE_DRAGGED, 105);
    mouse(MouseEvent.MOUSE_RELEASED, 105);
    assertEquals(0.5, roi.getX(0), 1e-9);
    assertEquals(0.9, roi.getX(1), 1e-9);
    assertEquals(List.of(4, 5, 104, 105, 184, 185, 204, 205), lines());
    mouse(MouseEvent.MOUSE_DRAGGED, 150);
    assertEquals(0.5, roi.getX(0), 1e-9, "no drag after the release");
    mouse(MouseEvent.MOUSE_PRESSED, 140);
    mouse(MouseEvent.MOUSE_DRAGGED, 150);
    assertEquals(List.of(0.5, 0.9), List.of(roi.getX(0), roi.getX(1)), "a press off the markers drags nothing");
  }

  @Test
  void synchronizeCopiesAndIndexOfFindsMarkers() {
    ROIDataSet other = new ROIDataSet(3);
    List<Object> events = new ArrayList<>();
    other.addDataSetListener(events::add);
    roi.set(0, 0.3, 0);
    // synchronize copies the points, so other shrinks from three to two with one change event, and
    // the later change to roi does not reach it.
    other.synchronize(roi);
    assertEquals(1, events.size());
    roi.set(0, 0.4, 0);
    assertEquals(2, other.getDataCount());
    assertEquals(0.3, other.getX(0));
    // 0.9004 still finds the marker at 0.9, while 0.5 matches no marker.
    assertEquals(1, other.indexOf(0.9004));
    assertEquals(-1, other.indexOf(0.5));
  }

  @Test
  void xRangeSpansAllMarkers() {
    // For four markers the range runs from 0.125 to 0.875, and for one it is the single point 0.5,
    // not 0 to 1.
    assertEquals(0.125, new ROIDataSet(4).getXRange().getMin());
    assertEquals(0.875, new ROIDataSet(4).getXRange().getMax());
    assertEquals(0.5, new ROIDataSet(1).getXRange().getMax());
  }

  @Test
  void markersWithoutStyleAreDrawnAsBlackLines() {
    marks.setProperty("style", null, false);
    // Without a style the lines are one pixel wide, so only columns 5 and 205 match.
    assertEquals(List.of(5, 205), lines(Color.BLACK));
  }

  private static DisplayPoint pick(ChartRenderer r, int x, DataSet only) {
    return r.getDisplayPoint(new MarkerChartDataPicker(x, MarkerChartDataPicker.DEFAULT_PICK_DISTANCE, only) {
      @Override
      public boolean accept(ChartRenderer renderer) {
        return true;
      }
    });
  }

  @Test
  void markerPickedByX() {
    // Pixel 200 is five from the marker at 205 and is picked, while 199, six away, is not.
    assertEquals(1, pick(markRenderer, 200, null).getIndex());
    assertEquals(205, pick(markRenderer, 210, marks).getXCoord());
    assertNull(pick(markRenderer, 199, null));
    assertNull(pick(markRenderer, 205, roi), "only points of the given data set");
    MarkerChartDataPicker picker = new MarkerChartDataPicker(100) {
      @Override
      public boolean accept(ChartRenderer renderer) {
        return true;
      }
    };
    // Only the x distance counts: 3 on either side of 100, whatever the y values.
    assertEquals(3.0, picker.computeDistance(103, 0, 100, 9));
    assertEquals(3.0, picker.computeDistance(97, 0, 100, 9));
  }
}

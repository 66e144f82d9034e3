/*
 * Stand-in for the JDVE chart library (cern.jdve), which can't be had here: the stroke and
 * colours a renderer draws with.
 */
package cern.jdve;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;

/**
 * A stroke with a line colour; the fill colour is taken, but nothing here fills.
 */
public class Style {

  private final Stroke stroke;

  private final Color strokeColor;

  public Style(Stroke stroke, Color strokeColor, Color fillColor) {
    this.stroke = stroke;
    this.strokeColor = strokeColor;
  }

  /**
   * Draws a line with this style's stroke and line colour.
   */
  public void drawLine(Graphics2D graphics, int x1, int y1, int x2, int y2) {
    graphics.setStroke(stroke);
    graphics.setColor(strokeColor);
    graphics.drawLine(x1, y1, x2, y2);
  }
}

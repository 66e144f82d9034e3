/*
 * Checks that a LocalizableChart whose axis titles are resource keys paints exactly like a plain
 * Chart that carries the translated titles, and that it repaints them when the shared Language
 * switches locale. The test changes the singleton's locale, so the finally block restores it and
 * detaches the chart.
 */
package de.lorsazo.sd.common.controls.localizable;

import static org.junit.jupiter.api.Assertions.*;

import cern.jdve.Chart;

import de.lorsazo.sd.common.language.Language;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Locale;

import org.junit.jupiter.api.Test;

/** LocalizableChart shows its axis titles in the current language. */
class LocalizableChartTest {

  /**
   * Uses a fixed 300x150 size so two charts compare pixel for pixel. The pixels come back row by
   * row with a stride of 300.
   */
  private static int[] image(Chart chart) {
    chart.setSize(300, 150);
    BufferedImage img = new BufferedImage(300, 150, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = img.createGraphics();
    chart.paint(g);
    g.dispose();
    return img.getRGB(0, 0, 300, 150, null, 0, 300);
  }

  private static Chart titled(String x, String y) {
    Chart chart = new Chart();
    chart.setXScaleTitle(x);
    chart.setYScaleTitle(y);
    return chart;
  }

  @Test
  void axisTitlesFollowTheLanguage() {
    Language language = Language.getInstance();
    Locale found = language.getLocale();
    LocalizableChart chart = new LocalizableChart();
    try {
      language.setLocale(Locale.ENGLISH);
      chart.setXScaleTitle("Table.ErrorTimestamp");
      chart.setYScaleTitle("Axis.Current");
      assertArrayEquals(image(titled("Timestamp", "Current")), image(chart));
      language.setLocale(Locale.GERMAN);
      // The chart gets no new title here, so it must update itself when the locale changes. The Y
      // title expects "Current" in both languages.
      assertArrayEquals(image(titled("Zeitstempel", "Current")), image(chart));
    } finally {
      language.removeListener(chart);
      language.setLocale(found);
    }
  }
}

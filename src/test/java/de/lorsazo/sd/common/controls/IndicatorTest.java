/*
 * Exercises the numeric indicator's formatting, threshold colouring and precedence among off,
 * error, text and NaN. It also covers the indicator's size-driven fonts and context menu, then the
 * boolean indicator's painted colours. Children are reached by index, which ties these tests to
 * the order in which NumericIndicator adds them. Tests that size or lay out the indicator attach
 * it to a host panel whose getGraphics draws into an image, so no screen is needed.
 */
package de.lorsazo.sd.common.controls;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Locale;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** NumericIndicator and BooleanIndicator. */
class IndicatorTest {

  /** Components in the order NumericIndicator adds them: prefix panel, value, suffix. */
  private static JLabel label(NumericIndicator ni, int i) {
    return (JLabel) ni.getComponent(i);
  }

  private static NumericIndicator indicator() {
    NumericIndicator ni = new NumericIndicator("Current");
    // A fixed locale keeps the expected text independent of the machine.
    ni.setLocale(Locale.ENGLISH);
    ni.setForeground(Color.BLUE);
    ni.setForegroundAlarm(Color.RED);
    // Switched on, or the value label would read OFF.
    ni.setOn(true);
    return ni;
  }

  @Test
  void showsValueInFormatWithPrefixSuffixAndAlarmColour() {
    NumericIndicator ni = indicator();
    ni.setFormat("#,##0.00");
    ni.setPrefixTop("I");
    ni.setSuffix("mA");
    // Only values above 2000 take the alarm colour; 2000 itself stays normal, as checked below.
    ni.setUpperThreshold(2000);
    ni.setValue(1234.5);
    // The preferred size is already positive while the indicator has no displayable parent.
    assertTrue(ni.getPreferredSize().width > 0, "sized before it is displayable");
    JLabel value = label(ni, 1);
    assertEquals("1 234.50", value.getText());
    assertEquals("mA", label(ni, 2).getText());
    assertEquals("I", ((JLabel) ((JPanel) ni.getComponent(0)).getComponent(0)).getText());
    assertEquals(Color.BLUE, value.getForeground());
    assertTrue(value.getToolTipText().contains("Current"), value.getToolTipText());
    ni.setValue(2000);
    assertEquals(Color.BLUE, value.getForeground(), "a value at the threshold is normal");
    ni.setValue(2000.5);
    assertEquals(Color.RED, value.getForeground());
    // A lower threshold of 0 puts -1 into the alarm colour as well.
    ni.setLowerThreshold(0);
    ni.setValue(-1);
    assertEquals(Color.RED, value.getForeground());
  }

  @Test
  void displayPrecedenceOffErrorTextNaN() {
    NumericIndicator ni = indicator();
    ni.setSuffix("mA");
    JLabel value = label(ni, 1);
    // An error shows Err in the alarm colour with the message as tooltip, and blanks the suffix.
    ni.setError("timeout");
    assertEquals("Err", value.getText());
    assertEquals("timeout", value.getToolTipText());
    assertEquals(Color.RED, value.getForeground());
    assertEquals("", label(ni, 2).getText());
    ni.setValueString("idle");
    assertEquals("idle", value.getText());
    assertNull(ni.getError(), "text clears the error");
    // Switching off shows OFF in the normal colour over a pending error. After switching on, the
    // earlier text idle returns rather than the error.
    ni.setError("again");
    ni.setOn(false);
    ni.setSuffix("mA");
    assertEquals("OFF", value.getText(), "off hides the error");
    assertEquals(Color.BLUE, value.getForeground());
    ni.setOn(true);
    ni.setSuffix("mA");
    assertEquals("idle", value.getText(), "switching off dropped the error");
    // With the text cleared the numeric value shows again; none was set in this test, so it reads
    // 0.
    ni.setValueString(null);
    assertEquals("0", value.getText());
    // NaN is shown as text and counts as an alarm.
    ni.setValue(Double.NaN);
    assertEquals("NaN", value.getText());
    assertEquals(Color.RED, value.getForeground());
  }

  /** The indicator measures its text with getGraphics() in setBounds, which needs a parent that has one. */
  private static JPanel host(NumericIndicator ni) {
    BufferedImage img = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
    JPanel host = new JPanel(null) {
      @Override
      public Graphics getGraphics() {
        return img.createGraphics();
      }
    };
    host.add(ni);
    // addNotify is called by hand since no window holds the host; each test calls removeNotify
    // when done with the layout.
    host.addNotify();
    return host;
  }

  @Test
  void fontFollowsTheSize() {
    NumericIndicator ni = indicator();
    ni.setSuffix("mA");
    ni.setValue(42);
    JPanel host = host(ni);
    // At 1200x600 the value font grows past 72 points and the suffix follows at about a sixth of
    // it, within 2 points.
    ni.setBounds(0, 0, 1200, 600);
    float big = ni.getFont().getSize2D();
    assertEquals(big / 6, label(ni, 2).getFont().getSize2D(), 2, "suffix");
    // In a 60x40 box the font shrinks but stays at least 10, and the suffix and title fonts return
    // to 12.
    ni.setBounds(0, 0, 60, 40);
    float small = ni.getFont().getSize2D();
    assertTrue(big > 72 && small < big && small >= 10, big + " / " + small);
    assertEquals(12, label(ni, 2).getFont().getSize2D(), "suffix back at its default size");
    assertEquals(12, ((javax.swing.border.TitledBorder) ni.getBorder()).getTitleFont().getSize2D());
    host.removeNotify();
  }

  @Test
  void contextMenuOpensAtTheClickOverTheValue() {
    NumericIndicator ni = indicator();
    ni.setPrefixTop("Ipk");
    ni.setValue(5);
    JPanel host = host(ni);
    ni.setSize(200, 60);
    ni.doLayout();
    host.removeNotify();
    Point[] shown = new Point[1];
    // The popup records where it would open, converted to indicator coordinates, instead of
    // showing a window.
    ni.setContextMenu(new JPopupMenu() {
      @Override
      public void show(Component invoker, int x, int y) {
        shown[0] = SwingUtilities.convertPoint(invoker, x, y, ni);
      }
    });
    JLabel value = label(ni, 1);
    // The last argument is the popup-trigger flag; only the second press sets it.
    value.dispatchEvent(new MouseEvent(value, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false));
    assertNull(shown[0], "only the popup trigger opens the menu");
    value.dispatchEvent(new MouseEvent(value, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, true));
    assertTrue(value.getX() > 0);
    // The prefix panel pushes the value label right, so the expected point is the click at 5,5
    // shifted by the label's position.
    assertEquals(new Point(value.getX() + 5, value.getY() + 5), shown[0]);
  }

  private static Color paint(BooleanIndicator b) {
    // Paints into a 16x16 image and samples the centre pixel.
    BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
    Graphics g = img.createGraphics();
    b.paint(g);
    g.dispose();
    return new Color(img.getRGB(8, 8));
  }

  @Test
  void booleanIndicatorColours() {
    JPanel parent = new JPanel();
    parent.setBackground(Color.GRAY);
    BooleanIndicator b = new BooleanIndicator();
    parent.add(b);
    b.setSize(16, 16);
    b.setOn(true);
    // Green is the on colour before any is set.
    assertEquals(Color.GREEN, paint(b));
    b.setOnColor(Color.YELLOW);
    assertEquals(Color.YELLOW, paint(b));
    b.setOn(false);
    b.setOffColor(Color.BLACK);
    assertEquals(Color.BLACK, paint(b));
    b.setErrorIndicator(true);
    assertEquals(Color.RED, paint(b));
    b.setErrorIndicator(false);
    // With the error indicator cleared while off, the centre pixel matches the gray parent
    // background.
    assertEquals(Color.GRAY, paint(b));
  }
}

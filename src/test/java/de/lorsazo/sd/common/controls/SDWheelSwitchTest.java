/*
 * Drives the wheel switch through its up and down buttons, arrow keys and typed digits. It checks
 * clamping to min and max and the single delayed change event. Helpers take the first child as the
 * column panel, and treat its children that are neither buttons nor labels as digit cells. Key
 * events go straight to a cell's first key listener, so only the tagged main test needs a screen.
 */
package de.lorsazo.sd.common.controls;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;

/** SDWheelSwitch. */
class SDWheelSwitchTest {

  /** The columns' components: per digit its up button, digit cell and down button; a label for '.'. */
  private static Component[] cells(SDWheelSwitch s) {
    return ((Container) s.getComponent(0)).getComponents();
  }

  private static List<JComponent> digits(SDWheelSwitch s) {
    List<JComponent> d = new ArrayList<>();
    for (Component c : cells(s))
      if (!(c instanceof JButton) && !(c instanceof JLabel))
        d.add((JComponent) c);
    return d;
  }

  private static void type(JComponent digit, char c) {
    // Typed events carry the character with VK_UNDEFINED, and pressed events the key code with
    // CHAR_UNDEFINED, as AWT expects of each kind.
    digit.getKeyListeners()[0].keyTyped(new KeyEvent(digit, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c));
  }

  private static void press(JComponent digit, int key) {
    digit.getKeyListeners()[0].keyPressed(new KeyEvent(digit, KeyEvent.KEY_PRESSED, 0, 0, key, KeyEvent.CHAR_UNDEFINED));
  }

  @Test
  void buttonsKeysAndTypedDigitsGiveOneDelayedEvent() throws Exception {
    // Format 000.00 gives five digit columns of up button, cell and down button, with the point
    // label between them at index 9.
    SDWheelSwitch s = new SDWheelSwitch(12.34, 0, 500, "000.00");
    List<Double> events = new CopyOnWriteArrayList<>();
    s.addWheelSwitchListener(e -> events.add(e.getValue()));
    Component[] cells = cells(s);
    assertEquals(16, cells.length, "five digit columns of three and the point");
    assertEquals(".", ((JLabel) cells[9]).getText());
    List<JComponent> d = digits(s);
    assertEquals(5, d.size());

    ((JButton) cells[0]).doClick(0); // up, hundreds
    // cells[0] is the hundreds up button, taking 12.34 to 112.34. cells[8] below is the units down
    // button, the third column's last cell.
    assertEquals(112.34, s.getValue(), 1e-9);
    ((JButton) cells[8]).doClick(0); // down, units
    assertEquals(111.34, s.getValue(), 1e-9);
    press(d.get(3), KeyEvent.VK_UP); // tenths
    assertEquals(111.44, s.getValue(), 1e-9);
    // The keypad arrow steps like the plain one.
    press(d.get(4), KeyEvent.VK_KP_DOWN); // hundredths
    assertEquals(111.43, s.getValue(), 1e-9);
    // Typing 7 in the units cell turns 111.43 into 117.43; a non-digit changes nothing.
    type(d.get(2), '7'); // the other digits are read from the display
    assertEquals(117.43, s.getValue(), 1e-9);
    type(d.get(2), 'x');
    assertEquals(117.43, s.getValue(), 1e-9);
    assertTrue(events.isEmpty(), "the event is delayed");

    // Waits up to 3 s for the first event, then 100 ms more so any second event would show up in
    // the list.
    long end = System.currentTimeMillis() + 3000;
    while (events.isEmpty() && System.currentTimeMillis() < end)
      Thread.sleep(20);
    Thread.sleep(100);
    assertEquals(List.of(117.43), events);
  }

  @Test
  void valueStaysWithinMinAndMax() {
    SDWheelSwitch s = new SDWheelSwitch(450, 10, 500, "000.00");
    Component[] cells = cells(s);
    ((JButton) cells[0]).doClick(0);
    // Hundreds up from 450 would give 550 and is clamped to 500; typing 9 there would give 900.00,
    // also clamped.
    assertEquals(500, s.getValue());
    type(digits(s).get(0), '9');
    assertEquals(500, s.getValue());
    type(digits(s).get(0), '0');
    // Typing 0 in the hundreds gives 000.00, which rises to the min of 10; stepping down from
    // there stays at 10.
    assertEquals(10, s.getValue(), "000.00 is below min");
    ((JButton) cells[2]).doClick(0); // down, hundreds
    assertEquals(10, s.getValue());
    s.setValue(-3);
    assertEquals(10, s.getValue());
    s.setValue(700);
    assertEquals(500, s.getValue());
    // Narrowing the range moves the current value inside it.
    s.setMax(250);
    assertEquals(250, s.getValue());
    s.setMin(300);
    assertEquals(300, s.getValue());
  }

  @Test
  void defaultSwitchReachesItsMax() {
    SDWheelSwitch s = new SDWheelSwitch();
    s.setValue(s.getMax());
    ((JButton) cells(s)[0]).doClick(0);
    assertEquals(s.getMax(), s.getValue());
  }

  /** main shows a frame with the default switch that works; it needs a screen (tag display). */
  @Test
  @Tag("display")
  void mainShowsAWorkingSwitch() throws Exception {
    SDWheelSwitch.main(new String[0]);
    SDWheelSwitch s = null;
    // Searches the showing frames' content panes for the switch; the last one found wins.
    for (Window w : Window.getWindows())
      if (w.isShowing() && w instanceof JFrame f)
        for (Component c : f.getContentPane().getComponents())
          s = c instanceof SDWheelSwitch found ? found : s;
    assertNotNull(s, "main shows its frame");
    SDWheelSwitch shown = s;
    try {
      assertTrue(digits(s).get(4).getWidth() > 0, "laid out on the screen");
      // The click runs on the event thread because the frame is live on screen.
      SwingUtilities.invokeAndWait(() -> ((JButton) cells(shown)[3]).doClick(0)); // up, tens
      assertEquals(10, s.getValue());
    } finally {
      // Disposing the frame keeps it from outliving the test.
      SwingUtilities.getWindowAncestor(s).dispose();
    }
  }
}

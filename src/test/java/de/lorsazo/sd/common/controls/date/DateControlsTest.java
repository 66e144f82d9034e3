/*
 * Checks that the clock label shows the time as hh:mm, or hh:mm:ss with seconds on, and refills
 * its text once started. Also checks that each date combo model holds the expected range with its
 * first entry selected.
 */
package de.lorsazo.sd.common.controls.date;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

import org.junit.jupiter.api.Test;

/** Clock and the date combo box models. */
class DateControlsTest {

  @Test
  void clockShowsAndUpdatesTheTime() throws Exception {
    Clock clock = new Clock();
    assertTrue(clock.getText().matches("\\d\\d:\\d\\d"), clock.getText());
    clock.setShowSeconds(true);
    assertTrue(clock.getText().matches("\\d\\d:\\d\\d:\\d\\d"), clock.getText());
    // Blanking the text lets the loop below see the clock's first refresh.
    clock.setText("");
    clock.start();
    clock.setUpdateInterval(20);
    try {
      long end = System.currentTimeMillis() + 3000;
      while (clock.getText().isEmpty() && System.currentTimeMillis() < end)
        Thread.sleep(10);
      assertTrue(clock.getText().matches("\\d\\d:\\d\\d:\\d\\d"), clock.getText());
    } finally {
      // Stopped in finally so no timer keeps running after the test.
      clock.stop();
    }
  }

  private static List<Object> firstLastSelected(ComboBoxModel<Object> m) {
    // Size, first entry, last entry and selected item, in that order.
    return List.of(m.getSize(), m.getElementAt(0), m.getElementAt(m.getSize() - 1), m.getSelectedItem());
  }

  @Test
  void comboBoxModels() throws Exception {
    assertEquals(List.of(31, 1, 31, 1), firstLastSelected(new DayComboBoxModel()));
    assertEquals(List.of(12, 1, 12, 1), firstLastSelected(new MonthComboBoxModel()));
    // Years run from 2011 over 100 entries to 2110.
    assertEquals(List.of(100, 2011, 2110, 2011), firstLastSelected(new YearComboBoxModel()));
    assertEquals(List.of(24, 0, 23, 0), firstLastSelected(new HourComboBoxModel()));
    assertEquals(List.of(60, 0, 59, 0), firstLastSelected(new MinSecComboBoxModel()));

    JComboBox<Object> box = new JComboBox<>(new MonthComboBoxModel());
    Object[] fired = new Object[1];
    box.addActionListener(e -> fired[0] = box.getSelectedItem());
    // Index 11 selects 12 and the box fires an action event with it.
    box.setSelectedIndex(11);
    assertEquals(12, box.getModel().getSelectedItem());
    assertEquals(12, fired[0]);
  }
}

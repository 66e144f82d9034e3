/*
 * Stand-in for the accsoft GUI library (cern.accsoft.gui), which can't be had here: the panel
 * that lists the Java system properties.
 */
package cern.accsoft.gui.util.sys;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * A two-column table (name, value) of the system properties, sorted by name.
 */
public class SystemPropertiesPanel extends JPanel {

  public SystemPropertiesPanel() {
    this(System.getProperties());
  }

  /**
   * A table of the given entries.
   */
  protected SystemPropertiesPanel(Map<?, ?> entries) {
    super(new BorderLayout());
    Map<Object, Object> map = new TreeMap<Object, Object>(entries);
    Object[][] rows = new Object[map.size()][];
    int i = 0;
    for (Map.Entry<Object, Object> entry : map.entrySet()) {
      rows[i++] = new Object[] { entry.getKey(), entry.getValue() };
    }
    JTable table = new JTable(rows, new Object[] { "Name", "Value" }) {
      @Override
      public boolean isCellEditable(int row, int column) {
        return false;
      }
    };
    JScrollPane scrollPane = new JScrollPane(table);
    scrollPane.setPreferredSize(new Dimension(700, 400));
    add(scrollPane, BorderLayout.CENTER);
  }

  /**
   * Shows the system properties in a modal dialog; the call returns when it is closed.
   */
  public static void showDialog(JFrame parentFrame) {
    showDialog(parentFrame, "System Properties", new SystemPropertiesPanel());
  }

  protected static void showDialog(JFrame parentFrame, String title, JPanel panel) {
    JDialog dialog = new JDialog(parentFrame, title, true);
    dialog.add(panel);
    dialog.pack();
    dialog.setLocationRelativeTo(parentFrame);
    dialog.setVisible(true);
    dialog.dispose();
  }
}

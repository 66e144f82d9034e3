/*
 * Stand-in for the accsoft GUI library (cern.accsoft.gui), which can't be had here: the panel
 * that lists the environment variables.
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
 * A two-column table (name, value) of the environment variables, sorted by name.
 */
public class EnvironmentVariablesPanel extends JPanel {

  public EnvironmentVariablesPanel() {
    super(new BorderLayout());
    Map<String, String> map = new TreeMap<String, String>(System.getenv());
    Object[][] rows = new Object[map.size()][];
    int i = 0;
    for (Map.Entry<String, String> entry : map.entrySet()) {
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
   * Shows the environment variables in a modal dialog; the call returns when it is closed.
   */
  public static void showDialog(JFrame parentFrame) {
    JDialog dialog = new JDialog(parentFrame, "Environment Variables", true);
    dialog.add(new EnvironmentVariablesPanel());
    dialog.pack();
    dialog.setLocationRelativeTo(parentFrame);
    dialog.setVisible(true);
    dialog.dispose();
  }
}

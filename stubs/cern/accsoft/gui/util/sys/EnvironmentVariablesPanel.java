/*
 * Stand-in for the accsoft GUI library (cern.accsoft.gui), which can't be had here: the panel
 * that lists the environment variables.
 */
package cern.accsoft.gui.util.sys;

import javax.swing.JFrame;

/**
 * A two-column table (name, value) of the environment variables, sorted by name.
 */
public class EnvironmentVariablesPanel extends SystemPropertiesPanel {

  public EnvironmentVariablesPanel() {
    super(System.getenv());
  }

  /**
   * Shows the environment variables in a modal dialog; the call returns when it is closed.
   */
  public static void showDialog(JFrame parentFrame) {
    showDialog(parentFrame, "Environment Variables", new EnvironmentVariablesPanel());
  }
}

/*
 * Stand-in for the accsoft GUI library (cern.accsoft.gui), which can't be had here: the dialog
 * manager that shows error and warning messages.
 */
package cern.accsoft.gui.frame;

import java.awt.GraphicsEnvironment;

import javax.swing.JOptionPane;

/**
 * Shows error and warning messages in modal message dialogs. Without a display (headless) the
 * text and the stack trace go to standard error, so unattended programs never block.
 */
public class DialogManager {

  public static void showErrorDialog(String text) {
    if (GraphicsEnvironment.isHeadless()) {
      System.err.println("ERROR: " + text);
      return;
    }
    JOptionPane.showMessageDialog(null, text, "Error", JOptionPane.ERROR_MESSAGE);
  }

  public static void showWarningDialog(String text, Throwable exception) {
    if (GraphicsEnvironment.isHeadless()) {
      System.err.println("WARNING: " + text);
      if (exception != null) {
        exception.printStackTrace();
      }
      return;
    }
    String message = text;
    if (exception != null) {
      message += "\n" + exception.getMessage();
    }
    JOptionPane.showMessageDialog(null, message, "Warning", JOptionPane.WARNING_MESSAGE);
  }
}

/*
 * Stand-in for the accsoft GUI library (cern.accsoft.gui), which can't be had here: the frame
 * helper that centers a window.
 */
package cern.accsoft.gui.frame.util;

import java.awt.Window;

public class FrameUtilities {

  /**
   * Places the window in the middle of the screen.
   */
  public static void centerWindow(Window window) {
    window.setLocationRelativeTo(null);
  }
}

/*
 * Stand-in for the accsoft GUI library (cern.accsoft.gui), which can't be had here: the
 * application frame that holds a JFrame with a menu bar.
 */
package cern.accsoft.gui.frame;

import java.awt.Rectangle;

import javax.swing.JFrame;
import javax.swing.JMenuBar;

/**
 * An application frame: a JFrame with the given title and a menu bar. The menu bar exists from
 * the start; the JFrame is made on the first call of getJFrame or getBounds, so the menu bar can
 * be built where there is no display.
 */
public class ExternalFrame {

  private String title;
  private JFrame frame;
  private JMenuBar menuBar = new JMenuBar();

  public ExternalFrame(String title) {
    this.title = title;
  }

  public JFrame getJFrame() {
    if (frame == null) {
      frame = new JFrame(title);
      frame.setJMenuBar(menuBar);
    }
    return frame;
  }

  public JMenuBar getJMenuBar() {
    return menuBar;
  }

  public Rectangle getBounds() {
    return getJFrame().getBounds();
  }
}

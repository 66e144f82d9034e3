/*
 * Stand-in for the accsoft GUI library (cern.accsoft.gui), which can't be had here: the
 * decorated panel, here a plain panel.
 */
package cern.accsoft.gui.beans.panel;

import java.awt.LayoutManager;

import javax.swing.JPanel;

public class BrushedMetalPanel extends JPanel {

  public BrushedMetalPanel(LayoutManager layout) {
    super(layout);
  }
}

/*
 * A Swing panel base that carries listener registration, data transfer, visual feedback and panel
 * lookup down its component tree to every nested SDPanel. Each public operation calls a private
 * Container walker that visits the children in order. For an SDPanel child it calls that panel's
 * public method, which may be overridden and which recurses further. For any other container it
 * descends directly. In this class getPrintPages and export return null and false.
 */
package de.lorsazo.sd.common.controls;

import de.lorsazo.sd.common.controls.localizable.LocalizablePanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.LayoutManager;
import java.io.File;

/**
 * Base panel whose public operations spread to nested SDPanels at any depth, including through
 * plain containers that lie between them.
 */
public class SDPanel extends LocalizablePanel {

  public final static String EXPORT_PNG = "png";
  public final static String EXPORT_GIF = "gif";
  public final static String EXPORT_JPG = "jpg";
  public final static String EXPORT_EPS = "eps";

  public SDPanel() {
  }

  public SDPanel(boolean isDoubleBuffered) {
    super(isDoubleBuffered);
  }

  public SDPanel(LayoutManager layout, boolean isDoubleBuffered) {
    super(layout, isDoubleBuffered);
  }

  public SDPanel(LayoutManager layout) {
    super(layout);
  }

  /**
   * Registers the listener here and on each nested SDPanel, so events fired by any panel in the
   * subtree reach it; panels added after this call are not reached.
   */
  public void addListener(GUIListener l) {
    listenerList.add(GUIListener.class, l);

    // Nested panels receive the listener through their own addListener, so they also pass it on to
    // their own nested panels.
    addListener(this, l);
  }

  public void removeListener(GUIListener l) {
    listenerList.remove(GUIListener.class, l);

    removeListener(this, l);
  }

  /**
   * In this class the call only passes the object on to nested panels; overriding panels can read
   * from or write into it.
   */
  public void set(Object o) {
    set(this, o);
  }

  public void get(Object o) {
    get(this, o);
  }

  public PrintPages getPrintPages() {
    return null;
  }

  public boolean export(File f, String format) {
    return false;
  }

  /**
   * Depth-first search that returns the first match in component order, or null when there is
   * none.
   */
  public SDPanel findPanel(Class<?extends SDPanel> c) {
    // Compares exact class names, so an instance of a subclass of c does not match.
    if (getClass().getName().equals(c.getName()))
      return this;
    return findPanel(this, c);
  }

  protected void visualFeedbackOn() {
    visualFeedbackOn(this);
  }

  protected void visualFeedbackOff() {
    visualFeedbackOff(this);
  }

  protected void fireEvent(int type) {
    GUIEvent event = new GUIEvent(this, type);

    fireEvent(event);
  }

  protected void fireEvent(int type, Object data) {
    GUIEvent event = new GUIEvent(this, type, data);

    fireEvent(event);
  }

  /**
   * The int is boxed into an Integer so that it travels as the event's data object.
   */
  protected void fireEvent(int type, int data) {
    GUIEvent event = new GUIEvent(this, type, new Integer(data));

    fireEvent(event);
  }

  protected void fireEvent(GUIEvent event) {
    // EventListenerList returns pairs of class and listener, so the listener sits at index i + 1.
    Object[] listeners = listenerList.getListenerList();

    // Walking backwards calls the most recently added listener first.
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == GUIListener.class) {
        ((GUIListener)listeners[i + 1]).handleGUIEvent(event);
      }
    }
  }

  private void addListener(Container c, GUIListener l) {
    Component[] components = c.getComponents();

    for (int i = 0; i < components.length; i++) {
      // An SDPanel child handles its own subtree, so the walker does not descend into it here.
      if (components[i] instanceof SDPanel) {
        ((SDPanel)components[i]).addListener(l);
      }
      else
      if (components[i] instanceof Container) {
        addListener((Container)components[i], l);
      }
    }
  }

  private void removeListener(Container c, GUIListener l) {
    Component[] components = c.getComponents();

    for (int i = 0; i < components.length; i++) {
      if (components[i] instanceof SDPanel) {
        ((SDPanel)components[i]).removeListener(l);
      }
      else
      if (components[i] instanceof Container) {
        removeListener((Container)components[i], l);
      }
    }
  }

  private void set(Container c, Object o) {
    Component[] components = c.getComponents();

    for (int i = 0; i < components.length; i++) {
      if (components[i] instanceof SDPanel) {
        ((SDPanel)components[i]).set(o);
      }
      else
      if (components[i] instanceof Container) {
        set((Container)components[i], o);
      }
    }
  }

  private void get(Container c, Object o) {
    Component[] components = c.getComponents();

    for (int i = 0; i < components.length; i++) {
      if (components[i] instanceof SDPanel) {
        ((SDPanel)components[i]).get(o);
      }
      else
      if (components[i] instanceof Container) {
        get((Container)components[i], o);
      }
    }
  }

  private void visualFeedbackOn(Container c) {
    Component[] components = c.getComponents();

    for (int i = 0; i < components.length; i++) {
      if (components[i] instanceof SDPanel) {
        ((SDPanel)components[i]).visualFeedbackOn();
      }
      else
      if (components[i] instanceof Container) {
        visualFeedbackOn((Container)components[i]);
      }
    }
  }

  private void visualFeedbackOff(Container c) {
    Component[] components = c.getComponents();

    for (int i = 0; i < components.length; i++) {
      if (components[i] instanceof SDPanel) {
        ((SDPanel)components[i]).visualFeedbackOff();
      }
      else
      if (components[i] instanceof Container) {
        visualFeedbackOff((Container)components[i]);
      }
    }
  }

  /**
   * Each child's result is checked in turn, and the first non-null one stops the search.
   */
  private SDPanel findPanel(Container c, Class<? extends SDPanel> cl) {
    Component[] components = c.getComponents();

    for (int i = 0; i < components.length; i++) {
      SDPanel panel = null;
      if (components[i] instanceof SDPanel) {
        panel = ((SDPanel)components[i]).findPanel(cl);
      }
      else
      if (components[i] instanceof Container) {
        panel = findPanel((Container)components[i], cl);
      }
      if (panel != null)
        return panel;
    }
    return null;
  }
}

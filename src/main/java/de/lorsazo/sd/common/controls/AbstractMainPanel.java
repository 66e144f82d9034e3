package de.lorsazo.sd.common.controls;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Method;
import java.util.HashSet;

import javax.swing.Timer;

/**
 * Dispatches data and status objects by reflection to public updateData/updateStatus methods whose
 * parameter type matches the object's class, interfaces or superclasses.
 */
public abstract class AbstractMainPanel extends SDPanel {

  /**
   * A set, so associating the same container twice has no extra effect.
   */
  private HashSet<Container> associatedContainers = new HashSet<Container>();

  private static final int VISUAL_FEEDBACK_TIME = 200;
  private static final String UPDATE_DATA_METHOD = "updateData";
  private static final String UPDATE_STATUS_METHOD = "updateStatus";
  
  public void associate(Container c) {
    associatedContainers.add(c);
  }
  
  public void dissociate(Container c) {
    associatedContainers.remove(c);
  }

  public final void setData(Object d) {
    if (d == null) {
      return;
    }

    // Order: this panel, then its nested @Updatable components, then each associated container and
    // its components.
    setData(this, d);
    setDataOnContainers(this, d);
    
    for (Container c : associatedContainers) {
      setData(c, d);
      setDataOnContainers(c, d);
    }
    
    // show a visual feedback that data has been set to the whole group of panels
    startVisualFeedback();
  }
  
  public final void setStatus(Object d) {
    if (d == null) {
      return;
    }

    // Unlike setData, associated containers are handled before this panel's own components, and no
    // visual feedback is shown.
    setStatus(this, d);
    for (Container c : associatedContainers) {
      setStatus(c, d);
      setStatusOnContainers(c, d);
    }
    setStatusOnContainers(this, d);
  }
  
  /**
   * Every matching handler is invoked, once per type visited. Example: for an ArrayList,
   * updateData(List) runs twice, because both ArrayList and AbstractList declare List, and
   * updateData(Object) also runs. Superinterfaces of interfaces are not visited.
   */
  private void setData(Object o, Object d) {
    // find method updateData(<class of d>);
    Method m = getHandlingMethod(o, d.getClass(), UPDATE_DATA_METHOD);
    if (m != null) {
      invokeMethod(m, o, d);
    }
    
    // for each interface from which this type of data is derived find method 
    for (Class<?> i : d.getClass().getInterfaces()) {
      m = getHandlingMethod(o, i, UPDATE_DATA_METHOD);
      if (m != null) {
        invokeMethod(m, o, d);
      }
    }
    
    // for each superclass of this type from which this type of data is derived find method 
    Class<?> c = d.getClass().getSuperclass();
    while (c != null) {
      m = getHandlingMethod(o, c, UPDATE_DATA_METHOD);
      if (m != null) {
        invokeMethod(m, o, d);
      }
      for (Class<?> i : c.getInterfaces()) {
        m = getHandlingMethod(o, i, UPDATE_DATA_METHOD);
        if (m != null) {
          invokeMethod(m, o, d);
        }
      }
      c = c.getSuperclass();
    }
  }
  
  private void setDataOnContainers(Container c, Object d) {
    for (Component component : c.getComponents()) {
      // The component is searched recursively whether or not it carries the annotation.
      if (component.getClass().isAnnotationPresent(Updatable.class)) {
        setData(component, d);
      }
      if (component instanceof Container) {
        setDataOnContainers((Container)component, d);
      }
    }
  }
  
  private void setStatus(Object o, Object d) {
    // find method updateStatus(<class of d>);
    Method m = getHandlingMethod(o, d.getClass(), UPDATE_STATUS_METHOD);
    if (m != null) {
      invokeMethod(m, o, d);
    }
    
    // for each interface from which this type of data is derived find method 
    for (Class<?> i : d.getClass().getInterfaces()) {
      m = getHandlingMethod(o, i, UPDATE_STATUS_METHOD);
      if (m != null) {
        invokeMethod(m, o, d);
      }
    }
    
    // for each superclass of this type from which this type of data is derived find method 
    Class<?> c = d.getClass().getSuperclass();
    while (c != null) {
      m = getHandlingMethod(o, c, UPDATE_STATUS_METHOD);
      if (m != null) {
        invokeMethod(m, o, d);
      }
      for (Class<?> i : c.getInterfaces()) {
        m = getHandlingMethod(o, i, UPDATE_STATUS_METHOD);
        if (m != null) {
          invokeMethod(m, o, d);
        }
      }
      c = c.getSuperclass();
    }
  }

  private void setStatusOnContainers(Container c, Object d) {
    for (Component component : c.getComponents()) {
      if (component.getClass().isAnnotationPresent(Updatable.class)) {
        setStatus(component, d);
      }
      if (component instanceof Container) {
        setStatusOnContainers((Container)component, d);
      }
    }
  }
  
  private Method getHandlingMethod(Object o, Class<?> c, String name) {
    try {
      // getMethod finds only public methods, inherited ones included, whose parameter type is
      // exactly c.
      return o.getClass().getMethod(name, c);
    } catch (Exception e) {
      // not of interest: the object simply cannot handle this type of data,
      // so nothing happens here
      return null;
    }
  }

  private void invokeMethod(Method m, Object o, Object d) {
    try {
      m.invoke(o, d);
    } catch (Exception e) {
      // The exception is printed and swallowed so the remaining handlers still run.
      e.printStackTrace();
    }
  }
  
  private void startVisualFeedback() {
    // visual feedback is switched on for all panels 
    setVisualFeedbackOnContainers(this, true);
    for (Container c : associatedContainers) {
      setVisualFeedbackOnContainers(c, true);
    }
    
    // an event will be fired in order to switch visual feedbacks off after a certain delay
    Timer timer = new Timer(VISUAL_FEEDBACK_TIME, new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        stopVisualFeedback();
      }
    });
    timer.setRepeats(false);
    timer.start();
  }
  
  private void stopVisualFeedback() {
    // visual feedback is switched off for all panels 
    setVisualFeedbackOnContainers(this, false);
    for (Container c : associatedContainers) {
      setVisualFeedbackOnContainers(c, false);
    }
  }
  
  private void setVisualFeedbackOnContainers(Container c, boolean on) {
    for (Component component : c.getComponents()) {

      if (VisualFeedback.class.isInstance(component)) {
        if (on) {
          ((VisualFeedback)component).visualFeedbackOn();
        } else {
          ((VisualFeedback)component).visualFeedbackOff();
        }
      }

      if (component instanceof Container) {
        setVisualFeedbackOnContainers((Container)component, on);
      }
    }      
  }
}

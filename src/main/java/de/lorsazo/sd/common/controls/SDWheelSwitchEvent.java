/*
 * An event object that holds the wheel switch value and a type code for user or software changes;
 * SDWheelSwitch creates only TYPE_USER events.
 */
package de.lorsazo.sd.common.controls;

import java.util.EventObject;

public class SDWheelSwitchEvent extends EventObject {

  public static final int TYPE_USER = 0;
  public static final int TYPE_SOFTWARE = 1;
  
  private int type;
  private double value;
  
  public SDWheelSwitchEvent(Object source, double value, int type) {
    super(source);
    this.value = value;
    this.type = type;
  }
  
  public int getType() {
    return type;
  }
   
  public double getValue() {
    return value;
  }
}

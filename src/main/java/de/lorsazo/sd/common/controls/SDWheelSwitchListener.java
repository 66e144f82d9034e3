/*
 * Callback that receives the delayed value notifications from SDWheelSwitch.
 */
package de.lorsazo.sd.common.controls;

import java.util.EventListener;

public interface SDWheelSwitchListener extends EventListener {

  public void handleWheelSwitchEvent(SDWheelSwitchEvent e);
}

package de.lorsazo.sd.common.controls.deviceselector;

/**
 * Device selector listener is notified about changes of the device selection.
 */
public interface DeviceSelectorListener {
	/**
	 * Method is called when a device selection changes.
	 */
	void deviceSelectionChanged(String deviceName, boolean selected);
}

package de.lorsazo.sd.common.controls.deviceselector;

import de.lorsazo.sd.common.controls.AutoGridLayout;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * DeviceSelector selects devices given by a list of device names.
 */
public class DeviceSelector extends JComponent implements ActionListener {
	/**
	 * Single selection is limited to one item.
	 */
	private boolean singleSelect = false;

	/**
	 * Device list containing the device names to select the devices.
	 */
	private DeviceList deviceList;

	/**
	 * Device status provider updates the device selector component according to its visualization mode.
	 */
	private DeviceStatusProvider statusProvider;

	/**
	 * Map of ddevice names and the respective button.
	 */
	private Map<String, DeviceButton> buttons = new HashMap<String, DeviceButton>();

	/**
	 * Button group for devices that can be only selected singularly.
	 */
	private ButtonGroup buttonGroup = new ButtonGroup();

	/**
	 * Device selector listener.
	 */
	private DeviceSelectorListener listener;

	/**
	 * Green color is used for a device operation mode 'ON'.
	 */
	private static final Color COLOR_ON = new Color(0, 255, 0);

	/**
	 * Red color is used for a device operation mode 'OFF'.
	 */
	private static final Color COLOR_OFF = new Color(255, 0, 0);

	/**
	 * Yellow color is used for a device operation mode 'UNKNOWN'.
	 */
	private static final Color COLOR_UNKNOWN = Color.YELLOW;

	/**
	 * Yellow color is used for a device that is not responding 'DISCONNECTED'.
	 */
	private static final Color COLOR_DISCONNECTED = Color.YELLOW;

	/**
	 * Blue color is used for an device that is in 'ERROR' status.
	 */
	private static final Color COLOR_ERROR = new Color(0, 0, 255);

	/**
	 * DeviceSelector constructor for device names given as string array.
	 */
	public DeviceSelector(String[] deviceNames) {
		super();
		deviceList = new DeviceList(deviceNames);

		// init builds the buttons before the status provider starts, so status updates find a
		// button for each name.
		init();
	}

	/**
	 * DeviceSelector constructor for device names given as string array and property for device selector component.
	 */
	public DeviceSelector(String[] deviceNames, String statusProperty) {
		super();
		deviceList = new DeviceList(deviceNames);

		init(statusProperty);
	}

	/**
	 * DeviceSelector constructor for device names given as string XML file.
	 */
	public DeviceSelector(String uri) throws ParserConfigurationException, SAXException, IOException {
		super();
		deviceList = new DeviceList(uri);

		init();
	}

	/**
	 * DeviceSelector constructor for device names given as string XML file and property for device selector component.
	 */
	public DeviceSelector(String uri, String statusProperty) throws ParserConfigurationException, SAXException, IOException {
		super();
		deviceList = new DeviceList(uri);

		init(statusProperty);
	}

	/**
	 * DeviceSelector constructor for device names given as DOM element.
	 */
	public DeviceSelector(Element e) {
		super();
		deviceList = new DeviceList(e);

		init();
	}

	/**
	 * DeviceSelector constructor for device names given as DOM element and property for device selector component.
	 */

	public DeviceSelector(Element e, String statusProperty) {
		super();
		deviceList = new DeviceList(e);

		init(statusProperty);
	}

	/**
	 * Sets a device selector listener for handling of device selections. 
	 */
	public void setDeviceSelectorListener(DeviceSelectorListener l) {
		listener = l;
	}

	/**
	 * Enables the device selector component for singular selection of only one device name.
	 */
	public void setSingleSelect(boolean flag) {
		if (flag == singleSelect) {
			// Returning early for an unchanged flag keeps buttons from being added to the group
			// twice.
			return;
		}

		singleSelect = flag;

		// If this has become true, put all buttons in the selection group
		// otherwise, remove them from it
		if (singleSelect) {
			for (Map.Entry<String, DeviceButton> entries : buttons.entrySet()) {
				// The group allows at most one of these buttons to be selected at a time.
				buttonGroup.add(entries.getValue());
			}
		} else {
			for (Map.Entry<String, DeviceButton> entries : buttons.entrySet()) {
				buttonGroup.remove(entries.getValue());
			}
		}
	}

	/**
	 * Selects a device name.
	 */
	public void setSelected(String deviceName, boolean selected) {
		DeviceButton button = buttons.get(deviceName);
		if (button == null) {
			// Names without a button are ignored.
			return;
		}

		ButtonModel m = button.getModel();
		if (singleSelect) {
			// Selecting through the group deselects the previously selected button. The group
			// ignores a deselection, so the selected button is deselected by clearing the group.
			if (selected) {
				buttonGroup.setSelected(m, true);
			} else if (m.isSelected()) {
				buttonGroup.clearSelection();
			}
		} else {
			// Without single selection each button keeps its own state.
			m.setSelected(selected);
		}
	}
	/**
	 * Method that returns boolean for the selected status of a device name.
	 * @param deviceName a string with the device name 
	 * @return boolean for selection, true  means that the device is selected
	 */
	public boolean isSelected(String deviceName) {
		DeviceButton button = buttons.get(deviceName);
		if (button == null) {
			// Unknown names report false rather than failing.
			return false;
		}

		return button.isSelected();
	}

	/**
	 * Updates a device name with the color depending on the operation status mode.
	 */
	public void updateDevice(String deviceName, int mode) {
		DeviceButton button = buttons.get(deviceName);
		if (button == null) {
			// Names without a button, e.g. ones added later via setMode, are ignored.
			return;
		}

		// Determine color depending on mode
		Color color;
		switch (mode) {
			case DeviceList.MODE_ERROR:
				color = COLOR_ERROR;
				break;
			case DeviceList.MODE_DISCONNECTED:
				color = COLOR_DISCONNECTED;
				break;
			case DeviceList.MODE_ON:
				color = COLOR_ON;
				break;
			case DeviceList.MODE_OFF:
				color = COLOR_OFF;
				break;
			case DeviceList.MODE_STANDBY:
				// STANDBY shares the colour of UNKNOWN and DISCONNECTED, so all three look the
				// same.
				color = COLOR_UNKNOWN;
				break;
			case DeviceList.MODE_UNKNOWN:
			// Mode values outside the known constants are also shown as unknown.
			default:
				color = COLOR_UNKNOWN;
				break;
		}

		// Draw
		button.setSelectedColor(color);
		// The etched border uses the colour as highlight and a darker shade as shadow.
		button.setBorder(BorderFactory.createEtchedBorder(color, color.darker()));
	}

	/**
	 * Handles selection of a device name given as event.
	 */
	public void actionPerformed(ActionEvent e) {

		// Get device name and its selection status on activating the device
		String device = e.getActionCommand();
		// This listener is registered only on DeviceButtons in initComponents, so the cast holds
		// for those events.
		DeviceButton button = (DeviceButton) e.getSource();

		// Post event to listener
		notifySelectionChanged(device, button.isSelected());
	}

	/**
	 * Initialize component.
	 */
	private void init() {
		this.initComponents();

		// The list needs this reference before any status update, otherwise setMode only records
		// the mode.
		deviceList.setDeviceSelectorComponent(this);
		// Created last, after the buttons exist and the list is connected to this selector.
		statusProvider = new DeviceStatusProvider(deviceList);
	}

	/**
	 * Initialize component with given status property.
	 */
	private void init(String statusProperty) {
		this.initComponents();

		deviceList.setDeviceSelectorComponent(this);
		statusProvider = new DeviceStatusProvider(deviceList, statusProperty);
	}

	/**
	 * Initialize visual components of device selector.
	 */
	private void initComponents() {
		// Layout manager
		setLayout(new AutoGridLayout(0, 0, 2, 2));

		// Get device list from device list
		String[] deviceNames = deviceList.getDeviceNames();

		// Create a button for each device
		for (int i = 0; i < deviceNames.length; i++) {
			// Create new button with status displayed as border and 
			// update as first visualization
			DeviceButton button = new DeviceButton(deviceNames[i]);

			// Every button starts in the unknown colour until its first status update arrives.
			button.setSelectedColor(COLOR_UNKNOWN);
			button.setBorder(BorderFactory.createEtchedBorder(COLOR_UNKNOWN, COLOR_UNKNOWN.darker()));

			// Add action listener
			button.addActionListener(this);

			// Add to layout
			add(button);

			// Remember button and respective device
			buttons.put(deviceNames[i], button);
		}
	}

	/**
	 * Notify the listener about device selection changes.
	 */
	private void notifySelectionChanged(String deviceName, boolean select) {
		// Without a listener, selection changes are not reported anywhere.
		if (listener != null) {
			listener.deviceSelectionChanged(deviceName, select);
		}
	}

}

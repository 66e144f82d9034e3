package de.lorsazo.sd.common.controls.deviceselector;

import java.awt.EventQueue;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * DeviceList handles the list of devices.
 */
class DeviceList {

	/**
	 * Operation mode ERROR (-2).
	 */
	public static final int MODE_ERROR = -2;

	/**
	 * Operation mode DISCONNECTED (-1).
	 */
	public static final int MODE_DISCONNECTED = -1;

	/**
	 * Operation mode UNKNOWN (0).
	 */
	public static final int MODE_UNKNOWN = 0;

	/**
	 * Operation mode ON (1).
	 */
	public static final int MODE_ON = 1;

	/**
	 * Operation mode OFF (2).
	 */
	public static final int MODE_OFF = 2;

	/**
	 * Operation mode STANDBY (3).
	 */
	public static final int MODE_STANDBY = 3;

	/**
	 * Reference to the device selector component.
	 */
	private DeviceSelector selectorComponent;

	/**
	 * Map holding the device name and its operation mode.
	 */
	private Map<String, Integer> status;

	/**
	 * DeviceList constructor for a device list given as String array of device names with default status mode undefined (UNKNOWN).
	 */
	public DeviceList(String[] deviceNames) {
		// Names become map keys, so duplicates collapse into one device; every device starts as
		// MODE_UNKNOWN.
		status = new HashMap<String, Integer>();
		for (int i = 0; i < deviceNames.length; i++) {
			status.put(deviceNames[i], MODE_UNKNOWN);
		}
	}

	/**DeviceList constructor for a device list given in a XML file.
	 * @param uri a string with the XML file 
	 * @throws ParserConfigurationException thrown when an error occurs in factory
	 * @throws SAXException thrown during parsing an error occurs 
	 * @throws IOException thrown during i/o operation an error occurs
	 */
	public DeviceList(String uri) throws ParserConfigurationException, SAXException, IOException {
		// create document builder factory
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

		// do not resolve external entities
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		// Parameter entities are not loaded either, so parsing reads only the given document.
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		// XInclude elements are left in place instead of being replaced by included content.
		factory.setXIncludeAware(false);
		// Entity references stay as nodes instead of being replaced by their text.
		factory.setExpandEntityReferences(false);

		// create document builder
		DocumentBuilder builder = factory.newDocumentBuilder();

		// parse the document
		Document document = builder.parse(uri);

		// The map must exist before parseElement fills it.
		status = new HashMap<String, Integer>();
		parseElement(document.getDocumentElement());
	}

	/**DeviceList constructor for a device list given in a XML element.
	 * @param e a DOM element with the XML element and respective subelements that should be parsed for the data
	 */
	public DeviceList(Element e) {
		status = new HashMap<String, Integer>();
		parseElement(e);
	}

	/**
	 * Sets the device selector component associated with the device list.
	 */
	public void setDeviceSelectorComponent(DeviceSelector selector) {
		selectorComponent = selector;
	}

	/**
	 * Returns all device names in device list as string array.
	 */
	public String[] getDeviceNames() {
		Set<String> set = status.keySet();
		String[] names = set.toArray(new String[set.size()]);
		// Sorted so the button order is alphabetical rather than following HashMap iteration
		// order.
		Arrays.sort(names);  
		return names;
	}

	/**
	 * Sets the current operation mode of a device with mode in the given device name.
	 */
	public void setMode(String deviceName, int mode) {
		// Names not in the list are still stored; the selector ignores them because they have no
		// button.
		status.put(deviceName, mode);

		if (selectorComponent != null) {
			UpdateDevice u = new UpdateDevice(deviceName, mode);
			// The UI update is posted to the event queue, so setMode may be called from any
			// thread; the colour changes later.
			EventQueue.invokeLater(u);
		}
	}

	/**
	 * Parse the given element DeviceList or parent elements for device lists.
	 */
	private void parseElement(Element e) {
		// A root named DeviceList is read directly; otherwise every DeviceList element at any
		// depth below it is read.
		if (e.getNodeName().equals("DeviceList")) {
			parseDeviceList(e);
		} else {
			NodeList deviceLists = e.getElementsByTagName("DeviceList");
			if (deviceLists.getLength() == 0) {
				// Without any DeviceList element the map stays empty and the selector shows no
				// buttons.
				return;
			}

			for (int j = 0; j < deviceLists.getLength(); j++) {
				Element p = (Element) deviceLists.item(j);
				parseDeviceList(p);
			}
		}
	}

	/**
	 * Parses the device list elements and save device entries to the status map.
	 */
	private void parseDeviceList(Element e) {
		// Finds Device elements at any depth below e, including those in nested lists.
		NodeList list = e.getElementsByTagName("Device");
		for (int i = 0; i < list.getLength(); i++) {
			Element d = (Element) list.item(i);
			String name = d.getAttribute("name");
			// getAttribute returns an empty string when the attribute is missing, so unnamed
			// devices are skipped.
			if (!name.isEmpty()) {
				status.put(name, MODE_UNKNOWN);
			}
		}
	}

	/**
	 * Private class for updating a device.
	 */
	private class UpdateDevice implements Runnable {
		/** operation mode of the device */
		private int mode;
		/** name of the device */
		private String deviceName;

		/**
		 * UpdateDevice constructor getting device name and mode as input parameters.
		 */
		public UpdateDevice(String deviceName, int mode) {
			this.deviceName = deviceName;
			this.mode = mode;
		}

		/**
		 * Run method calls the device selector component and updates the device with given name and mode in the selector component.
		 */
		public void run() {
			// Checked again when the task runs, since it runs after setMode has returned.
			if (selectorComponent != null) {
				selectorComponent.updateDevice(deviceName, mode);
			}
		}
	}
}

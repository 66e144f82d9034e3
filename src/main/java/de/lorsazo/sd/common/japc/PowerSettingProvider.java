/*
 * Switches the "Power" property of a device and reads it back, both through static helpers and by
 * subscription. Each static method checks the device name, builds a parameter with a selector
 * whose context is null (no cycle name, unlike GenericProvider), and writes or reads the int field
 * "power". These methods use japcParameterFactory without an instance, so that factory is shared.
 * Subscribed updates go to handleValueReceived, which accepts either a map holding that field or a
 * simple int value and fires a TYPE_POWER event with the integer.
 */
package de.lorsazo.sd.common.japc;

import cern.japc.AcquiredParameterValue;
import cern.japc.MapParameterValue;
import cern.japc.Parameter;
import cern.japc.ParameterException;
import cern.japc.Selector;
import cern.japc.SimpleParameterValue;
import cern.japc.factory.ParameterValueFactory;
import cern.japc.spi.ParameterUrl;
import cern.japc.spi.ParameterUrlImpl;

public class PowerSettingProvider extends AbstractProvider {

	private static final String PROPERTY_POWER = "Power";
	private static final String FIELD_POWER = "power";

	public PowerSettingProvider(String deviceName, String cycle) {
		super(deviceName, PROPERTY_POWER, cycle);
	}

	public static void powerOn(String device) throws ParameterException {
		// Null or empty device names are rejected before any JAPC call is made.
		if (device == null || device.length() == 0) {
			throw new ParameterException("No device specified");
		}
		ParameterUrl url = new ParameterUrlImpl(device, PROPERTY_POWER);
		String context = null;
		Selector selector = ParameterValueFactory.newSelector(context);
		Parameter parameter = japcParameterFactory.newParameter(url);
		MapParameterValue map = ParameterValueFactory.newParameterValue();
		// Only the power field is sent, set to the ON constant.
		map.setInt(FIELD_POWER, FesaDeviceModePower.ON);
		parameter.setValue(selector, map);
	}

	public static void powerOff(String device) throws ParameterException {
		if (device == null || device.length() == 0) {
			throw new ParameterException("No device specified");
		}
		ParameterUrl url = new ParameterUrlImpl(device, PROPERTY_POWER);
		String context = null;
		Selector selector = ParameterValueFactory.newSelector(context);
		Parameter parameter = japcParameterFactory.newParameter(url);
		MapParameterValue map = ParameterValueFactory.newParameterValue();
		// Same sequence as powerOn, with only the written constant changed.
		map.setInt(FIELD_POWER, FesaDeviceModePower.OFF);
		parameter.setValue(selector, map);
	}

	public static int getPower(String device) throws ParameterException {
		if (device == null || device.length() == 0) {
			throw new ParameterException("No device specified");
		}
		ParameterUrl url = new ParameterUrlImpl(device, PROPERTY_POWER);
		String context = null;
		Selector selector = ParameterValueFactory.newSelector(context);
		Parameter parameter = japcParameterFactory.newParameter(url);
		AcquiredParameterValue acquiredValue = parameter.getValue(selector);
		// Both a map layout and a scalar layout are read; any other value type returns 0.
		if (acquiredValue.getValue() instanceof MapParameterValue) {
			MapParameterValue value = (MapParameterValue) acquiredValue.getValue();
			return value.getInt(FIELD_POWER);
		} else if ( acquiredValue.getValue() instanceof SimpleParameterValue ) {
			SimpleParameterValue value = (SimpleParameterValue) acquiredValue.getValue();
			return value.getInt();
		}
		return 0;
	}

	/**
	 * 1 = on, 2 = off
	 */
	@Override
	protected void handleValueReceived(String pName, AcquiredParameterValue ap) {
		// The value stays 0 when the update is neither a map nor a simple value, and that 0 is
		// still sent to listeners.
		int power = 0;
		if (ap.getValue() instanceof MapParameterValue) {
			MapParameterValue value = (MapParameterValue) ap.getValue();
			power = value.getInt(FIELD_POWER);
		}
		if (ap.getValue() instanceof SimpleParameterValue) {
			SimpleParameterValue value = (SimpleParameterValue) ap.getValue();
			power = value.getInt();
		}
		// The power code is boxed as the event data under TYPE_POWER.
		this.fireEvent(new ProviderEvent(this, ProviderEvent.TYPE_POWER, Integer.valueOf(power)));
	}

}

/*
 * Reads and writes a device property as a JAPC map of named fields, and copies each field into a
 * GenericProperty as a GenericPropertyValue that keeps its value type and min/max limits.
 * get(GenericProperty) does a blocking read on the stored cycle selector, and set builds a map
 * from the property's keys and writes it. Subscription callbacks reach handleValueReceived, which
 * creates an instance of the configured property class, fills it through getAcquiredParameterValue
 * and fires a ProviderEvent. An exception described as "Disconnected" fires an event with a
 * disconnected property, and "Reconnected" starts a new read through get().
 */
package de.lorsazo.sd.common.japc;

import cern.japc.AcquiredParameterValue;
import cern.japc.ImmutableMapParameterValue;
import cern.japc.MapParameterValue;
import cern.japc.Parameter;
import cern.japc.ParameterException;
import cern.japc.ParameterValue;
import cern.japc.Selector;
import cern.japc.Type;
import cern.japc.ValueType;
import cern.japc.factory.ParameterValueFactory;
import cern.japc.spi.ParameterUrl;
import cern.japc.spi.ParameterUrlImpl;

import java.util.Set;

public class GenericProvider extends AbstractProvider {

	/**
	 * Class of the property instances to be dispatched
	 */
	protected Class<? extends GenericProperty> propertyClass = GenericProperty.class;

	public GenericProvider(String device, String property, String cycle) {
		super(device, property, cycle);
	}

	/**
	 * With a null class the handlers below fall back to a plain GenericProperty; a class given
	 * here needs an accessible no-argument constructor because newInstance is used.
	 */
	public void setPropertyClass(Class<? extends GenericProperty> propertyClass) {
		this.propertyClass = propertyClass;
	}

	public Class<? extends GenericProperty> getPropertyClass() {
		return propertyClass;
	}


	public void get(GenericProperty property) throws ParameterException {
		// The URL, selector and parameter are built anew on each call from device, propertyName
		// and cycleName, and nothing is cached between reads.
		ParameterUrl url = new ParameterUrlImpl(device, propertyName);
		String context = cycleName;
		Selector selector = ParameterValueFactory.newSelector(context);
		Parameter parameter = japcParameterFactory.newParameter(url);
		LOGGER.debug("Reading parameter through JAPC synchonously: "+parameter.getName()+" Selector: "+selector.getId());
		// Blocks until the value is acquired; a ParameterException reaches the caller and is not
		// logged here.
		AcquiredParameterValue acquiredValue = parameter.getValue(selector);

		// The acquired value must be a map parameter value, because the helper casts it to
		// ImmutableMapParameterValue.
		getAcquiredParameterValue(acquiredValue, property);
	}

	public void set(GenericProperty property) throws ParameterException {

		ParameterUrl url = new ParameterUrlImpl(device, propertyName);
		String context = cycleName;
		Selector selector = ParameterValueFactory.newSelector(context);
		Parameter parameter = japcParameterFactory.newParameter(url);
		// Dynamically create a parameter value structure
		MapParameterValue map = ParameterValueFactory.newParameterValue();
		// Every key of the property is copied, so the write sends all of its fields.
		Set<String> fields = property.getKeys();
		for (String field : fields) {
			map.setObject(field, property.getFieldValue(field));
		}
		// Send the settings to the device
		parameter.setValue(selector, map);
		LOGGER.info("Set property "+propertyName);
	}

	@Override
	protected void handleExceptionOccured(String parameterName, String description, ParameterException exception) {
		LOGGER.error(parameterName + ": " + description, exception);
		// The description is compared ignoring case, and any other description is only logged.
		if (description.equalsIgnoreCase("Disconnected")) {
			GenericProperty property;
			if (propertyClass != null) {
				try {
					// If creation fails, a plain GenericProperty is used so that listeners still
					// get the disconnect event.
					property = propertyClass.newInstance();
				} catch (Exception e) {
					LOGGER.error("Failed to instantiate property class: " + propertyClass.getName(), e);
					property = new GenericProperty();
				}
			} else {
				property = new GenericProperty();
			}
			property.setName(this.propertyName);
			property.setDevice(this.device);
			property.setConnected(false);
			// The event carries name, device and connected false, but no field values.
			fireEvent(new ProviderEvent(this, property));
		} else if (description.equalsIgnoreCase("Reconnected")) {
			try {
				get();
			} catch (ParameterException e) {
				LOGGER.error("Failed to get data after reconnect", e);
			}
		}
	}

	@Override
	protected void handleValueReceived(String parameterName, AcquiredParameterValue acquiredValue) {
		// Within callback:
		ParameterValue value = acquiredValue.getValue();
		// Only MAP values are turned into events, and values of any other type are dropped without
		// a log entry.
		if (value.getType().equals(Type.MAP)) {
			GenericProperty property;
			if (propertyClass != null) {
				try {
					property = propertyClass.newInstance();
				} catch (Exception e) {
					LOGGER.error("Failed to instantiate property class: " + propertyClass.getName(), e);
					property = new GenericProperty();
				}
			} else {
				property = new GenericProperty();
			}
			getAcquiredParameterValue(acquiredValue, property);
			fireEvent(new ProviderEvent(this, property));
		}
	}

	/**
	 * Header data is copied first: connected becomes true, and the cycle stamp and selector id
	 * come from the header. Each field then keeps its JAPC limits, and GenericPropertyValue.getMin
	 * and getMax return the caller's default only when such a limit is NaN.
	 */
	protected void getAcquiredParameterValue(AcquiredParameterValue acquiredValue, GenericProperty property) {

		property.setName(this.propertyName);
		property.setDevice(this.device);
		property.setConnected(true);
		property.setCycleStamp(acquiredValue.getHeader().getCycleStamp());
		property.setCycleName(acquiredValue.getHeader().getSelector().getId());

		ImmutableMapParameterValue map = (ImmutableMapParameterValue) acquiredValue.getValue();
		String[] fields = map.getNames();
		for (String field : fields) {
			Object value = map.getObject(field);
			ValueType type = map.getValueType(field);
			double min = map.getMinValue(field);
			double max = map.getMaxValue(field);
			GenericPropertyValue pv = new GenericPropertyValue(value, type, min, max);
			property.setField(field, pv);
		}
	}

}

/*
 * Reads a device's Status property through JAPC into StatusProperty objects, either on demand
 * through get or from values passed to handleValueReceived, which then fires a status
 * ProviderEvent. Both paths go through getAcquiredParameterValue. It copies the acquisition header
 * and the map fields into the property, then makes a second, blocking request for the device's
 * ExpertStatus property to add any extra fields. The device, cycle name and parameter factory come
 * from AbstractProvider.
 */
package de.lorsazo.sd.common.japc;

import cern.japc.AcquiredParameterValue;
import cern.japc.ImmutableMapParameterValue;
import cern.japc.Parameter;
import cern.japc.ParameterException;
import cern.japc.ParameterValue;
import cern.japc.Selector;
import cern.japc.Type;
import cern.japc.factory.ParameterValueFactory;
import cern.japc.spi.ParameterUrl;
import cern.japc.spi.ParameterUrlImpl;

public class StatusProvider extends AbstractProvider {
	/**
	 * Class used to instantiate properties
	 */
	protected Class<? extends StatusProperty> propertyClass = StatusProperty.class;

	private static final String PROPERTY_STATUS = "Status";
	private static final String PROPERTY_EXPERTSTATUS = "ExpertStatus";
	private static final String FIELD_MODE = "mode";
	private static final String FIELD_STATUS = "status";
	private static final String FIELD_DETAILED_STATUS = "detailed_status";
	private static final String FIELD_ERROR_CODE = "error_codes";
	private static final String FIELD_ERROR_CYCLE_NAMES = "error_cycle_names";
	private static final String FIELD_ERROR_TIMESTAMPS = "error_timestamps";
	private static final String FIELD_ERROR_MESSAGES = "error_messages";
	
	public StatusProvider(String device) {
		// Fixes the property name to Status for every instance.
		super(device, PROPERTY_STATUS, null);
	}
	
	/**
	 * Sets the class used to instantiate properties
	 * 
	 * @param propertyClass
	 */
	public void setPropertyClass(Class<? extends StatusProperty> propertyClass) {
		this.propertyClass = propertyClass;
	}

	/**
	 * Returns the class used to instantiate properties
	 * 
	 * @return the property class
	 */
	public Class<? extends StatusProperty> getPropertyClass() {
		return propertyClass;
	}
	
	/**
	 * Blocking read of the Status property for the inherited cycle name. The value must be a map,
	 * because no type check comes before the cast in getAcquiredParameterValue. JAPC failures
	 * propagate as ParameterException.
	 */
	public void get(StatusProperty property) throws ParameterException {
		ParameterUrl url = new ParameterUrlImpl(device, propertyName);
		final String context = cycleName;
		Selector selector = ParameterValueFactory.newSelector(context);
		Parameter p = japcParameterFactory.newParameter(url);
		AcquiredParameterValue acquiredValue = p.getValue(selector);

		getAcquiredParameterValue(acquiredValue, property);	
	}
	
	@Override
	protected void handleValueReceived(String name, AcquiredParameterValue acquiredValue) {
		final ParameterValue value = acquiredValue.getValue();
		// Values of any other type are ignored and no event is fired.
		if (value.getType().equals(Type.MAP)) {
			StatusProperty property;
			if (propertyClass != null) {
	    		try {
    				property = propertyClass.newInstance();
	    		} catch (Exception e) {
	    			LOGGER.error("Failed to instantiate property class: " + propertyClass.getName(), e);
	    			property = new StatusProperty();
	    		}
			} else {
				property = new StatusProperty();
			}			
			
			getAcquiredParameterValue(acquiredValue, property);
			fireEvent(new ProviderEvent(this, ProviderEvent.TYPE_STATUS, property));
		}
	}
	
	/**
	 * Fills property in place with identity and cycle data from the acquisition header, the scalar
	 * mode and status fields, and the four parallel error arrays.
	 */
	protected void getAcquiredParameterValue(AcquiredParameterValue acquiredValue, StatusProperty property) {
		property.setName(propertyName);
		property.setDevice(device);
		property.setCycleStamp(acquiredValue.getHeader().getCycleStamp());
		property.setCycleName(acquiredValue.getHeader().getSelector().getId());
		
		ImmutableMapParameterValue map = (ImmutableMapParameterValue)acquiredValue.getValue();
		property.setMode(map.getInt(FIELD_MODE));
		property.setStatus(map.getInt(FIELD_STATUS));
		property.setDetailedStatus(map.getInt(FIELD_DETAILED_STATUS));

		int[] codes = map.getInts(FIELD_ERROR_CODE);
		String[] cyclenames = map.getStrings(FIELD_ERROR_CYCLE_NAMES);
		String[] timestamps = map.getStrings(FIELD_ERROR_TIMESTAMPS);
		String[] messages = map.getStrings(FIELD_ERROR_MESSAGES);
		// setErrors receives the arrays as codes, timestamps, cycle names, messages, not in the
		// order they are read above.
		property.setErrors(codes, timestamps, cyclenames, messages);

		// Runs on every fill, so each received Status value also triggers a synchronous
		// ExpertStatus request.
		getExpertStatus(property);
	}

	protected void getExpertStatus(StatusProperty property) {
		// try to get expert status
		final ParameterUrl url = new ParameterUrlImpl(device, PROPERTY_EXPERTSTATUS);
		// The selector is built from null rather than from the cycle name used for the Status
		// read.
		final Selector selector = ParameterValueFactory.newSelector(null);
		try {
			final Parameter p = japcParameterFactory.newParameter(url);
			final AcquiredParameterValue acquiredValue = p.getValue(selector);

			final ParameterValue value = acquiredValue.getValue();
			if (value.getType().equals(Type.MAP)) {
				final ImmutableMapParameterValue map = (ImmutableMapParameterValue)value;
				final String[] fields = map.getNames();
				// Every map entry is copied with its declared value type, so the property receives
				// whatever fields the device publishes.
				for (String field:fields) {
					property.setField(field, map.getObject(field), map.getValueType(field));
				}
			}
		} catch (Exception e) {
			// expert status is optional, only log at debug level
			LOGGER.debug("Failed to get expert status from device " + device, e);
		}			
	}
}

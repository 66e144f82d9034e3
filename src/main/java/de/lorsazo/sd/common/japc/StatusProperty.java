/*
 * A GenericProperty named "Status" that can't be set. It holds integer mode, overall status and
 * detailed status values and a list of GSIError records. The string getters map known constants to
 * labels and otherwise return the number in decimal. setErrors rebuilds the error list from four
 * parallel arrays.
 */
package de.lorsazo.sd.common.japc;

import java.util.ArrayList;

public class StatusProperty extends GenericProperty {

	/**
	 * Mode information.
	 */
	protected int mode = 0;
	/**
	 * Total status information (e.g. error).
	 */
	protected int status = 0;
	/**
	 * Detailed status information.
	 */
	protected int detailedStatus = 0;
	protected ArrayList<GSIError> errors = new ArrayList<GSIError>();

	public StatusProperty() {
		super("Status");
		settable = false;
	}

	public StatusProperty( String device ) {
		super("Status", device);
		settable = false;
	}
	
	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public String getModeString() {
		switch (mode) {
		case FesaDeviceMode.UNKNOWN:
			return "Unknown";
		case FesaDeviceMode.ON:
			return "On";
		case FesaDeviceMode.OFF:
			return "Off";
		case FesaDeviceMode.STANDBY:
			return "Standby";
		case FesaDeviceMode.POWER_DOWN:
			return "PowerDown";
		case FesaDeviceMode.POWER_UP:
			return "PowerUp";
		case FesaDeviceMode.INTERLOCK:
			return "Interlock";
		default:
			return String.valueOf(mode);
		}
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getStatusString() {
		switch (status) {
		case FesaDeviceStatus.UNKNOWN:
			return "Unknown";
		case FesaDeviceStatus.OK:
			return "OK";
		case FesaDeviceStatus.WARNING:
			return "WARNING";
		case FesaDeviceStatus.ERROR:
			return "ERROR";
		default:
			return String.valueOf(status);
		}
	}

	public boolean isOn() {
		// Any mode other than UNKNOWN and OFF counts as on, so STANDBY and INTERLOCK also return
		// true.
		return (mode != FesaDeviceMode.UNKNOWN && mode != FesaDeviceMode.OFF);
	}

	public int getDetailedStatus() {
		return detailedStatus;
	}

	public void setDetailedStatus(int detailedStatus) {
		this.detailedStatus = detailedStatus;
	}

	public void setErrors(int[] codes, String[] timestamps, String[] cycleNames, String[] messages) {
		// The list is cleared first, so a null argument leaves it empty and holding no earlier
		// errors.
		errors.clear();
		if (codes == null || timestamps == null || cycleNames == null || messages == null) {
			return;
		}
		// The loop runs to codes.length, so the other three arrays must be at least that long.
		// Entries with code 0 are skipped; for example, codes {0, 5} yield one error built from
		// index 1.
		for (int i = 0; i < codes.length; i++) {
			if (codes[i] != 0) {
				GSIError error = new GSIError(codes[i], timestamps[i], cycleNames[i], messages[i]);
				errors.add(error);
			}
		}
	}

	public ArrayList<GSIError> getErrors() {
		// Returns the list held by this property, so changes made by a caller show up here.
		return errors;
	}
	
	/**
	 * One error entry as passed to setErrors; its fields are private and have no setters.
	 */
	public static class GSIError {
		
		private int errorCode;
		private String timeStamp;
		private String cycleName;
		private String errorMessage;
		
		public GSIError( int errorCode, String timeStamp, String cycleName, String errorMessage ) {
			this.errorCode = errorCode;
			this.timeStamp = timeStamp;
			this.cycleName = cycleName;
			this.errorMessage = errorMessage;
		}

		/**
		 * @return the cycleName
		 */
		public String getCycleName() {
			return cycleName;
		}

		/**
		 * @return the errorCode
		 */
		public int getErrorCode() {
			return errorCode;
		}

		/**
		 * @return the errorMessage
		 */
		public String getErrorMessage() {
			return errorMessage;
		}
	
		/**
		 * @return the timeStamp
		 */
		public String getTimeStamp() {
			return timeStamp;
		}
	}
}

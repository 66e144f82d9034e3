package de.lorsazo.sd.common.japc;

/**
 * These bits can appear in the value of the BasicAcq/AcquisitionStatusData field of Value acquisition.
 *
 */

public class FesaAcquisitionStatus {

	/* General Acquisition status */

	/** The acquisition is nothing ok. */
	public static final int NOT_OK = 0x0001;

	/* Acquisition error */

	/** The acquisition is out of tolerance. */
	public static final int BAD_QUALITY = 0x0002;

	/** The target was not reached within the time specified in the acquisition data. */
	public static final int DIFFERENT_FROM_SETTING = 0x0004;

	/** The acquired value is out of range. */
	public static final int OUT_OF_RANGE = 0x0008;

	/**
	 * Every status constant is a distinct power of two, so several can be combined with | and
	 * tested with &.
	 */
	public static final int BUSY = 0x0010;

	public static final int TIMEOUT = 0x0020;

}

package de.lorsazo.sd.common.japc;

/** Declares the different possible modes of a FESA device. */
public class FesaDeviceMode {
	
    /** Modifies this device mode to indicate that the current mode cannot be determined. */
    public static final int UNKNOWN =       0;
    /**
     * Each int mode sits next to its display string; the codes run 0 to 6 without gaps. Add or
     * change both together.
     */
    public static final String STRING_UNKNOWN = "Unknown";
    
    /** Modifies this device mode to indicate that the device is in nominal mode. */
	public static final int ON =            1;
	public static final String STRING_ON = "On";
    
	/** Modifies this device mode to indicate that the device is in off mode. */
	public static final int OFF =           2;
	public static final String STRING_OFF = "Off";
    
	/** Modifies this device mode to indicate that the device is in stand-by mode. */
	public static final int STANDBY =       3;
	public static final String STRING_STANDBY = "Standby";
    
	/** Modifies this device mode to indicate that the device is powering down. */
	public static final int POWER_DOWN =    4;
	public static final String STRING_POWER_DOWN = "PowerDown";
    
	/** Modifies this device mode to indicate that the device is powering up. */
	public static final int POWER_UP =      5;
	public static final String STRING_POWER_UP = "PowerUp";
    
    /** Modifies this device mode to indicate that the device is power locked. */
    public static final int INTERLOCK =     6;
    public static final String STRING_INTERLOCK = "Interlock";
}

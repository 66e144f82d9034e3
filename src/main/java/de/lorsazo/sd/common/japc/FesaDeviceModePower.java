package de.lorsazo.sd.common.japc;

/** Device mode of 'Power on'/'Power off'/'Standby' regulation Loops. */
public class FesaDeviceModePower {
    
    /** Modifies this device mode to indicate that the current mode cannot be determined. */
    public static final int UNKNOWN = 0;

    /** Modifies this device mode to indicate that the device is in ON mode. */
    public static final int ON =      1;

    /** Modifies this device mode to indicate that the device is in OFF mode. */
    public static final int OFF =     2;
    
    /** Modifies this device mode to indicate that the device is in STANDBY mode. */
    public static final int STANDBY = 3;

}

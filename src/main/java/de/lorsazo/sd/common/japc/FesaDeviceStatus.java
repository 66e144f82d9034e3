/*
 * Defines four integer device status codes, 0 to 3, each paired with a string constant for
 * display.
 */
package de.lorsazo.sd.common.japc;

/**
 * Represents a FESA devices status
 *
 */

public class FesaDeviceStatus {

    /**
     * UNKNOWN is 0, the same as Java's default value for an int field that is never assigned.
     */
    public static final int UNKNOWN = 0;
    public static final String STRING_UNKNOWN = "Unknown";
    public static final int OK = 1;
    public static final String STRING_OK = "OK";
    public static final int WARNING = 2;
    public static final String STRING_WARNING = "WARNING";
    public static final int ERROR = 3;
    public static final String STRING_ERROR = "ERROR";

}

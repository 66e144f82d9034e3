package de.lorsazo.sd.common.japc;

/**
 * Base of all FESA properties: the property's name, its device and where its
 * value came from (connection, cycle name and cycle stamp).
 *
 */
public class Property {

    /**
     * Name of the property (e.g. Status)
     */
    protected String name;

    /**
     * Name of the device the property belongs to
     */
    protected String device;

    /**
     * True if the value was read from a connected device
     */
    protected boolean connected = false;

    /**
     * Name of the cycle the value belongs to
     */
    protected String cycleName;

    /**
     * Cycle stamp of the value
     */
    protected long cycleStamp = 0;

    /**
     * True unless a subclass clears it, e.g. for read-only properties.
     */
    protected boolean settable = true;

    /**
     * Empty Constructor
     */
    public Property() {
    }

    /**
     * Constructor using a name.
     *
     * @param name
     */
    public Property(String name) {
        this.name = name;
    }

    /**
     * Constructor with a name and a device name
     *
     * @param name
     * @param device
     */
    public Property(String name, String device) {
        this.name = name;
        this.device = device;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the device
     */
    public String getDevice() {
        return device;
    }

    /**
     * @param device the device to set
     */
    public void setDevice(String device) {
        this.device = device;
    }

    /**
     * @return the connected
     */
    public boolean isConnected() {
        return connected;
    }

    /**
     * @param connected the connected to set
     */
    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    /**
     * @return the cycleName
     */
    public String getCycleName() {
        return cycleName;
    }

    /**
     * @param cycleName the cycleName to set
     */
    public void setCycleName(String cycleName) {
        this.cycleName = cycleName;
    }

    /**
     * @return the cycleStamp
     */
    public long getCycleStamp() {
        return cycleStamp;
    }

    /**
     * @param cycleStamp the cycleStamp to set
     */
    public void setCycleStamp(long cycleStamp) {
        this.cycleStamp = cycleStamp;
    }

    /**
     * @return true if the property may be written to the device
     */
    public boolean isSettable() {
        return settable;
    }
}

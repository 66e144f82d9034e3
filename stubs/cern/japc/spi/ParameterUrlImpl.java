// Stand-in for JAPC (cern.japc.spi), which can't be had here: the address of a device property.
package cern.japc.spi;

public class ParameterUrlImpl implements ParameterUrl {

    private final String deviceName;
    private final String propertyName;

    public ParameterUrlImpl(String deviceName, String propertyName) {
        this.deviceName = deviceName;
        this.propertyName = propertyName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getPropertyName() {
        return propertyName;
    }
}

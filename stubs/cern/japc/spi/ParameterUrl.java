// Stand-in for JAPC (cern.japc.spi), which can't be had here: the address of a device property.
package cern.japc.spi;

public interface ParameterUrl {

    String getDeviceName();

    String getPropertyName();
}

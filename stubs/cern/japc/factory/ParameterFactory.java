// Stand-in for JAPC (cern.japc.factory), which can't be had here: makes parameters. All
// factories share the one JVM-wide store of values.
package cern.japc.factory;

import cern.japc.Parameter;
import cern.japc.spi.ParameterUrl;

public class ParameterFactory {

    private ParameterFactory() {
    }

    public static ParameterFactory newInstance() {
        return new ParameterFactory();
    }

    /** Returns the parameter named "device/property". */
    public Parameter newParameter(ParameterUrl url) {
        return new Parameter(url.getDeviceName() + "/" + url.getPropertyName());
    }
}

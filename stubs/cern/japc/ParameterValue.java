// Stand-in for JAPC (cern.japc), which can't be had here: a value of a device property.
package cern.japc;

public interface ParameterValue {

    Type getType();
}

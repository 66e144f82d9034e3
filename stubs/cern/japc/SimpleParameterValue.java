// Stand-in for JAPC (cern.japc), which can't be had here: a property value that is a single value.
package cern.japc;

public interface SimpleParameterValue extends ParameterValue {

    int getInt();
}

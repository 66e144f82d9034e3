// Stand-in for JAPC (cern.japc), which can't be had here: a property value made of named fields.
package cern.japc;

public interface MapParameterValue extends ImmutableMapParameterValue {

    void setInt(String name, int value);

    /** Sets a field; its ValueType follows from the value's class. */
    void setObject(String name, Object value);
}

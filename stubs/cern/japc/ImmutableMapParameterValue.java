// Stand-in for JAPC (cern.japc), which can't be had here: a property value made of named fields,
// read only.
package cern.japc;

public interface ImmutableMapParameterValue extends ParameterValue {

    /** Returns the field names in the order they were set. */
    String[] getNames();

    /** Returns the field's value, null for a field that is not there. */
    Object getObject(String name);

    ValueType getValueType(String name);

    int getInt(String name);

    int[] getInts(String name);

    String[] getStrings(String name);

    /** Returns the field's lower limit, NaN where no limit is known. */
    double getMinValue(String name);

    /** Returns the field's upper limit, NaN where no limit is known. */
    double getMaxValue(String name);
}

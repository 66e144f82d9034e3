// Stand-in for JAPC (cern.japc.spi), which can't be had here: a property value that is a single
// value.
package cern.japc.spi;

import cern.japc.SimpleParameterValue;
import cern.japc.Type;

public class SimpleParameterValueImpl implements SimpleParameterValue {

    private final Object value;

    public SimpleParameterValueImpl(Object value) {
        this.value = value;
    }

    public Type getType() {
        return Type.SIMPLE;
    }

    public int getInt() {
        return ((Number) value).intValue();
    }
}

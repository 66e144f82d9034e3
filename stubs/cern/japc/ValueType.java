// Stand-in for JAPC (cern.japc), which can't be had here: the type of a field value.
// Scalars are the boolean and number types (not STRING); isArray is true for one-dimensional
// arrays only; every type but the string types and UNDEFINED counts as numeric.
package cern.japc;

public enum ValueType {
    UNDEFINED(false, false, false, false),
    BOOLEAN(true, false, false, true),
    SHORT(true, false, false, true),
    INT(true, false, false, true),
    LONG(true, false, false, true),
    FLOAT(true, false, false, true),
    DOUBLE(true, false, false, true),
    STRING(false, false, false, false),
    BOOLEAN_ARRAY(false, true, false, true),
    SHORT_ARRAY(false, true, false, true),
    INT_ARRAY(false, true, false, true),
    LONG_ARRAY(false, true, false, true),
    FLOAT_ARRAY(false, true, false, true),
    DOUBLE_ARRAY(false, true, false, true),
    STRING_ARRAY(false, true, false, false),
    BOOLEAN_ARRAY_2D(false, false, true, true),
    SHORT_ARRAY_2D(false, false, true, true),
    INT_ARRAY_2D(false, false, true, true),
    LONG_ARRAY_2D(false, false, true, true),
    FLOAT_ARRAY_2D(false, false, true, true),
    DOUBLE_ARRAY_2D(false, false, true, true);

    private final boolean scalar;
    private final boolean array;
    private final boolean array2d;
    private final boolean numeric;

    ValueType(boolean scalar, boolean array, boolean array2d, boolean numeric) {
        this.scalar = scalar;
        this.array = array;
        this.array2d = array2d;
        this.numeric = numeric;
    }

    public boolean isScalar() {
        return scalar;
    }

    public boolean isArray() {
        return array;
    }

    public boolean isArray2d() {
        return array2d;
    }

    public boolean isNumeric() {
        return numeric;
    }
}

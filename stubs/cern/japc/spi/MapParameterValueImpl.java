// Stand-in for JAPC (cern.japc.spi), which can't be had here: a property value made of named
// fields, each with its ValueType and its limits (NaN where no limit is known).
package cern.japc.spi;

import cern.japc.Array2D;
import cern.japc.ImmutableMapParameterValue;
import cern.japc.MapParameterValue;
import cern.japc.Type;
import cern.japc.ValueType;

import java.util.LinkedHashMap;
import java.util.Map;

public class MapParameterValueImpl implements MapParameterValue {

    private final Map<String, Field> fields = new LinkedHashMap<String, Field>();

    public MapParameterValueImpl() {
    }

    /** Copies the fields of the given value with their types and limits. */
    public MapParameterValueImpl(ImmutableMapParameterValue source) {
        for (String name : source.getNames()) {
            Field field = new Field();
            field.value = source.getObject(name);
            field.type = source.getValueType(name);
            field.min = source.getMinValue(name);
            field.max = source.getMaxValue(name);
            fields.put(name, field);
        }
    }

    public Type getType() {
        return Type.MAP;
    }

    public String[] getNames() {
        return fields.keySet().toArray(new String[fields.size()]);
    }

    public Object getObject(String name) {
        Field field = fields.get(name);
        return field == null ? null : field.value;
    }

    public ValueType getValueType(String name) {
        Field field = fields.get(name);
        return field == null ? ValueType.UNDEFINED : field.type;
    }

    public int getInt(String name) {
        return ((Number) getObject(name)).intValue();
    }

    public int[] getInts(String name) {
        return (int[]) getObject(name);
    }

    public String[] getStrings(String name) {
        return (String[]) getObject(name);
    }

    public double getMinValue(String name) {
        Field field = fields.get(name);
        return field == null ? Double.NaN : field.min;
    }

    public double getMaxValue(String name) {
        Field field = fields.get(name);
        return field == null ? Double.NaN : field.max;
    }

    public void setInt(String name, int value) {
        setObject(name, Integer.valueOf(value));
    }

    public void setObject(String name, Object value) {
        Field field = fields.get(name);
        if (field == null) {
            field = new Field();
            fields.put(name, field);
        }
        field.value = value;
        field.type = typeOf(value);
    }

    /** Sets the limits of a field already set, as a device publishes them. */
    public void setLimits(String name, double min, double max) {
        Field field = fields.get(name);
        field.min = min;
        field.max = max;
    }

    private static ValueType typeOf(Object value) {
        if (value instanceof Boolean) return ValueType.BOOLEAN;
        if (value instanceof Short) return ValueType.SHORT;
        if (value instanceof Integer) return ValueType.INT;
        if (value instanceof Long) return ValueType.LONG;
        if (value instanceof Float) return ValueType.FLOAT;
        if (value instanceof Double) return ValueType.DOUBLE;
        if (value instanceof String) return ValueType.STRING;
        if (value instanceof boolean[]) return ValueType.BOOLEAN_ARRAY;
        if (value instanceof short[]) return ValueType.SHORT_ARRAY;
        if (value instanceof int[]) return ValueType.INT_ARRAY;
        if (value instanceof long[]) return ValueType.LONG_ARRAY;
        if (value instanceof float[]) return ValueType.FLOAT_ARRAY;
        if (value instanceof double[]) return ValueType.DOUBLE_ARRAY;
        if (value instanceof String[]) return ValueType.STRING_ARRAY;
        if (value instanceof Array2D) {
            switch (((Array2D) value).getInternalComponentType()) {
            case BOOLEAN: return ValueType.BOOLEAN_ARRAY_2D;
            case SHORT: return ValueType.SHORT_ARRAY_2D;
            case INT: return ValueType.INT_ARRAY_2D;
            case LONG: return ValueType.LONG_ARRAY_2D;
            case FLOAT: return ValueType.FLOAT_ARRAY_2D;
            case DOUBLE: return ValueType.DOUBLE_ARRAY_2D;
            default: return ValueType.UNDEFINED;
            }
        }
        return ValueType.UNDEFINED;
    }

    private static class Field {
        Object value;
        ValueType type;
        double min = Double.NaN;
        double max = Double.NaN;
    }
}

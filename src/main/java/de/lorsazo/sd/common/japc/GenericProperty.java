package de.lorsazo.sd.common.japc;

import cern.japc.ValueType;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Represents a generic FESA property.
 *
 */
public class GenericProperty extends Property {

    /**
     * A TreeMap keeps keys in sorted order, which getKeys() exposes. A null key throws
     * NullPointerException.
     */
    protected Map<String, GenericPropertyValue> fields = new TreeMap<String, GenericPropertyValue>();

    /**
     * Empty Constructor
     */
    public GenericProperty() {
    }

    /**
     * Constructor using a name.
     *
     * @param name
     */
    public GenericProperty(String name) {
        super(name);
    }

    /**
     * Constructor with a name and a device name
     *
     * @param name
     * @param device
     */
    public GenericProperty(String name, String device) {
        super(name, device);
    }

    /**
     * @param key
     * @param value
     */
    public void setField(String key, GenericPropertyValue value) {
        // Replaces any field already stored under the same key.
        fields.put(key, value);
    }

    /**
     * Save field in instance. Will be saved as GenericPropertyValue.
     *
     * @param key
     * @param value value does not have to match given type!
     * @param type
     */
    public void setField(String key, Object value, ValueType type) {
        GenericPropertyValue v = new GenericPropertyValue(value, type);
        fields.put(key, v);
    }

    /**
     * Return a GenericPropertyValue. It may be used to figure out the value's type
     * and to retrieve the value itself.
     *
     * @param key
     * @return the generic property value of the requested field.
     */
    public GenericPropertyValue getField(String key) {
        return fields.get(key);
    }
    
    /**
     * Returns the value of a field. Based on the type of the value a Java type
     * will be returned by this method.
     *
     * @param key
     * @return Object the value of a GenericPropertyValue
     */
    public Object getFieldValue(String key) {
        // Returns null both for a missing key and for a field holding null. Use containsField() to
        // tell them apart.
        GenericPropertyValue value = fields.get(key);
        if (value != null) {
            return value.getValue();
        }
        return null;
    }

    /**
     * Returns the minimum allowed value of the generic property value identified by the
     * provided key. If no minimum value is defined, the to this method provided minium
     * value will be taken.
     * @param key
     * @param min
     * @return the minimum value of the field
     */
    public double getMinimumFieldValue(String key, double min) {
        GenericPropertyValue value = fields.get(key);
        if (value != null) {
            // The caller's bound is also the fallback when the key is missing.
            return value.getMin(min);
        }
        return min;
    }

    /**
     * Returns the maximum allowed value of the generic property value identified by the
     * provided key. If no maximum value is defined, the to this method provided maxium
     * value will be taken.
     * @param key
     * @param max
     * @return the maximum value of the field
     */
    public double getMaximumFieldValue(String key, double max) {
        GenericPropertyValue value = fields.get(key);
        if (value != null) {
            return value.getMax(max);
        }
        return max;
    }


    /**
     * The typed getters never fail on a missing key. They return false, 0, "" or an empty array,
     * which cannot be told apart from a stored zero or empty value.
     */
    public boolean getBoolean(String key) {
        GenericPropertyValue v = fields.get(key);
        if (v == null) {
            return false;
        }
        return v.getBoolean();
    }

    public boolean[] getBooleans(String key) {
        GenericPropertyValue v = fields.get(key);
        if (v == null) {
            return new boolean[0];
        }
        return v.getBooleans();
    }

    public Number getNumber(String key) {
        GenericPropertyValue v = fields.get(key);
        if (v == null) {
            // A missing key yields an Integer 0, whatever type the field would have had.
            return 0;
        }
        return v.getNumber();
    }

    public Number[] getNumbers(String key) {
        GenericPropertyValue v = fields.get(key);
        if (v == null) {
            return new Number[0];
        }
        return v.getNumbers();
    }

    public short getShort(String key) {
        GenericPropertyValue v = fields.get(key);
        if (v == null) {
            return 0;
        }
        return v.getShort();
    }

    public short[] getShorts(String key) {
        GenericPropertyValue v = fields.get(key);
        if (v == null) {
            return new short[0];
        }
        return v.getShorts();
    }

    public int getInt(String key) {
        GenericPropertyValue v = fields.get(key);
        if (v == null) {
            return 0;
        }
        return v.getInt();
    }

    public int[] getInts(String key) {
        GenericPropertyValue v = fields.get(key);
        if (v == null) {
            return new int[0];
        }
        return v.getInts();
    }

    public long getLong(String key) {
        GenericPropertyValue v = fields.get(key);
        if (v == null) {
            return 0;
        }
        return v.getLong();
    }

    public long[] getLongs(String key) {
        GenericPropertyValue v = fields.get(key);
        if (v == null) {
            return new long[0];
        }
        return v.getLongs();
    }

    public float getFloat(String key) {
        GenericPropertyValue v = fields.get(key);
        if (v == null) {
            return 0;
        }
        return v.getFloat();
    }

    public float[] getFloats(String key) {
        GenericPropertyValue v = fields.get(key);
        if (v == null) {
            return new float[0];
        }
        return v.getFloats();
    }

    public double getDouble(String key) {
        GenericPropertyValue v = fields.get(key);
        if (v == null) {
            return 0;
        }
        return v.getDouble();
    }

    public double[] getDoubles(String key) {
        GenericPropertyValue v = fields.get(key);
        if (v == null) {
            return new double[0];
        }
        return v.getDoubles();
    }

    public String getString(String key) {
        GenericPropertyValue v = fields.get(key);
        if (v == null) {
            return "";
        }
        return v.getString();
    }

    public String[] getStrings(String key) {
        GenericPropertyValue v = fields.get(key);
        if (v == null) {
            return new String[0];
        }
        return v.getStrings();
    }

    public ValueType getValueType(String key) {
        GenericPropertyValue v = fields.get(key);
        if (v != null) {
            return v.getValueType();
        } else {
            // A missing key reports UNDEFINED rather than null.
            return ValueType.UNDEFINED;
        }
    }

    /**
     * If you want to have the value of a field in it's String representation.
     *
     * @param key
     * @return the String representation of val
     */
    public String getFieldAsString(String key) {
        GenericPropertyValue v = fields.get(key);
        if (v == null) {
            return "";
        }
        return v.getValueAsString();
    }

    /**
     * If you have a String value on hand and which to store it in a
     * GenericPropertyValue this method will convert it and store it in the
     * right class.
     *
     * @param key
     * @param value the String representation of val!
     */
    public void setFieldFromString(String key, String value) {
        GenericPropertyValue v = fields.get(key);
        if (v != null) {
            // Only updates an existing field, parsing the string into that value's type. An
            // unknown key is ignored and no field is created.
            v.setValueFromString(value);
        }
    }

    /**
     * Retrieves all keys used as fields
     *
     * @return a Set containing all keys used as fields.
     */
    public Set<String> getKeys() {
        // The returned set is the map's live, sorted key view. Removing a key from it removes the
        // field.
        return fields.keySet();
    }

    /**
     * Checks if a key for a field was used.
     *
     * @param field
     * @return boolean true if the field exists
     */
    public boolean containsField(String field) {
        // True even when the stored value is null.
        return fields.containsKey(field);
    }
}

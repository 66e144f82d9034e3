package de.lorsazo.sd.common.japc;

import cern.japc.Array2D;
import cern.japc.ValueType;

import java.lang.reflect.Array;

/**
 * Wraps one raw property field value with its ValueType and optional min/max limits. The scalar
 * getters never throw: a null or mismatched value yields false, 0 or "" instead.
 */
public class GenericPropertyValue {

	private Object value;
	private ValueType type;
	/**
	 * NaN means no limit was supplied, and getMin/getMax then return the caller's default.
	 */
	private double min = Double.NaN;
	private double max = Double.NaN;

	public GenericPropertyValue(Object value) {
		this.value = value;
		// The type is inferred from the runtime class, so null or an unrecognised class gives
		// UNDEFINED.
		this.type = GenericPropertyValue.getValueType(value);
	}

	public GenericPropertyValue(Object value, ValueType type) {
		this.value = value;
		this.type = type;
	}

	public GenericPropertyValue(Object value, ValueType type, double min, double max) {
		this.value = value;
		this.type = type;
		this.min = min;
		this.max = max;
	}

	/**
	 * @return the type
	 */
	public ValueType getValueType() {
		return type;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public Object getValue() {
		return value;
	}

	/***
	 * Returns this value as a boolean.
	 * If a conversion is not possible
	 * a default value is returned.
	 * @return
	 */
	public boolean getBoolean() {
		if (value == null) {
			return false;
		}

		if (value instanceof Boolean) {
			return ((Boolean) value).booleanValue();
		}

		return false;
	}

	/***
	 * Returns this value as booleans.
	 * If a conversion is not possible
	 * a default value is returned.
	 * @return
	 */
	public boolean[] getBooleans() {
		if (value == null)
			return new boolean[0];

		// The scalar path casts directly. The array path below relies on java.lang.reflect.Array,
		// whose typed getters accept only element types they can widen from.
		if (type.isScalar()) {
			boolean[] list = new boolean[1];
			list[0] = ((Boolean) value).booleanValue();
			return list;
		}

		// Array.getBoolean accepts only boolean[] elements; any other array type throws
		// IllegalArgumentException.
		boolean[] list = new boolean[Array.getLength(value)];
		for (int i = 0; i < list.length; i++) {
			list[i] = Array.getBoolean(value, i);
		}

		return list;
	}

	/***
	 * Returns this value as a number.
	 * If a conversion is not possible
	 * a default value is returned.
	 * @return
	 */
	public Number getNumber() {
		if (value == null) {
			return 0;
		}

		if (value instanceof Number) {
			return (Number) value;
		}

		return 0;
	}

	/***
	 * Returns this value as numbers.
	 * If a conversion is not possible
	 * a default value is returned.
	 * @return
	 */
	public Number[] getNumbers() {
		if (value == null)
			return new Number[0];

		if (type.isScalar()) {
			Number[] list = new Number[1];
			list[0] = (Number) value;
			return list;
		}

		// Array.get boxes each primitive element, e.g. int[]{1, 2} yields Integer 1 and Integer 2.
		Number[] list = new Number[Array.getLength(value)];
		for (int i = 0; i < list.length; i++) {
			list[i] = (Number) Array.get(value, i);
		}

		return list;
	}

	/***
	 * Returns this value as a short.
	 * If a conversion is not possible
	 * a default value is returned.
	 * @return
	 */
	public short getShort() {
		if (value == null) {
			return 0;
		}

		if (value instanceof Number) {
			return ((Number) value).shortValue();
		}

		return 0;
	}

	/***
	 * Returns this value as shorts.
	 * If a conversion is not possible
	 * a default value is returned.
	 * @return
	 */
	public short[] getShorts() {
		if (value == null)
			return new short[0];

		if (type.isScalar()) {
			short[] list = new short[1];
			list[0] = ((Number) value).shortValue();
			return list;
		}

		// Each element is converted like the scalar, e.g. an int[] element is narrowed to short.
		short[] list = new short[Array.getLength(value)];
		for (int i = 0; i < list.length; i++) {
			list[i] = ((Number) Array.get(value, i)).shortValue();
		}

		return list;
	}

	/***
	 * Returns this value as an int.
	 * If a conversion is not possible
	 * a default value is returned.
	 * @return
	 */
	public int getInt() {
		if (value == null) {
			return 0;
		}

		if (value instanceof Number) {
			return ((Number) value).intValue();
		}

		return 0;
	}

	/***
	 * Returns this value as ints.
	 * If a conversion is not possible
	 * a default value is returned.
	 * @return
	 */
	public int[] getInts() {
		if (value == null)
			return new int[0];

		if (type.isScalar()) {
			int[] list = new int[1];
			list[0] = ((Number) value).intValue();
			return list;
		}

		// Each element is converted like the scalar, e.g. a double[] element is truncated to int.
		int[] list = new int[Array.getLength(value)];
		for (int i = 0; i < list.length; i++) {
			list[i] = ((Number) Array.get(value, i)).intValue();
		}

		return list;
	}

	/***
	 * Returns this value as a long.
	 * If a conversion is not possible
	 * a default value is returned.
	 * @return
	 */
	public long getLong() {
		if (value == null) {
			return 0;
		}

		if (value instanceof Number) {
			return ((Number) value).longValue();
		}

		return 0;
	}

	/***
	 * Returns this value as longs.
	 * If a conversion is not possible
	 * a default value is returned.
	 * @return
	 */
	public long[] getLongs() {
		if (value == null)
			return new long[0];

		if (type.isScalar()) {
			long[] list = new long[1];
			list[0] = ((Number) value).longValue();
			return list;
		}

		// Each element is converted like the scalar, so float[] and double[] are truncated.
		long[] list = new long[Array.getLength(value)];
		for (int i = 0; i < list.length; i++) {
			list[i] = ((Number) Array.get(value, i)).longValue();
		}

		return list;
	}

	/***
	 * Returns this value as a float.
	 * If a conversion is not possible
	 * a default value is returned.
	 * @return
	 */
	public float getFloat() {
		if (value == null) {
			return 0;
		}

		if (value instanceof Number) {
			return ((Number) value).floatValue();
		}

		return 0;
	}

	/***
	 * Returns this value as floats.
	 * If a conversion is not possible
	 * a default value is returned.
	 * @return
	 */
	public float[] getFloats() {
		if (value == null)
			return new float[0];

		if (type.isScalar()) {
			float[] list = new float[1];
			list[0] = ((Number) value).floatValue();
			return list;
		}

		// Each element is converted like the scalar, so a double[] is rounded to float.
		float[] list = new float[Array.getLength(value)];
		for (int i = 0; i < list.length; i++) {
			list[i] = ((Number) Array.get(value, i)).floatValue();
		}

		return list;
	}

	/***
	 * Returns this value as a double.
	 * If a conversion is not possible
	 * a default value is returned.
	 * @return
	 */
	public double getDouble() {
		if (value == null) {
			return 0;
		}

		if (value instanceof Number) {
			return ((Number) value).doubleValue();
		}

		return 0;
	}

	/***
	 * Returns this value as doubles.
	 * If a conversion is not possible
	 * a default value is returned.
	 * @return
	 */
	public double[] getDoubles() {
		if (value == null)
			return new double[0];

		if (type.isScalar()) {
			double[] list = new double[1];
			list[0] = ((Number) value).doubleValue();
			return list;
		}

		// Array.getDouble accepts every primitive numeric element type.
		double[] list = new double[Array.getLength(value)];
		for (int i = 0; i < list.length; i++) {
			list[i] = Array.getDouble(value, i);
		}

		return list;
	}

	/***
	 * Returns this value as a String.
	 * If a conversion is not possible
	 * a default value is returned.
	 * @return
	 */
	public String getString() {
		if (value == null)
			return "";

		if (value instanceof String)
			return (String) value;

		return "";
	}

	/***
	 * Returns this value as a String
	 * array. If a conversion is not possible
	 * a default value is returned.
	 * @return
	 */
	public String[] getStrings() {
		if (value == null)
			return new String[0];

		// This tests isArray rather than isScalar, so a 2D or UNDEFINED value becomes a
		// one-element array of its toString().
		if (!type.isArray()) {
			String[] list = new String[1];
			list[0] = value.toString();
			return list;
		}

		String[] list = new String[Array.getLength(value)];
		for (int i = 0; i < list.length; i++) {
			list[i] = Array.get(value, i).toString();
		}

		return list;
	}

	/***
	 * Returns the value as a String.
	 * @return
	 */
	public String getValueAsString() {
		if (value == null)
			return "";

		// 1D arrays are written as "{ a, b }", with non-numeric elements quoted. For example,
		// int[]{1, 2} gives "{ 1, 2 }" and String[]{"x"} gives "{ "x" }". setValueFromString
		// parses this same form back.
		if (type.isArray() && !type.isArray2d()) {
			StringBuilder sb = new StringBuilder();
			sb.append("{ ");

			for (int i = 0; i < Array.getLength(value); i++) {
				if (i > 0)
					sb.append(", ");
				if (type.isNumeric()) {
					sb.append(Array.get(value, i).toString());

				} else {
					sb.append("\"");
					sb.append(Array.get(value, i).toString());
					sb.append("\"");
				}
			}

			sb.append(" }");
			return sb.toString();
		}

		return value.toString();
	}

	/***
	 * Conversion from String to a value type
	 * is only possible in the scalar and one
	 * dimensional array case.
	 * @param value
	 */
	public void setValueFromString(String value) {
		// First, handle scalar values
		if (type.isScalar()) {
			// Boolean.parseBoolean never throws; anything other than "true" (ignoring case) gives
			// false. The numeric parsers throw NumberFormatException and leave the old value in
			// place.
			if (type.equals(ValueType.BOOLEAN)) {
				this.value = Boolean.parseBoolean(value);
			} else if (type.equals(ValueType.SHORT)) {
				this.value = Short.parseShort(value);
			} else if (type.equals(ValueType.INT)) {
				this.value = Integer.parseInt(value);
			} else if (type.equals(ValueType.LONG)) {
				this.value = Long.parseLong(value);
			} else if (type.equals(ValueType.FLOAT)) {
				this.value = Float.parseFloat(value);
			} else if (type.equals(ValueType.DOUBLE)) {
				this.value = Double.parseDouble(value);
			}
			return;
		}

		// Next, handle strings
		if (type.equals(ValueType.STRING)) {
			this.value = value;
			return;
		}

		// Then, ... we are left with arrays to handle
		if (!type.isArray()) {
			return;
		}

		// Remove the { }
		int i = value.indexOf('{');
		value = value.substring(i + 1);
		i = value.indexOf('}');
		if (i >= 0) {
			value = value.substring(0, i);
		}

		// Now, split at , and process each entry; "{  }" holds no entry
		String[] tokens = value.isBlank() ? new String[0] : value.split(",");
		for (int j = 0; j < tokens.length; j++) {
			tokens[j] = tokens[j].trim();
		}

		// 2D array types reach this point, match no branch, and leave the value unchanged.
		if (type.equals(ValueType.BOOLEAN_ARRAY)) {
			boolean[] values = new boolean[tokens.length];
			for (int j = 0; j < tokens.length; j++) {
				values[j] = Boolean.parseBoolean(tokens[j]);
			}
			this.value = values;
		} else if (type.equals(ValueType.SHORT_ARRAY)) {
			short[] values = new short[tokens.length];
			for (int j = 0; j < tokens.length; j++) {
				values[j] = Short.parseShort(tokens[j]);
			}
			this.value = values;
		} else if (type.equals(ValueType.INT_ARRAY)) {
			int[] values = new int[tokens.length];
			for (int j = 0; j < tokens.length; j++) {
				values[j] = Integer.parseInt(tokens[j]);
			}
			this.value = values;
		} else if (type.equals(ValueType.LONG_ARRAY)) {
			long[] values = new long[tokens.length];
			for (int j = 0; j < tokens.length; j++) {
				values[j] = Long.parseLong(tokens[j]);
			}
			this.value = values;
		} else if (type.equals(ValueType.FLOAT_ARRAY)) {
			float[] values = new float[tokens.length];
			for (int j = 0; j < tokens.length; j++) {
				values[j] = Float.parseFloat(tokens[j]);
			}
			this.value = values;
		} else if (type.equals(ValueType.DOUBLE_ARRAY)) {
			double[] values = new double[tokens.length];
			for (int j = 0; j < tokens.length; j++) {
				values[j] = Double.parseDouble(tokens[j]);
			}
			this.value = values;
		} else if (type.equals(ValueType.STRING_ARRAY)) {
			for (int j = 0; j < tokens.length; j++) {
				// Quotes become spaces and are then trimmed, which strips the quoting added by
				// getValueAsString. A comma inside an element has already split it into two
				// tokens.
				tokens[j] = tokens[j].replace('"', ' ');
				tokens[j] = tokens[j].trim();
			}
			this.value = tokens;
		}
	}

	public double getMax(double defValue) {
		if (Double.isNaN(max)) {
			return defValue;
		}

		return max;
	}

	public double getMin(double defValue) {
		if (Double.isNaN(min)) {
			return defValue;
		}

		return min;
	}

	/**
	 * Maps a Java runtime class to a ValueType; null and unknown classes give UNDEFINED.
	 */
	public static ValueType getValueType(Object v) {
		if (v == null) {
			return ValueType.UNDEFINED;
		}

		if (v instanceof Boolean)
			return ValueType.BOOLEAN;

		if (v instanceof Short)
			return ValueType.SHORT;

		if (v instanceof Integer)
			return ValueType.INT;

		if (v instanceof Long)
			return ValueType.LONG;

		if (v instanceof Float)
			return ValueType.FLOAT;

		if (v instanceof Double)
			return ValueType.DOUBLE;

		if (v instanceof String)
			return ValueType.STRING;

		// Array Handling
		final String className = v.getClass().getName();
		if (className.charAt(0) == '[') {
			// might be an array.
			if (className.charAt(1) == 'S') {
				return ValueType.SHORT_ARRAY;
			} else if (className.charAt(1) == 'I') {
				return ValueType.INT_ARRAY;
			} else if (className.charAt(1) == 'J') {
				return ValueType.LONG_ARRAY;
			} else if (className.charAt(1) == 'F') {
				return ValueType.FLOAT_ARRAY;
			} else if (className.charAt(1) == 'D') {
				return ValueType.DOUBLE_ARRAY;
			} else if (className.charAt(1) == 'Z') {
				return ValueType.BOOLEAN_ARRAY;
			} else if (className.charAt(1) == 'L') {
				int i = className.indexOf(';');
				if (className.substring(0, i).contains("java.lang.String")) {
					return ValueType.STRING_ARRAY;
				}
			}
		}

		// Array2D values are classified by their component type; any other component type gives
		// UNDEFINED.
		if (v instanceof Array2D) {
			System.out.println(className);
			ValueType t = ((Array2D) v).getInternalComponentType();
			if (t.equals(ValueType.BOOLEAN)) {
				return ValueType.BOOLEAN_ARRAY_2D;
			} else if (t.equals(ValueType.SHORT)) {
				return ValueType.SHORT_ARRAY_2D;
			} else if (t.equals(ValueType.INT)) {
				return ValueType.INT_ARRAY_2D;
			} else if (t.equals(ValueType.LONG)) {
				return ValueType.LONG_ARRAY_2D;
			} else if (t.equals(ValueType.FLOAT)) {
				return ValueType.FLOAT_ARRAY_2D;
			} else if (t.equals(ValueType.DOUBLE)) {
				return ValueType.DOUBLE_ARRAY_2D;
			}
		}

		return ValueType.UNDEFINED;
	}

}

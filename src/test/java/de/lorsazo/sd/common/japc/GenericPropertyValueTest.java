/*
 * Tests how GenericPropertyValue maps Java values to JAPC ValueTypes, how a value survives a round
 * trip through its string form, and what its typed getters return when the stored type doesn't
 * match. VALUES and TYPES are parallel arrays that the first two tests walk together.
 */
package de.lorsazo.sd.common.japc;

import static org.junit.jupiter.api.Assertions.*;

import cern.japc.Array2D;
import cern.japc.ValueType;

import org.junit.jupiter.api.Test;

/** Type mapping, string form and typed reads of a field value. */
class GenericPropertyValueTest {

    /**
     * Entry i must map to TYPES[i]; both arrays hold 14 entries, seven scalars followed by seven
     * arrays.
     */
    private static final Object[] VALUES = {true, (short) 3, 4, 5L, 1.5f, 2.5, "a b",
        new boolean[] {true, false}, new short[] {1, 2}, new int[] {3, 4}, new long[] {5},
        new float[] {1.5f}, new double[] {2.5, 3}, new String[] {"a", "b c"}};

    private static final ValueType[] TYPES = {ValueType.BOOLEAN, ValueType.SHORT, ValueType.INT,
        ValueType.LONG, ValueType.FLOAT, ValueType.DOUBLE, ValueType.STRING,
        ValueType.BOOLEAN_ARRAY, ValueType.SHORT_ARRAY, ValueType.INT_ARRAY, ValueType.LONG_ARRAY,
        ValueType.FLOAT_ARRAY, ValueType.DOUBLE_ARRAY, ValueType.STRING_ARRAY};

    @Test
    void javaClassesMapToValueTypes() {
        for (int i = 0; i < VALUES.length; i++) {
            // Scalars are autoboxed, so 4 arrives as an Integer and must map to INT.
            assertEquals(TYPES[i], GenericPropertyValue.getValueType(VALUES[i]));
        }
        assertEquals(ValueType.UNDEFINED, GenericPropertyValue.getValueType(null));
        // A plain Object array maps to nothing, even when it holds only Strings.
        assertEquals(ValueType.UNDEFINED, GenericPropertyValue.getValueType(new Object[] {"x"}));
        // Array2D is written as a lambda, so its single abstract method gives the element type; a
        // FLOAT element type makes it FLOAT_ARRAY_2D.
        Array2D matrix = () -> ValueType.FLOAT;
        assertEquals(ValueType.FLOAT_ARRAY_2D, GenericPropertyValue.getValueType(matrix));
    }

    @Test
    void stringFormReadsBackToTheSameTypeAndValue() {
        for (Object v : VALUES) {
            GenericPropertyValue original = new GenericPropertyValue(v);
            String text = original.getValueAsString();
            // The value starts as null with only the type set, so setValueFromString has to parse
            // according to the declared type.
            GenericPropertyValue back = new GenericPropertyValue(null, original.getValueType());
            back.setValueFromString(text);
            assertEquals(original.getValueType(), GenericPropertyValue.getValueType(back.getValue()), text);
            // The string form must be stable: parsing it and printing it again gives the same
            // text.
            assertEquals(text, back.getValueAsString());
        }
        // Empty arrays must come back with length 0, not as null and not as one empty element.
        for (Object empty : new Object[] {new int[0], new String[0]}) {
            GenericPropertyValue back = new GenericPropertyValue(null, GenericPropertyValue.getValueType(empty));
            back.setValueFromString(new GenericPropertyValue(empty).getValueAsString());
            assertEquals(0, java.lang.reflect.Array.getLength(back.getValue()));
        }
        assertEquals("{ 3, 4 }", new GenericPropertyValue(new int[] {3, 4}).getValueAsString());
        // Strings are quoted in the array form, so "b c" stays one element despite its space.
        assertEquals("{ \"a\", \"b c\" }",
                new GenericPropertyValue(new String[] {"a", "b c"}).getValueAsString());
    }

    @Test
    void typedReadsConvertOrGiveDefaults() {
        GenericPropertyValue scalar = new GenericPropertyValue(4);
        // A scalar reads as a one-element array, and getStrings gives its text.
        assertArrayEquals(new int[] {4}, scalar.getInts());
        assertArrayEquals(new String[] {"4"}, scalar.getStrings());
        // The typed scalar reads don't convert an int; they return "" and false.
        assertEquals("", scalar.getString());
        assertFalse(scalar.getBoolean());
        GenericPropertyValue array = new GenericPropertyValue(new int[] {1, 2});
        // An int array reads back widened to doubles.
        assertArrayEquals(new double[] {1, 2}, array.getDoubles());
        assertArrayEquals(new Number[] {1, 2}, array.getNumbers());
        GenericProperty property = new GenericProperty("P", "D");
        // The explicit DOUBLE type wins over the int value 1.
        property.setField("k", 1, ValueType.DOUBLE);
        assertEquals(ValueType.DOUBLE, property.getField("k").getValueType());
        GenericPropertyValue text = new GenericPropertyValue("x");
        // Numeric reads of a string give 0 rather than failing.
        assertEquals(0, text.getNumber());
        assertEquals(0.0, text.getDouble());
        // A null value reads as an empty array.
        assertEquals(0, new GenericPropertyValue(null).getInts().length);
        // With no limits set, getMax returns its argument; with the limits 0 and 3 passed to the
        // constructor, the maximum 3 beats the default 7.
        assertEquals(7, new GenericPropertyValue(1.0, ValueType.DOUBLE).getMax(7));
        assertEquals(3, new GenericPropertyValue(1.0, ValueType.DOUBLE, 0, 3).getMax(7));
    }
}

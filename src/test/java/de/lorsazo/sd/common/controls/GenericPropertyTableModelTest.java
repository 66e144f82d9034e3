/*
 * Checks that the table model shows a property's fields as name and value rows. Edited value text
 * is written back into the same property object, and a status property gets no editable cells.
 */
package de.lorsazo.sd.common.controls;

import static org.junit.jupiter.api.Assertions.*;

import de.lorsazo.sd.common.japc.GenericProperty;
import de.lorsazo.sd.common.japc.GenericPropertyValue;
import de.lorsazo.sd.common.japc.StatusProperty;

import org.junit.jupiter.api.Test;

/** GenericPropertyTableModel. */
class GenericPropertyTableModelTest {

    @Test
    void showsFieldsAndWritesEditsBack() {
        GenericProperty property = new GenericProperty("Setting", "GPT_Dev");
        property.setField("roi", new GenericPropertyValue(new int[] {1, 2}));
        property.setField("gain", new GenericPropertyValue(2.5));
        property.setField("name", new GenericPropertyValue("cam"));
        GenericPropertyTableModel model = new GenericPropertyTableModel();
        model.setData(property);
        // Rows come sorted by field name (gain, name, roi), not in insertion order.
        assertEquals(3, model.getRowCount());
        assertEquals("gain", model.getValueAt(0, 0));
        assertEquals("2.5", model.getValueAt(0, 1));
        assertEquals("{ 1, 2 }", model.getValueAt(2, 1));
        assertTrue(model.isCellEditable(0, 1));
        assertFalse(model.isCellEditable(0, 0));

        // The text 4 becomes the double 4.0, and brace-and-comma text becomes an int array.
        model.setValueAt("4", 0, 1);
        model.setValueAt("{ 3, 4, 5 }", 2, 1);
        // An edit in the name column leaves both the field name and its value as they were.
        model.setValueAt("other", 1, 0);
        GenericProperty back = model.get();
        assertSame(property, back);
        assertEquals(4.0, back.getDouble("gain"));
        assertArrayEquals(new int[] {3, 4, 5}, back.getInts("roi"));
        assertEquals("cam", back.getString("name"));

        StatusProperty status = new StatusProperty("GPT_Dev");
        status.setField("temperature", new GenericPropertyValue(40.0));
        // Same field layout as before, but a status property makes even the value column
        // read-only.
        model.setData(status);
        assertFalse(model.isCellEditable(0, 1));
    }
}

/*
 * Presents a GenericProperty as a key/value table whose value column is editable. setData copies
 * the keys and string values into parallel arrays, and edits change only those copies until get
 * writes every value back into the property. setData must run before get or isCellEditable,
 * because both read the stored property.
 */
package de.lorsazo.sd.common.controls;

import de.lorsazo.sd.common.japc.GenericProperty;

import java.util.Set;

import javax.swing.table.AbstractTableModel;

public class GenericPropertyTableModel extends AbstractTableModel {
	private String[] keys;
	private String[] values;
	private GenericProperty property;

	public void setData(GenericProperty fields) {
		this.property = fields;
		Set<String> keySet = fields.getKeys();
		keys = new String[keySet.size()];
		// Row order follows the set's iteration order, and values[i] is filled for keys[i] so the
		// two arrays stay aligned by index.
		keys = keySet.toArray(keys);
		values = new String[keySet.size()];
		for (int i = 0; i < keys.length; i++) {
			values[i] = fields.getFieldAsString(keys[i]);
		}
		fireTableDataChanged();
	}

	public GenericProperty get() {
		for (int i = 0; i < keys.length; i++)
			property.setFieldFromString(keys[i], values[i]);
		return property;
	}

	@Override
	public int getRowCount() {
		if (keys == null)
			return 0;
		else
			return keys.length;
	}

	@Override
	public int getColumnCount() {
		return 2;
	}

	@Override
	public String getColumnName(int column) {
		if (column == 0)
			return "key";
		else
			return "value";
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return (column == 1) && property.isSettable();
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		if (columnIndex == 0) {
			return keys[rowIndex];
		} else {
			return values[rowIndex];
		}
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		if (column == 0) // cant modify keys
			return;
		// The edit is kept only in the array until get() is called.
		values[row] = value.toString();
	}

}

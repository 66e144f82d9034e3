/*
 * Shows the errors of a status property as rows of a four-column table. updateStatus refills the
 * shared error list and notifies the inner table model, which reads its rows straight from that
 * list. relabel refreshes the column headers, which are looked up from Language each time the
 * table asks for them.
 */
package de.lorsazo.sd.common.controls;

import de.lorsazo.sd.common.japc.StatusProperty;
import de.lorsazo.sd.common.japc.StatusProperty.GSIError;
import de.lorsazo.sd.common.language.Language;

import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * Table panel that displays error messages in a structured form.
 * 
 */
@Updatable
public class ErrorMessagePanel extends SDPanel {
	private ErrorTableModel tableModel = new ErrorTableModel();
	private ArrayList<GSIError> errors = new ArrayList<GSIError>();

	public ErrorMessagePanel() {
		initComponents();
	}

	public void updateStatus(StatusProperty status) {
		// Clearing and refilling keeps the same list instance that the inner model reads, and the
		// data-changed event makes the JTable query the row count and cell values again.
		errors.clear();
		errors.addAll(status.getErrors());
		tableModel.fireTableDataChanged();
	}

	@Override
	public void relabel(Language language) {
		super.relabel(language);
		// A structure change makes the table call getColumnName again, so the headers come out in
		// the new language.
		tableModel.fireTableStructureChanged();
	}

	private void initComponents() {
		this.setLayout(new BorderLayout());
		JTable table = new JTable(tableModel);
		JScrollPane panel = new JScrollPane(table);
		this.add(panel, BorderLayout.CENTER);
	}

	private class ErrorTableModel extends AbstractTableModel {

		@Override
		public int getRowCount() {
			return errors.size();
		}

		@Override
		public int getColumnCount() {
			return 4;
		}

		@Override
		public String getColumnName(int column) {
			switch (column) {
			case 0:
				return Language.getInstance().getString("Table.ErrorTimestamp");
			case 1:
				return Language.getInstance().getString("Table.ErrorCycleName");
			case 2:
				return Language.getInstance().getString("Table.ErrorCode");
			case 3:
				return Language.getInstance().getString("Table.ErrorMessage");
			default:
				return "";
			}
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			GSIError e = errors.get(rowIndex);
			switch (columnIndex) {
			case 0:
				return e.getTimeStamp();
			case 1:
				return e.getCycleName();
			case 2:
				return e.getErrorCode();
			case 3:
				return e.getErrorMessage();
			}
			// Any column index outside 0 to 3 gives an empty cell.
			return null;
		}
	}
}

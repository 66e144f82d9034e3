package de.lorsazo.sd.common.controls.date;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

/**
 * DayComboBoxModel provides a day selection.
 * <code>DayComboBoxModel</code> provides a list with 31 numbers beginning with 1.
 */
public class DayComboBoxModel extends AbstractListModel<Object> implements ComboBoxModel<Object> {

	/**
	 * The selected entry, day 1 at the start. Subclasses set their own initial selection.
	 */
	protected Object selectedItem;

	public DayComboBoxModel() {
		super();

		selectedItem = Integer.valueOf(1);
	}

	/**
	 * Method returns the size of the combo box entries.
	 * @return size of the combo box entries
	 */
	@Override
	public int getSize() {
		// Days 1 through 31.
		return 31;
	}

	/**
	 * Index 0 gives day 1 and index 30 gives day 31.
	 */
	@Override
	public Object getElementAt(int index) {
		return Integer.valueOf(index + 1);
	}

	/**
	 * Method sets the selected entry and notifies the list listeners.
	 * @param anItem the entry to select
	 */
	@Override
	public void setSelectedItem(Object anItem) {
		selectedItem = anItem;
		// An index range of -1 tells the combo box that the selection changed.
		fireContentsChanged(this, -1, -1);
	}

	/**
	 * Method returns the selected entry.
	 * @return the selected entry
	 */
	@Override
	public Object getSelectedItem() {
		return selectedItem;
	}
}

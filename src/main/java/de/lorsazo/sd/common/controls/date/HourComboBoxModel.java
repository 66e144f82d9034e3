package de.lorsazo.sd.common.controls.date;

/**
 * HourComboBoxModel provides a hour selection starting with selection being when index 0.
 * 
 * <code>HourComboBoxModel</code> provides a list with 24 numbers starting with zero figure.
 */
public class HourComboBoxModel extends DayComboBoxModel {
	
	/**
	 * Starts with hour 0 selected, replacing the selection set by the parent constructor.
	 */
	public HourComboBoxModel() {
		super();

		// update
		selectedItem = new Integer(0);
	}

	/**
	 * Method returns the size of the combo box entries.
	 * @return size of the combo box entries
	 */
	@Override
	public int getSize() {
		// Hours 0 through 23.
		return 24;
	}

	/**
	 * Method returns the entry for a specific index of the combo box.
	 * @param index an integer for the index of a desired entry
	 * @return the entry for this integer inside the combo box
	 */
	@Override
	public Object getElementAt(int index) {
		// The index is the hour itself: index 0 gives 0, index 23 gives 23.
		return new Integer(index);
	}

}

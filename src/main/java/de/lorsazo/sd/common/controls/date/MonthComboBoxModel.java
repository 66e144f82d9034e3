package de.lorsazo.sd.common.controls.date;

/**
 * MonthComboBoxModel provides a month selection.
 * <code>MonthComboBoxModel</code> provides a list with 12 numbers beginning with 1.
 */
public class MonthComboBoxModel extends DayComboBoxModel {

	public MonthComboBoxModel() {
		super();
	}
	/** 
	 * Method returns the size of the combo box entries.
	 * @return size of the combo box entries
	 */
	@Override
	public int getSize() {
		// Twelve entries; getElementAt shifts them to the range 1 through 12.
		return 12;
	}

	/**
	 * Index 0 gives month 1 and index 11 gives month 12.
	 */
	@Override
	public Object getElementAt(int index) {
		// index should not start with zero. In fact it doesn't matter, but handling is convenient when 1-12 is used
		return new Integer(index + 1);
	}

}

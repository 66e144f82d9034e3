package de.lorsazo.sd.common.controls.date;

/**
 * YearComboBoxModel provides a year selection.
 * <code>YearComboBoxModel</code> provides a list with a 100 year period beginning with 2011.
 */
public class YearComboBoxModel extends DayComboBoxModel  {
	
	/**
	 * The initial selection equals the first entry, so the default is the start of the range.
	 */
	public YearComboBoxModel() {
		super();
		
		// update
		selectedItem = new Integer (2011);
	}

	/** 
	 * Method returns the size of the combo box entries.
	 * @return size of the combo box entries
	 */
	@Override
	public int getSize() {
		// 100 entries cover the years 2011 through 2110.
		return 100;
	}
	/**
	 * Method returns the entry for a specific index of the combo box.
	 * @param index an integer for the index of a desired entry
	 * @return the entry for this integer inside the combo box
	 */
	@Override
	public Object getElementAt(int index) {
		// Index 0 gives 2011 and index 99 gives 2110.
		return new Integer(2011 + index);
	}
}

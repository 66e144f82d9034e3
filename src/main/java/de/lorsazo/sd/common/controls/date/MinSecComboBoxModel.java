package de.lorsazo.sd.common.controls.date;

/**
 * MinSecComboBoxModel provides a minute and second selection.
 * <code>MinSecComboBoxModel</code> provides a list with 60 numbers beginning with zero figure.
 */
public class MinSecComboBoxModel extends HourComboBoxModel {

	/**
	 * Inherits the initial selection of 0 from HourComboBoxModel.
	 */
	public MinSecComboBoxModel() {
		super();
	}

	/**
	 * Method returns the size of the combo box entries.
	 * @return size of the combo box entries
	 */
	@Override
	public int getSize() {
		// Values 0 through 59, used for both minutes and seconds.
		return 60;
	}
	/**
	 * Method returns the entry for a specific index of the combo box.
	 * @param index an integer for the index of a desired entry
	 * @return the entry for this integer inside the combo box
	 */
	@Override
	public Object getElementAt(int index) {
		return new Integer(index);
	}

}

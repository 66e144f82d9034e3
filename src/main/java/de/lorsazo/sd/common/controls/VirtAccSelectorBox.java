package de.lorsazo.sd.common.controls;

import de.lorsazo.sd.common.oper.OPERDB;
import de.lorsazo.sd.common.oper.OPERDBData;
import de.lorsazo.sd.common.oper.OPERDBEvent;
import de.lorsazo.sd.common.oper.OPERDBListener;
import de.lorsazo.sd.common.oper.VirtAccInfo;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * VirtAccSelectorBox is a generic component for setting, selecting, and updating the accelerator.
 * It builds upon {@link JComboBox} providing an accelerator selection list and a "All" entry.
 *
 * VirtAccSelectorBox registers a {@link OPERDBListener} to OPERDB to get the {@link OPERDBEvent}s to update
 * the {@link VirtAccSelectorBox} box by calling {@link #handleOPERDBEvent} via the {@link OPERDBListener} interface and adds itself as {@link ActionListener} to the box.
 * The cycle names are set via {@link #setCycleNameList(String[])}.
 */
public class VirtAccSelectorBox extends JPanel implements ActionListener, OPERDBListener {
	/**
	 * Special name for all accelerators
	 */
	public static final String CYCLENAME_ALL = "All";

	/**
	 * Internal selector box
	 */
	private JComboBox selectorBox = null;

	/**
	 * Virtual Accelerator list
	 */
	private String[] cycleNameList = null;

	/**
	 * Selection saved while updating is in progress
	 */
	private short selection = -1;
	
	/**
	 * Selected Cycle name, if applicable
	 */
	private String selectedCycleName = CYCLENAME_ALL;

	/**
	 * Should the 'All' accelerator be added to the list
	 */
	private boolean allowAll = true;

	/**
	 * Is updating of the list currently in progress
	 */
	private boolean updating = false;

	/**
	 * Default format of the cycle name for the virtual accelerator.
	 */
	private static final String CYCLENAME_FORMAT = "SIS.USER.VACC_%02d";

	/**
	 * Constructs a VirtAccSelectorBox with "All" as default entry.
	 */
	public VirtAccSelectorBox() {
		// The no-argument form keeps an 'All' entry at index 0.
		this(true);
	}

	public VirtAccSelectorBox(final boolean allowAll) {
		super();
		// Must be assigned before getDefaultCycleNames runs, because that method reads it to
		// decide whether 'All' comes first.
		this.allowAll = allowAll;

		// set selectorBox with default values
		selectorBox = new JComboBox(getDefaultCycleNames());
		selectorBox.setEditable(false);
		// Selection changes reach actionPerformed, which forwards them to the change listeners
		// unless a rebuild is in progress.
		selectorBox.addActionListener(this);

		// Boolean.parseBoolean is true only for "true", ignoring case, so a missing or other value
		// takes the OPERDB listener path.
		final boolean allVacc = Boolean.parseBoolean(System.getProperty("allcycles", "false"));
		if (allVacc) {
			setCycleNameList(OPERDBData.getAllCycleNameList(VirtAccInfo.SIS));
		}
		else {
			// register to OPERDB
			OPERDB.getInstance().addListener(this);
			// get and update the list of currently available accelerators.
			OPERDBData data = OPERDB.getInstance().getData();
			String[] list = data.getCycleNameList(VirtAccInfo.SIS);
			// A null or empty list is ignored, so the sixteen default names stay in the box.
			setCycleNameList(list);
		}

		// Layout
		this.setLayout(new GridBagLayout());
		// Weight 1.0 with horizontal fill stretches the box to the panel width while keeping its
		// preferred height.
		this.add(selectorBox, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
		        new Insets(0, 0, 0, 0), 0, 0));

	}

	// ---------------------------------------------------------------------------------------
	/**
	 * Replaces the current list of virtual accelerators with the given list.
	 * <p>
	 * The current selection is preserved as good as possible.
	 *
	 * @param vacc new list of virtual accelerators
	 * @deprecated use setCycleNameList instead
	 */
	@Deprecated
	public void setVirtAccList(short[] vacc) {
		// Check Input
		if (vacc == null) {
			// A null array leaves list, selection and listeners untouched.
			return;
		}

		// Compare old list
		if (cycleNameList != null) {
			// Only lists of equal length and order can match; any difference rebuilds the box.
			if (cycleNameList.length == vacc.length) {
				boolean equal = true;
				for (int i = 0; i < vacc.length; i++) {
					// The ids are formatted before comparing, e.g. 3 becomes "SIS.USER.VACC_03",
					// matched ignoring case.
					if (!String.format(CYCLENAME_FORMAT, vacc[i]).equalsIgnoreCase(cycleNameList[i])) {
						equal = false;
					}
				}
				if (equal) {
					// An unchanged list returns early, so the selection is kept and no change
					// event fires.
					return;
				}

			}
		}

		// Build new string array from the given short array
		cycleNameList = new String[vacc.length];
		for (int i = 0; i < vacc.length; i++) {
			// %02d pads to two digits: 3 gives "_03", 12 gives "_12", and 100 gives "_100".
			cycleNameList[i] = String.format(CYCLENAME_FORMAT, vacc[i]);
		}

		// Suppress change events while the list is rebuilt
		updating = true;
		// Saved before removeAllItems so getSelectedAccelerator can return it while the box is
		// empty or half filled.
		selection = selectedAccelerator();
		selectedCycleName = selectedCycleName();

		// Remove existing list
		selectorBox.removeAllItems();

		// Add all element
		if (allowAll) {
			// 'All' must stay at index 0, since selectAccelerator selects index 0 for 'All'.
			selectorBox.addItem(VirtAccSelectorBox.CYCLENAME_ALL);
		}

		// Add all elements
		for (int i = 0; i < vacc.length; i++) {
			selectorBox.addItem(String.format(CYCLENAME_FORMAT, vacc[i]));
		}

		// Update selection if possible
		short selected = selectAccelerator(selection);

		// Finished
		updating = false;
		// Update
		if (selected != selection) {
			// Listeners are told only when the old selection could not be restored.
			actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, selectorBox.getActionCommand()));
		}
	}
	
	/**
	 * Replaces the current list of cycles with the given list
	 * 
	 * The current selection is preserved as good as possible
	 * The cycles are specified by name, i.e. 
	 * their class is not used in the name
	 * 
	 * @param list new list of cycle names
	 */
	public void setCycleNameList(String[] list) {
		// check
		if (list == null || list.length == 0) {
			// Null or empty input keeps the current entries and selection.
			return;
		}
		
		// Compare old list
		if (cycleNameList != null) {
			// Entries are compared by position and ignoring case, so a reordered list counts as
			// changed.
			if (cycleNameList.length == list.length) {
				boolean equal = true;
				for (int i = 0; i < list.length; i++) {
					if (!list[i].equalsIgnoreCase(cycleNameList[i])) {
						equal = false;
					}
				}			
				if (equal) {
					return;
				}
			}
		}
		
		// assign new list
		cycleNameList = Arrays.copyOf(list, list.length);
		
		// Suppress change events while the list is rebuilt
		updating = true;
		// Both the id and the name are saved, since the getters return these while updating is
		// true.
		selection = selectedAccelerator();
		// Null here stands for 'All' or an empty box.
		selectedCycleName = selectedCycleName();

		// Remove existing list
		selectorBox.removeAllItems();

		// Add all element
		if (allowAll) {
			// Inserted first so 'All' occupies index 0.
			selectorBox.addItem(CYCLENAME_ALL);
		}

		// Add all elements
		for (int i = 0; i < list.length; i++) {
			// The action events JComboBox fires while items are added are swallowed by
			// actionPerformed because updating is still true.
			selectorBox.addItem(list[i]);
		}

		// Update selection if possible
		String selected = selectCycleName(selectedCycleName);

		// Finished
		updating = false;
		// Update; a null result means the selection fell back to 'All', a null name stands for 'All'
		if (selected == null || !selected.equalsIgnoreCase(selectedCycleName == null ? CYCLENAME_ALL : selectedCycleName)) {
			// Fired after updating is reset, otherwise actionPerformed would drop it.
			actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, selectorBox.getActionCommand()));
		}
	}

	/**
	 * Adds a change listener to the component.<br>
	 * The method adds a listener to the ChangeListeners in the ListenerList.
	 *
	 * @param l listener to add
	 */
	public void addChangeListener(ChangeListener l) {
		// listenerList is the EventListenerList inherited from JComponent; actionPerformed reads
		// it.
		listenerList.add(ChangeListener.class, l);
	}

	/**
	 * Removes a change listener from the component.<br>
	 * The method removes a listener to the ChangeListeners in the ListenerList.
	 *
	 * @param l listener to remove
	 */
	public void removeChangeListener(ChangeListener l) {
		listenerList.remove(ChangeListener.class, l);
	}

	// ---------------------------------------------------------------------------------------
	/**
	 * Sets the currently selected virtual accelerator if possible.
	 *
	 * @param accelerator accelerator to set as selected
	 */
	public void setSelectedAccelerator(short accelerator) {
		// Prevent updating loop
		if (updating) {
			// Ignores calls made from a listener while a rebuild or selection is in progress.
			return;
		}
		updating = true;

		// Selected the given accelerator
		short selected = selectAccelerator(accelerator);

		// Finished
		updating = false;

		// Update
		if (selected != accelerator) {
			// Fires only when the requested id was not found and another entry was selected
			// instead.
			actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, selectorBox.getActionCommand()));
		}
	}
	
	/**
	 * Sets the currently selected cycle if possible
	 * 
	 * @param cycleName name of the cycle to set as selected
	 */
	public void setSelectedCycleName(String cycleName) {
		// Prevent updating loop
		if (updating) {
			// Ignores calls made from a listener while a rebuild or selection is in progress.
			return;
		}
		updating = true;
		
		// Selected the given cycle
		String selected = selectCycleName(cycleName);
		
		// Finished
		updating = false;
		
		// Update; a null result means the selection fell back to 'All', a null name stands for 'All'
		if (selected == null || !selected.equalsIgnoreCase(cycleName == null ? CYCLENAME_ALL : cycleName)) {
			// Fires when the requested name was not found and another entry was selected instead.
			actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, selectorBox.getActionCommand()));
		}		
	}

	// ---------------------------------------------------------------------------------------
	// OPERDB event handling
	// ---------------------------------------------------------------------------------------
	/**
	 * Handle OPERDB events.
	 * <p>
	 * If the cycle name list has changed the internal list is updated using
	 * {@link #setCycleNameList(String[])}
	 *
	 * @param event event to handle
	 */
	public void handleOPERDBEvent(OPERDBEvent event) {
		// Get Virtual Accelerator list
		OPERDBData data = event.getData();
		// Same list query as in the constructor; setCycleNameList skips it when nothing changed.
		String[] list = data.getCycleNameList(VirtAccInfo.SIS);
		// update list
		setCycleNameList(list);
	}

	// ---------------------------------------------------------------------------------------
	// Result
	// ---------------------------------------------------------------------------------------
	/**
	 * Return currently selected virtual accelerator.
	 *
	 * @return currently selected accelerator.
	 */
	public short getSelectedAccelerator() {
		if (updating) {
			// During a rebuild the box may be empty, so the value saved before clearing is
			// returned.
			return selection;
		}

		return selectedAccelerator();
	}
	
	public String getSelectedCycleName() {
		if (updating) {
			// During a rebuild the box may be empty, so the name saved before clearing is
			// returned.
			return selectedCycleName;
		}
		
		return selectedCycleName();
	}

	// ---------------------------------------------------------------------------------------
	// Event handling
	// ---------------------------------------------------------------------------------------
	/**
	 * Propagate selection to parent
	 *
	 * @param event event to handle
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		// Prevent propagation
		if (updating) {
			// Events caused by rebuilding the list or by programmatic selection are not forwarded.
			return;
		}

		// Get and send event to all registered listeners
		ChangeEvent e = new ChangeEvent(this);
		Object[] listeners = listenerList.getListenerList();
		// EventListenerList stores class and listener in pairs; walking backwards notifies the
		// most recently added listener first.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == ChangeListener.class) {
				((ChangeListener) listeners[i + 1]).stateChanged(e);
			}
		}
	}

	/**
	 * Determines currently selected virtual accelerator.
	 *
	 * @return Id of the virtual accelerator, -1 for 'All'
	 */
	private short selectedAccelerator() {
		// Check for empty selection box
		if (selectorBox.getItemCount() == 0) {
			// -1 stands for both an empty box and 'All'.
			return -1;
		}

		// Get selected index
		String s = selectorBox.getSelectedItem().toString();
		if (s == null) {
			return -1;
		}

		// Determine if we have 'All' selected
		if (s.equalsIgnoreCase(CYCLENAME_ALL)) {
			return -1;
		}

		// Parse remaining string and use number as id
		final int i = s.lastIndexOf('_');
		// "SIS.USER.VACC_07" leaves "07"; a name without an underscore is parsed whole.
		if (i >= 0) {
			s = s.substring(i + 1);
		}

		// Leading zeros are accepted; a name not ending in a number has no id.
		try {
			return Short.parseShort(s.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}
	
	/**
	 * Returns the currently selected cycle name
	 * 
	 * @return name of the cycle, null for all 
	 */
	private String selectedCycleName() {
		// Check for empty list
		if (selectorBox.getItemCount() == 0) {
			// Null stands for both an empty box and 'All'.
			return null;
		}
		
		// Get selected index
		String s = selectorBox.getSelectedItem().toString();
		if (s == null) {
			return null;
		}
		
		// Determine if we have 'All' selected
		if (s.equalsIgnoreCase(CYCLENAME_ALL)) {
			return null;
		}
		
		return s;		
	}

	// ---------------------------------------------------------------------------------------
	/**
	 * Tries to select the given virtual accelerator.
	 *
	 * @param accelerator accelerator to set as selected
	 */
	private short selectAccelerator(short accelerator) {
		// try select 'All'
		if ((accelerator < 0) && allowAll) {
			// Any negative id means 'All', which sits at index 0 when allowed.
			selectorBox.setSelectedIndex(0);
			return accelerator;
		}

		// try select accelerator
		if (accelerator >= 0) {
			final String cycleName = String.format(CYCLENAME_FORMAT, accelerator);

			// Search for given id in list
			for (int i = 1; i < selectorBox.getItemCount(); i++) {
				// Entries are trimmed and compared ignoring case against the formatted id.
				final String s = selectorBox.getItemAt(i).toString().trim();

				// set selection
				if (s.equalsIgnoreCase(cycleName)) {
					selectorBox.setSelectedIndex(i);
					return accelerator;
				}
			}
		}

		// Select something that exists
		selectorBox.setSelectedIndex(0);
		// Falls back to index 0 and reports what is now selected, so callers can see the request
		// failed.
		return selectedAccelerator();
	}
	
	/**
	 * Trys to select the give cycle specified by name
	 * 
	 * @param cycleName name of the desired cycle
	 * @return name of the cycle that was set instead
	 */
	private String selectCycleName(String cycleName) {
		// try select 'All'
		if ((cycleName == null || cycleName.equalsIgnoreCase(CYCLENAME_ALL)) && allowAll) {
		    selectorBox.setSelectedIndex(0);
		    if (cycleName == null) {
		    	// Returns "All" rather than null, so callers' equalsIgnoreCase checks have
		    	// something to compare.
		    	return CYCLENAME_ALL;
		    }
		    else {
		    	return cycleName;
		    }
		}

		// try select cycle
		// Search for given id in list
		for (int i = 1; i < selectorBox.getItemCount(); i++) {
			final String s = selectorBox.getItemAt(i).toString().trim();

			// set selection
			if (s.equalsIgnoreCase(cycleName)) {
				selectorBox.setSelectedIndex(i);
				// Returns the requested spelling, which may differ in case from the stored entry.
				return cycleName;
			}
		}

		// Select something that exists
		selectorBox.setSelectedIndex(0);
		// Falls back to index 0; returns null if that entry is 'All'.
		return selectedCycleName();			
	}

	// ---------------------------------------------------------------------------------------
	/**
	 * Method creates the default list of virtual accelerator names in form of an string array.
	 *
	 * @return the default list as string array.
	 */
	private String[] getDefaultCycleNames() {
		// create a temporary array list
		final ArrayList<String> list = new ArrayList<String>();

		// Add cycle name for all if allowed
		if (allowAll) {
			// Added first so 'All' sits at index 0, as selectAccelerator expects.
			list.add(CYCLENAME_ALL);
		}

		// Add virtual accelerators VA0..15
		for (int i = 0; i < 16; i++) {
			// Produces "SIS.USER.VACC_00" to "SIS.USER.VACC_15", giving 16 entries, or 17 with
			// 'All'.
			list.add(String.format(CYCLENAME_FORMAT, i));
		}

		return list.toArray(new String[list.size()]);
	}
}

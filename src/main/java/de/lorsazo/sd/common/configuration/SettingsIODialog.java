/*
 * Shows a modal dialog in which the user picks a settings name from a list or, when saving, types
 * one; the caller shows it and then reads isAccepted and getSettingName. The constructors either
 * take the list and the preselected name directly or ask the SettingsManager registered for the
 * application, then build the layout, size and centre the dialog. Selecting a list entry copies it
 * into the text field, so the text field always holds the name that is returned. OK and Cancel
 * both hide the dialog and differ only in the accept flag.
 */
package de.lorsazo.sd.common.configuration;

import de.lorsazo.sd.common.language.Language;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Dialog for selecting a settings name for the SettingsManager
 */
@SuppressWarnings("serial")
public class SettingsIODialog extends JDialog {
    /**
     * Set true only by OK and false by Cancel; closing the window by its frame hides the dialog
     * without touching it, so it keeps its last value, false on a new dialog.
     */
    private boolean accept;
    private JTextField settingsText;
    private JList settingsList;
    
    /**
     * getInstance creates and registers a manager if none exists for appName yet; the list comes
     * from its listSettings and the preselection from the name it last read or wrote.
     */
    public SettingsIODialog (JFrame parent, String appName, boolean load) {
        super (parent, "Settings I/O...", true);
        String current = SettingsManager.getInstance(appName).getSettingsName();
        String[] list = SettingsManager.getInstance(appName).listSettings();
        
        initComponents(list, current, load);
        pack ();
        setLocationRelativeTo(parent);
    }
    
    /**
     * Uses the caller's list and preselection without consulting any SettingsManager; current may
     * be null.
     */
    public SettingsIODialog (JFrame parent, String[] list, String current, boolean load) {
        super (parent, "Settings I/O...", true);
        
        initComponents(list, current, load);
        pack ();
        setLocationRelativeTo(parent);
    }
    
    public boolean isAccepted() {
        return accept;
    }
    
    /**
     * Holds the initial name, a typed name or the last selected entry; it is empty when current
     * was null and nothing was selected or typed.
     */
    public String getSettingName() {
        return settingsText.getText();
    }
    
    @SuppressWarnings("unchecked")
    private void initComponents(String[] list, String current, boolean load) {
        // The fixed preferred size is what the later pack() uses, so the dialog opens at 450 by
        // 300.
        setPreferredSize (new Dimension (450, 300));
        setSize (getPreferredSize());
        setLayout (new GridBagLayout());
        
        int row = 0;
        
        //----------------- title ---------------
        JLabel label = new JLabel();
        if (load)
            label.setText (Language.getInstance().getString("Label.SettingsIOTitleLoad"));
        else
            label.setText (Language.getInstance().getString("Label.SettingsIOTitleSave"));
        add (label, new GridBagConstraints (0, row, 3, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets (10, 5, 5, 5), 0, 0));
        ++row;
        
        //------------ settings name --------------
        label = new JLabel (Language.getInstance().getString("Label.SettingName"));
        add (label, new GridBagConstraints (0, row, 1, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE,
                new Insets (5, 5, 5, 5), 0, 0));
        
        settingsText  = new JTextField (10);
        // Weight 1.0 gives this column all extra width, so the text field and the list widen with
        // the dialog.
        add (settingsText, new GridBagConstraints (1, row, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets (5, 5, 5, 5), 0, 0));

        // In load mode a name can only come from current or from a list selection, never from
        // typing.
        if (load) settingsText.setEditable (false);
        if (current != null) settingsText.setText (current);

        ++row;
        
        //----------------- listbox ---------------
        label = new JLabel (Language.getInstance().getString("Label.SettingList"));
        add (label, new GridBagConstraints (0, row, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets (5, 5, 5, 5), 0, 0));
        
        settingsList = new JList (list);
        if (current != null) {
            // Runs before the selection listener is added, so preselecting does not copy into the
            // text field; if current is not in the list nothing is selected and the text field
            // still shows current.
            settingsList.setSelectedValue (current, true);
        }    
        settingsList.setSelectionMode (ListSelectionModel.SINGLE_SELECTION);
        settingsList.addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    // Copies every new selection into the text field, so getSettingName follows
                    // the list.
                    // A cleared selection leaves the text field as it is.
                    if (settingsList.getSelectedValue() != null) {
                        settingsText.setText(settingsList.getSelectedValue().toString());
                    }
                }
            });
        
        JScrollPane scrollPane = new JScrollPane (settingsList);
        // The only component with vertical weight, so the list takes all extra height.
        add (scrollPane, new GridBagConstraints (1, row, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets (5, 5, 5, 5), 0, 0));
        ++row;
        
        add (new JSeparator(), new GridBagConstraints (0, row, 3, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets (10, 5, 10, 0), 0, 0));
        ++row;
        
        //--------------- ok, cancel etc. -------------
        JPanel buttonPanel = new JPanel();
        // With one row fixed, GridLayout derives the column count from the component count, so the
        // three components added below (spacer, OK, Cancel) get three equal-width cells in one
        // row.
        GridLayout buttonLayout = new GridLayout(1, 1);
        buttonLayout.setColumns(1);
        buttonLayout.setHgap(5);
        buttonLayout.setVgap(5);
        add (buttonPanel, new GridBagConstraints (1, row, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets (5, 5, 5, 5), 0, 0));
        buttonPanel.setLayout (buttonLayout);
        JPanel spacePanel = new JPanel();
        buttonPanel.add(spacePanel);
        
        JButton ok = new JButton ("  " + Language.getInstance().getString("Button.Ok") + "  ");
        buttonPanel.add(ok);
        ok.addActionListener(new ActionListener() {
                public void actionPerformed (ActionEvent evt) {
                    accept = true;
                    // Hiding a modal dialog makes the caller's setVisible(true) return, where
                    // isAccepted is then checked.
                    setVisible(false);
                    ((Window) getParent()).toFront();
                    getParent().requestFocus();
                }
            });
        // Enter in the dialog triggers OK.
        getRootPane().setDefaultButton (ok);
        
        JButton cancel = new JButton (Language.getInstance().getString("Button.Cancel"));
        buttonPanel.add(cancel);
        cancel.addActionListener(new ActionListener() {
                public void actionPerformed (ActionEvent evt) {
                    accept = false;
                    setVisible(false);
                    ((Window) getParent()).toFront();
                    getParent().requestFocus();
                }
            });
        
        ++row;
    }
}

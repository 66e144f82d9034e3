/*
 * Checks SettingsIODialog over the default file settings manager. The test writes configurations A
 * and B into a temp folder and points the manager's properties at it, with A as the default. It
 * then hands Dialog to ConfigTesting.fresh, so SettingsManager's static setup sees these values.
 * Dialog.run builds the dialog in load mode, finds its list and name field by walking the
 * component tree, and checks the names and the selection. It then drives OK and Cancel, checks
 * that a dialog built in save mode has an editable name field, and disposes the owning frame in
 * finally.
 */
package de.lorsazo.sd.common.configuration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.lorsazo.sd.common.language.Language;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SettingsIODialogTest {
  @TempDir
  Path dir;
  private final ConfigTesting props = new ConfigTesting();

  @AfterEach
  void restore() {
    props.restore();
  }

  /**
   * The dialog lists the manager's configurations, load mode takes the name from the list
   * only, OK and Cancel. A JDialog can't be made without a display (HeadlessException), so this
   * runs in the display pass (tag display).
   */
  @Test
  @Tag("display")
  void listsAndPicksConfigurations() throws Exception {
    SettingsManagerXMLTest.store(dir.resolve("A.xml"), "a", "1");
    SettingsManagerXMLTest.store(dir.resolve("B.xml"), "b", "2");
    // No manager class is named, so the default file manager reads the folder set next.
    props.set(SettingsManager.SD_SETTINGSMANAGER_CLASS, null);
    props.set(SettingsManager.SD_SETTINGS_PATH, dir.toString());
    props.set(SettingsManager.SD_DEFAULT_CONFIGURATION, "A");
    // Dialog is passed by class, not as an instance, so it runs with the classes that were loaded
    // after these properties were set.
    ConfigTesting.fresh(Dialog.class);
  }

  public static class Dialog implements Runnable {
    /**
     * Walks depth-first in getComponents order and puts a parent before its children. A match that
     * is also a Container is still searched. The get(0) calls below take the first list and text
     * field in this order.
     */
    static <T> List<T> find(Container c, Class<T> type) {
      List<T> found = new ArrayList<>();
      for (Component child : c.getComponents()) {
        if (type.isInstance(child)) {
          found.add(type.cast(child));
        }
        if (child instanceof Container) {
          found.addAll(find((Container) child, type));
        }
      }
      return found;
    }

    @Override
    public void run() {
      JFrame frame = new JFrame();
      try {
        SettingsIODialog d = new SettingsIODialog(frame, "SettingsIODialogTest", true);
        assertTrue(d.isModal(), "setVisible waits for the choice");
        JList<?> list = find(d, JList.class).get(0);
        JTextField name = find(d, JTextField.class).get(0);
        List<Object> names = new ArrayList<>();
        for (int i = 0; i < list.getModel().getSize(); i++) {
          names.add(list.getModel().getElementAt(i));
        }
        // The model's order isn't part of the contract, so the names are sorted by natural order
        // before they are compared.
        names.sort(null);
        assertEquals(List.of("A", "B"), names);
        assertEquals("A", list.getSelectedValue());
        assertFalse(name.isEditable());
        list.setSelectedValue("B", false);
        // The chosen name follows the list selection without a click on OK.
        assertEquals("B", d.getSettingName());
        // OK is the root pane's default button; pressing it marks the dialog accepted.
        d.getRootPane().getDefaultButton().doClick();
        assertTrue(d.isAccepted());
        // Cancel is not the default button, so it is found by its localized label.
        String cancel = Language.getInstance().getString("Button.Cancel");
        find(d, JButton.class).stream().filter(b -> b.getText().equals(cancel)).findFirst().get().doClick();
        assertFalse(d.isAccepted());
        assertTrue(find(new SettingsIODialog(frame, "SettingsIODialogTest", false), JTextField.class).get(0)
            .isEditable());
      } finally {
        // The dialogs are owned by this frame, so disposing it in finally also closes them when an
        // assertion fails.
        frame.dispose();
      }
    }
  }
}

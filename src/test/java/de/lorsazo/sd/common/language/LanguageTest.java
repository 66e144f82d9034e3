/*
 * Tests Language's resource lookup: keys resolved in English and German, German chosen through the
 * "language" system property (also by main), missing and later-added bundles, and live relabelling
 * of the Localizable controls, the ErrorMessagePanel headers and the controller's menus. The tests
 * change the singleton's locale, so each test instance records it and restoreLocale puts it back
 * after every test.
 */
package de.lorsazo.sd.common.language;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cern.accsoft.gui.frame.ExternalFrame;

import de.lorsazo.sd.common.controls.AbstractController;
import de.lorsazo.sd.common.controls.ErrorMessagePanel;
import de.lorsazo.sd.common.controls.date.Clock;
import de.lorsazo.sd.common.controls.localizable.LocalizableButton;
import de.lorsazo.sd.common.controls.localizable.LocalizableCheckBox;
import de.lorsazo.sd.common.controls.localizable.LocalizableLabel;
import de.lorsazo.sd.common.controls.localizable.LocalizablePanel;
import de.lorsazo.sd.common.controls.localizable.LocalizableRadioButton;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.Locale;
import java.util.function.Supplier;

import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class LanguageTest {
  /**
   * Base name of the bundle for the Language instances the tests build themselves.
   */
  private static final String BUNDLE = "de.lorsazo.sd.common.language.sdcommon";
  /**
   * Read when JUnit creates the test instance, before the test body runs.
   */
  private final Locale found = Language.getInstance().getLocale();

  @AfterEach
  void restoreLocale() {
    Language.getInstance().setLocale(found);
  }

  /** English text, German with -Dlanguage=deutsch (also through main), unknown key without its prefix. */
  @Test
  void strings() {
    Language.getInstance().setLocale(Locale.ENGLISH);
    assertEquals("Load settings", Language.getInstance().getString("Label.SettingsIOTitleLoad"));
    // An unknown key falls back to the key without its first dot-separated segment:
    // "Label.No.Such" gives "No.Such".
    assertEquals("No.Such", Language.getInstance().getString("Label.No.Such"));
    String language = System.getProperty("language");
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    System.setProperty("language", "deutsch");
    try {
      // A Language built while the property is "deutsch" answers in German.
      assertEquals("Abbrechen", new Language(BUNDLE).getString("Button.Cancel"));
      // Autoflush makes main's output reach the buffer before it is read.
      System.setOut(new PrintStream(printed, true));
      Language.main(new String[0]);
    } finally {
      System.setOut(out);
      // The property is cleared or reset to its old value so it doesn't carry over into other
      // tests.
      if (language == null) {
        System.clearProperty("language");
      } else {
        System.setProperty("language", language);
      }
    }
    // main prints one line, compared after its line break is trimmed.
    assertEquals("Einstellungen laden", printed.toString().trim());
  }

  /** English is chosen on a machine whose default locale is German too. */
  @Test
  void englishOnAGermanMachine() {
    Locale machine = Locale.getDefault();
    // When a requested locale has no bundle of its own, ResourceBundle tries the default locale
    // before the base bundle, so a German default could shadow English; the test checks that
    // English still comes out.
    Locale.setDefault(Locale.GERMAN);
    try {
      Language language = new Language(BUNDLE);
      language.setLocale(Locale.ENGLISH);
      assertEquals("Cancel", language.getString("Button.Cancel"));
    } finally {
      Locale.setDefault(machine);
    }
  }

  /** A missing bundle is skipped; a bundle added later is loaded in the locale already chosen. */
  @Test
  void addedBundleFollowsLocale() {
    // A missing bundle doesn't throw; lookups then use the key fallback, which gives
    // "SettingList".
    Language language = new Language(LanguageTest.class, "de.lorsazo.sd.common.language.nosuch");
    assertEquals("SettingList", language.getString("Label.SettingList"));
    language.setLocale(Locale.GERMAN);
    // A bundle added after setLocale(GERMAN) is loaded in German at once.
    language.addResource(Language.class, BUNDLE);
    assertEquals("Konfigurationen:", language.getString("Label.SettingList"));
  }

  /** Every Localizable control, the ErrorMessagePanel headers and the controller's menus follow the language. */
  @Test
  void languageSwitch() {
    Language.getInstance().setLocale(Locale.ENGLISH);
    LocalizableButton button = new LocalizableButton("Button.Cancel");
    LocalizableLabel label = new LocalizableLabel("Text.SettingsManagerGlobalFailed");
    LocalizableCheckBox check = new LocalizableCheckBox("Label.Device");
    LocalizableRadioButton radio = new LocalizableRadioButton("Menu.Language", true);
    LocalizablePanel panel = new LocalizablePanel();
    // The border title is a key; the panel replaces it with the translated title.
    panel.setBorder(new TitledBorder("Label.SettingList"));
    ErrorMessagePanel errors = new ErrorMessagePanel();
    // The error table sits in the scroll pane that is the panel's first child; the header of
    // column 3 is checked.
    JTable table = (JTable) ((JScrollPane) errors.getComponent(0)).getViewport().getView();
    Supplier<List<String>> texts = () -> List.of(button.getText(), label.getText(), check.getText(),
        radio.getText(), ((TitledBorder) panel.getBorder()).getTitle(), table.getColumnName(3));
    ExternalFrame frame = new ExternalFrame("LanguageTest");
    // createMenus adds nothing, yet the menu bar has a Help menu at index 0 (checked below), so
    // the controller must add that menu itself.
    AbstractController controller = new AbstractController(frame) {
      @Override
      protected void createMenus(JMenuBar menuBar) {}
    };
    List<String> english = List.of("Cancel", "Failed to read the global settings.", "Device:", "Language",
        "Configurations:", "Error message");
    assertEquals(english, texts.get());

    controller.setLanguageGerman();
    assertEquals(List.of("Abbrechen", "Die globalen Einstellungen konnten nicht gelesen werden.", "Ger\u00e4t:",
        "Sprache", "Konfigurationen:", "Fehlermeldung"), texts.get());
    assertEquals("Hilfe", frame.getJMenuBar().getMenu(0).getText());
    // Switching the Language directly, not through the controller, must also bring the controls
    // back to English.
    Language.getInstance().setLocale(Locale.ENGLISH);
    assertEquals(english, texts.get());
    controller.setLanguageEnglish();
    assertEquals("Help", frame.getJMenuBar().getMenu(0).getText());
    // Stops any Clock the controller put in the menu bar.
    for (java.awt.Component c : frame.getJMenuBar().getComponents()) {
      if (c instanceof Clock) {
        ((Clock) c).stop();
      }
    }
  }
}

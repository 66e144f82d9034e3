/*
 * Checks the file-based default SettingsManager. store writes Properties XML files;
 * SettingsIODialogTest uses it too. Each test sets its properties through props and hands a nested
 * Runnable to ConfigTesting.fresh. DefaultManager covers instance reuse, global settings, save,
 * copy, read, static settings and listener events. Failures uses a redirected home folder, a
 * missing global file and a broken file, and the outer test checks the warnings in the captured
 * output.
 */
package de.lorsazo.sd.common.configuration;

import static de.lorsazo.sd.common.configuration.SettingsManager.SD_DEFAULT_CONFIGURATION;
import static de.lorsazo.sd.common.configuration.SettingsManager.SD_GLOBALSETTINGS_PATH;
import static de.lorsazo.sd.common.configuration.SettingsManager.SD_SETTINGSMANAGER_CLASS;
import static de.lorsazo.sd.common.configuration.SettingsManager.SD_SETTINGS_PATH;
import static de.lorsazo.sd.common.configuration.SettingsManager.SD_STATICSETTINGS_PATH;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.lorsazo.sd.common.language.Language;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** SettingsManager tests run in fresh class loaders (ConfigTesting.fresh): its static block reads the properties. */
class SettingsManagerXMLTest {
  @TempDir
  Path dir;
  private final ConfigTesting props = new ConfigTesting();

  @AfterEach
  void restore() {
    props.restore();
  }

  /** Writes an XML settings file of key, value pairs. */
  static void store(Path file, String... pairs) throws Exception {
    Properties p = new Properties();
    // Arguments alternate key and value; an odd count fails on the last key.
    for (int i = 0; i < pairs.length; i += 2) {
      p.setProperty(pairs[i], pairs[i + 1]);
    }
    // Creates missing parent folders, so nested paths such as app/Start.xml can be written into
    // the empty temp folder.
    Files.createDirectories(file.getParent());
    try (OutputStream out = Files.newOutputStream(file)) {
      p.storeToXML(out, null);
    }
  }

  /** The default manager over its settings folder, static settings and global settings. */
  @Test
  void defaultManager() throws Exception {
    // Layout: app is the settings folder with Start as the default, global.xml is a single file,
    // and static holds fixed configurations.
    store(dir.resolve("app/Start.xml"), "x", "1");
    store(dir.resolve("global.xml"), "g", "G");
    store(dir.resolve("static/Fixed.xml"), "s", "S");
    props.set(SD_SETTINGSMANAGER_CLASS, null);
    props.set(SD_SETTINGS_PATH, dir.resolve("app").toString());
    props.set(SD_DEFAULT_CONFIGURATION, "Start");
    props.set(SD_GLOBALSETTINGS_PATH, dir.resolve("global.xml").toString());
    props.set(SD_STATICSETTINGS_PATH, dir.resolve("static").toString());
    ConfigTesting.fresh(DefaultManager.class);
  }

  public static class DefaultManager implements Runnable {
    @Override
    public void run() {
      SettingsManager m = SettingsManager.getInstance("SettingsManagerXMLTest");
      assertSame(m, SettingsManager.getInstance("SettingsManagerXMLTest"));
      assertEquals("G", SettingsManager.getGlobalSettings().getString("g"));
      assertEquals(1, m.getSettings().getInt("x"));
      List<String> events = new ArrayList<>();
      m.addListener(e -> events.add(e.getKey()));

      m.getSettings().setInt("y", 2);
      assertTrue(SettingsManager.isModified());
      SettingsManager.saveSettings();
      assertFalse(SettingsManager.isModified());
      m.writeSettings("Copy");
      assertEquals(Set.of("Start", "Copy"), Set.of(m.listSettings()));
      m.getSettings().setInt("y", 3);
      m.readSettings("Start");
      assertEquals(2, m.getSettings().getInt("y"));

      // The static configuration's values go into the same Settings that getSettings returns.
      m.readStaticSettings("Fixed");
      assertEquals("S", m.getSettings().getString("s"));
      m.getSettings().setString("s", "changed");
      // The same folder given as a file: URL still works: re-reading Fixed replaces the changed
      // value with S.
      SettingsManager.setStaticPath("file:" + System.getProperty(SD_STATICSETTINGS_PATH));
      m.readStaticSettings("Fixed");
      assertEquals("S", m.getSettings().getString("s"));
      assertEquals(Arrays.asList("y", "y", null, null, "s", null), events);
    }
  }

  /** Without sd.settings.path the settings live in ~/.app; missing or broken files warn and keep the settings. */
  @Test
  void failuresWarnAndKeepSettings() throws Throwable {
    Path home = dir.resolve("home");
    // With no settings path, the folder is .<application> in user.home. Broken.xml holds truncated
    // XML.
    Files.createDirectories(home.resolve(".SettingsManagerXMLTestHome"));
    Files.writeString(home.resolve(".SettingsManagerXMLTestHome/Broken.xml"), "<properties>");
    props.set("user.home", home.toString());
    props.set(SD_SETTINGSMANAGER_CLASS, null);
    props.set(SD_SETTINGS_PATH, null);
    props.set(SD_DEFAULT_CONFIGURATION, null);
    props.set(SD_STATICSETTINGS_PATH, null);
    props.set(SD_GLOBALSETTINGS_PATH, dir.resolve("none.xml").toString());
    // The captured output must contain each of the four warnings below.
    String err = ConfigTesting.output(true, () -> ConfigTesting.fresh(Failures.class));
    Language l = Language.getInstance();
    String read = l.getString("Format.SettingsManagerReadFailed");
    for (String warning : new String[] {l.getString("Text.SettingsManagerReadConfigFailed"),
        String.format(l.getString("Format.SettingsManagerGlobalRead"), dir.resolve("none.xml")),
        String.format(read, "SettingsManagerXMLTestHome", "Broken"),
        String.format(read, "SettingsManagerXMLTestHome", "Missing")}) {
      assertTrue(err.contains("WARNING: " + warning), err);
    }
    assertTrue(Files.exists(home.resolve(".SettingsManagerXMLTestHome/Default.xml")));
  }

  public static class Failures implements Runnable {
    @Override
    public void run() {
      // A missing global file leaves the global settings empty rather than failing.
      assertTrue(SettingsManager.getGlobalSettings().toStringMap().isEmpty());
      SettingsManager m = SettingsManager.getInstance("SettingsManagerXMLTestHome");
      m.getSettings().setInt("kept", 1);
      m.readSettings("Broken");
      m.readSettings("Missing");
      // Neither failed read replaces the values or the name, so kept=1 and "Default" remain.
      assertEquals(1, m.getSettings().getInt("kept"));
      assertEquals("Default", m.getSettingsName());
      m.writeSettings();
    }
  }
}

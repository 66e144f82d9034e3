package de.lorsazo.sd.common.configuration;

import cern.accsoft.gui.frame.DialogManager;

import de.lorsazo.sd.common.language.Language;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Properties;

/**
 * Settings are kept as XML property files named "<config>.xml" in one settings directory. Example:
 * config "Beam" is read from and written to "Beam.xml".
 */
public class SettingsManagerXML extends SettingsManager {

  private String defaultConfig = "Default";

  protected SettingsManagerXML(String name) {
    super(name);
    // The configuration name comes from the system property sd.settings.default, falling back to
    // "Default".
    String config = System.getProperty(SD_DEFAULT_CONFIGURATION, defaultConfig);
    // With no path set, the directory is ".<name>" under user.home, or under the working directory
    // if user.home is unset. Example: name "app" gives "~/.app".
    if (settingsPath == null) {
      // get default location in user home dir
      String path = System.getProperty("user.home", ".");
      File dir = new File(path, "." + name);
      if (!dir.exists()) {
        dir.mkdirs();
      }
      settingsPath = dir.getAbsolutePath();
    } else {
      File dir = new File(settingsPath);
      if (!dir.exists()) {
        dir.mkdirs();
      }
    }

    // A missing or unparsable file only raises a warning and keeps the previous settings.
    try {
      // read default settings from file
      File file = new File(settingsPath, config + ".xml");
      InputStream in = new FileInputStream(file);
      readSettingsXML(in);
    } catch (Exception e) {
      DialogManager.showWarningDialog(Language.getInstance().getString("Text.SettingsManagerReadConfigFailed"),
          e);
    }
    // This is set to config even when reading it failed.
    lastConfig = config;
  }

  /**
   * Reads settings from an XML file in the settings directory. The constructor reads the configuration named by the
   * <code>sd.settings.default</code> system property or "Default" if no property exists. This method may be used to
   * read a different configuration.
   * 
   * @param config
   *          The name of the configuration to read
   */
  @Override
  public void readSettings(String config) {
    try {
      // read settings from file
      File file = new File(settingsPath, config + ".xml");
      InputStream in = new FileInputStream(file);
      readSettingsXML(in);
      // Reached only after a successful read, so a failed read keeps the previous lastConfig.
      lastConfig = config;
    } catch (Exception e) {
      DialogManager.showWarningDialog(String.format(
          Language.getInstance().getString("Format.SettingsManagerReadFailed"), name, config), e);
    }
  }

  /**
   * Reads static settings from a location not intended for writing. This may be necessary for applications which are
   * deployed to different machines or locations, where the (updateable) settings must be shared between the instances
   * of software.
   * 
   * @param config
   *          The name of the configuration to read
   */
  @Override
  public void readStaticSettings(String config) {
    try {
      InputStream in = null;
      // "http:" bases are joined with "/", "file:" URLs with File.separator, and anything else is
      // treated as a plain directory path.
      if (staticSettingsPath.startsWith("http:")) {
        String path = staticSettingsPath + "/" + config + ".xml";
        URL url = new URL(path);
        in = url.openStream();
      } else if (staticSettingsPath.startsWith("file:")) {
        String path = staticSettingsPath + File.separator + config + ".xml";
        URL url = new URL(path);
        in = url.openStream();
      } else {
        File file = new File(staticSettingsPath, config + ".xml");
        in = new FileInputStream(file);
      }
      readSettingsXML(in);
      lastConfig = config;
    } catch (Exception e) {
      DialogManager.showWarningDialog(String.format(
          Language.getInstance().getString("Format.SettingsManagerReadFailed"), name, config), e);
    }
  }

  /**
   * Writes the current settings to an XML file in the settings directory.
   * 
   * @param config
   *          The name of the configuration where the settings are saved
   */
  @Override
  public void writeSettings(String config) {
    try {
      writeSettingsXML(config);
    } catch (Exception e) {
      DialogManager.showWarningDialog(String.format(
          Language.getInstance().getString("Format.SettingsManagerWriteFailed"), name, config), e);
    }
  }

  /**
   * Lists the configuration names found as XML files in the settings directory.
   * 
   * @return A list of available configurations
   */
  @Override
  public String[] listSettings() {
    ArrayList<String> list = new ArrayList<String>();

    File dir = new File(settingsPath);
    File[] files = dir.listFiles();
    for (File file : files) {
      String filename = file.getName();
      // The name is cut at the last ".xml", so "Beam.xml" gives "Beam" and "a.xml.bak" gives "a".
      // A file named just ".xml" gives p == 0 and is skipped.
      int p = filename.lastIndexOf(".xml");
      if (p > 0) {
        list.add(filename.substring(0, p));
      }
    }
    return list.toArray(new String[list.size()]);
  }

  // read settings in XML format from stream
  private void readSettingsXML(InputStream in) throws IOException {
    // A null stream is turned into an IOException so callers take their normal warning path.
    if (in == null) {
      throw new IOException("Nullpointer for input stream");
    }
    Properties p = new Properties();
    p.loadFromXML(in);
    // The settings object is replaced only after loadFromXML succeeded, so a parse error leaves
    // the old settings in place.
    settings = createSettings();
    settings.fromProperties(p);
    settings.setModified(false);
  }

  // write settings in XML format into file
  private void writeSettingsXML(String config) {
    try {
      File file = new File(settingsPath, config + ".xml");
      OutputStream out = new FileOutputStream(file);

      Properties p = settings.toProperties();
      p.storeToXML(out, "");
      out.close();
      // Cleared only after storeToXML returned without an exception.
      settings.setModified(false);
      lastConfig = config;
    } catch (Exception e) {
      DialogManager.showWarningDialog(String.format(
          Language.getInstance().getString("Format.SettingsManagerWrite"), name, config), e);
    }
  }

  // delete configuration file
  private void deleteConfigurationXML(String config) {
    File file = new File(settingsPath, config + ".xml");
    file.delete();
  }

  /**
   * Reads global settings from an XML properties file or URL.
   * 
   * @param path
   *          path to the properties file
   */
  public static Settings readGlobalSettings(String path) {
    // A null path returns null without showing a warning.
    if (path == null) {
      return null;
    }

    try {
      InputStream in = null;
      // Paths starting with "http:" or "file:" are opened as URLs, all others as local files. Any
      // failure warns and returns null.
      if (path.startsWith("http:") || path.startsWith("file:")) {
        URL url = new URL(path);
        in = url.openStream();
      } else {
        File file = new File(path);
        in = new FileInputStream(file);
      }
      if (in == null) {
        return null;
      }

      Properties p = new Properties();
      p.loadFromXML(in);
      Settings s = createGlobalSettings();
      s.fromProperties(p);
      s.setModified(false);
      return s;
    } catch (Exception e) {
      DialogManager.showWarningDialog(String.format(
          Language.getInstance().getString("Format.SettingsManagerGlobalRead"), path), e);
      return null;
    }
  }
}

/*
 * Loads, saves, lists and deletes named configurations for the application `name`, storing each as
 * an XML properties CLOB in the SD_XMLConfig table keyed by config_name and application.
 * Connection parameters are resolved once in the static block, with system properties preferred
 * over oracle.properties. Every public method brackets its work with openConnection and
 * closeConnection, sharing the instance connection `conn` with the private helpers.
 * closeConnection commits, so the delete and insert of a write are applied together. Failures are
 * reported through warning dialogs rather than thrown, and readGlobalSettings uses its own
 * separate connection to read a flat property/value table.
 */
package de.lorsazo.sd.common.configuration;

import cern.accsoft.gui.frame.DialogManager;

import de.lorsazo.sd.common.language.Language;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

import oracle.jdbc.driver.OracleDriver;

/**
 * Manages settings which are stored as XML properties in an Oracle database table.
 */
public class SettingsManagerXMLDB extends SettingsManager {

  /**
   * Connection shared by the public methods and the private helpers; it is non-null only between
   * openConnection and closeConnection.
   */
  private Connection conn = null;

  /**
   * Connection parameters are set once by the static block and shared by every instance and by
   * readGlobalSettings; any of them is null if neither source defines it.
   */
  private static String url;
  private static String user;
  private static String password;

  private static final String SD_CONFIGDB_URL = "sd.settings.db.url";
  private static final String SD_CONFIGDB_USER = "sd.settings.db.user";
  private static final String SD_CONFIGDB_PASS = "sd.settings.db.pass";

  private String defaultConfig = "Default";

  static {
    // read properties from oracle.properties in jar if available
    Properties properties = new Properties();
    // When oracle.properties is not on the class path, `properties` stays empty and only system
    // properties can supply the values.
    ClassLoader classLoader = SettingsManagerXMLDB.class.getClassLoader();
    InputStream input = classLoader.getResourceAsStream("oracle.properties");
    // A read failure is ignored, so the lookups below fall back to system properties alone.
    try {
      if (input != null) {
        properties.load(input);
        input.close();
      }
    } catch (IOException ioe) {
    }

    // system properties take precedence over oracle.properties
    url = System.getProperty(SD_CONFIGDB_URL);
    // Precedence is decided per key: with only sd.settings.db.url set as a system property, url
    // comes from it while user and password still come from the file.
    if (url == null) {
      url = properties.getProperty(SD_CONFIGDB_URL);
    }
    user = System.getProperty(SD_CONFIGDB_USER);
    if (user == null) {
      user = properties.getProperty(SD_CONFIGDB_USER);
    }
    password = System.getProperty(SD_CONFIGDB_PASS);
    if (password == null) {
      password = properties.getProperty(SD_CONFIGDB_PASS);
    }
  }

  protected SettingsManagerXMLDB(String name) {
    super(name);
    String config = System.getProperty(SD_DEFAULT_CONFIGURATION, defaultConfig);

    // readSettingsDB reports its own errors and sets lastConfig itself, so this catch only sees
    // failures to open or commit the connection.
    try {
      // read default settings from DB
      openConnection();
      readSettingsDB(config);
      closeConnection();
    } catch (Exception e) {
      DialogManager.showWarningDialog(Language.getInstance().getString("Text.SettingsManagerReadConfigFailed"),
          e);
    }
  }

  // read settings
  @Override
  public void readSettings(String config) {
    try {
      // read settings from DB
      openConnection();
      readSettingsDB(config);
      closeConnection();
    } catch (Exception e) {
      DialogManager.showWarningDialog(String.format(
          Language.getInstance().getString("Format.SettingsManagerReadFailed"), name, config), e);
    }
  }

  // read settings from static storage
  @Override
  public void readStaticSettings(String config) {
    // With a database store there is no separate static location, so this reads the same table row
    // as readSettings.
    try {
      // read settings from DB
      openConnection();
      readSettingsDB(config);
      closeConnection();
    } catch (Exception e) {
      DialogManager.showWarningDialog(String.format(
          Language.getInstance().getString("Format.SettingsManagerReadFailed"), name, config), e);
    }
  }

  @Override
  public void writeSettings(String config) {
    // writeSettingsDB deletes and then inserts on this one connection, and closeConnection commits
    // both at once.
    try {
      openConnection();
      writeSettingsDB(config);
      closeConnection();
    } catch (Exception e) {
      DialogManager.showWarningDialog(String.format(
          Language.getInstance().getString("Format.SettingsManagerWriteFailed"), name, config), e);
    }
  }

  // get configuration for given application
  @Override
  public String[] listSettings() {
    ArrayList<String> list = new ArrayList<String>();
    try {
      openConnection();
      // UNIQUE is Oracle's synonym for DISTINCT, so each name appears once, sorted by the ORDER
      // BY.
      String query = "SELECT UNIQUE config_name FROM SD_XMLConfig ";
      query += "WHERE (application = ?)";
      query += " ORDER BY config_name";
      PreparedStatement stmt = conn.prepareStatement(query);
      stmt.setString(1, name);
      ResultSet rset = stmt.executeQuery();
      while (rset.next()) {
        list.add(rset.getString(1));
      }
      stmt.close();
      closeConnection();
    } catch (Exception e) {
      try {
        closeConnection();
      } catch (SQLException ex) {
      }
      DialogManager.showWarningDialog(
          Language.getInstance().getString("Text.SettingsManagerReadConfigNamesFailed"), e);
      // The default name is appended after any rows already read, so the caller always gets at
      // least one entry even when the query fails.
      list.add(defaultConfig);
    }
    return list.toArray(new String[list.size()]);
  }

  private void openConnection() throws SQLException, ClassNotFoundException {
    // Registration runs on every call, before the check for an already open connection.
    DriverManager.registerDriver(new OracleDriver());
    try {
      Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
    } catch (ClassNotFoundException e) {
      // The ODBC bridge is gone from current Java runtimes; the drivers above remain.
    }
    // Helpers called while a connection is open reuse it instead of opening a second one, which
    // keeps their statements in the same transaction.
    if (conn == null) {
      conn = DriverManager.getConnection(url, user, password); // gets a new connection
      // The delete and insert of a write are one transaction, committed by closeConnection.
      conn.setAutoCommit(false);
    }
  }

  private void closeConnection() throws SQLException {
    if (conn == null) {
      return;
    }
    // The commit also ends read-only transactions; clearing conn makes the next openConnection
    // create a fresh connection.
    conn.commit();
    conn.close();
    conn = null;
  }

  private void readSettingsDB(String config) {
    try {
      // This lets the helper run on its own, without a caller that opened the connection first.
      if (conn == null) {
        openConnection();
      }
      PreparedStatement stmt = conn
          .prepareStatement("SELECT properties FROM SD_XMLConfig WHERE config_name = ? AND application = ?");
      stmt.setString(1, config);
      stmt.setString(2, name);
      ResultSet rset = stmt.executeQuery();
      // Only the first matching row is read. When none matches, the current settings are left
      // unchanged, while lastConfig below still becomes config.
      if (rset.next()) {
        Clob clob = rset.getClob(1);

        Properties p = new Properties();
        p.loadFromXML(clob.getAsciiStream());
        // create empty settings and read from properties
        settings = createSettings();
        settings.fromProperties(p);
        settings.setModified(false);
      }
      stmt.close();
    } catch (Exception e) {
      DialogManager.showWarningDialog(String.format(Language.getInstance().getString("Format.SettingsManagerRead"), name, config), e);
    }
    lastConfig = config;
  }

  // write settings in XML format into database
  private void writeSettingsDB(String config) {
    // A failed delete is only reported, and the insert below still runs.
    deleteConfigurationDB(config);
    try {
      if (conn == null) {
        openConnection();
      }
      PreparedStatement stmt = conn
          .prepareStatement("INSERT INTO SD_XMLConfig (config_name,application,properties) VALUES (?, ?, ?)");
      stmt.setString(1, config);
      stmt.setString(2, name);
      // The CLOB is created by the connection so that it can be bound to the insert as parameter
      // 3.
      Clob clob = conn.createClob();

      Properties p = settings.toProperties();
      // Clob positions start at 1.
      OutputStream out = clob.setAsciiStream(1L);
      p.storeToXML(out, "");
      out.close();
      stmt.setClob(3, clob);
      stmt.executeUpdate();
      stmt.close();
      // The modified flag is cleared only after the insert has executed.
      settings.setModified(false);
    } catch (Exception e) {
      DialogManager.showWarningDialog(
          String.format(Language.getInstance().getString("Format.SettingsManagerWrite"), name, config), e);
      // The delete above is rolled back, so the stored configuration is kept.
      try {
        conn.rollback();
      } catch (Exception ex) {
      }
    }
    // This runs whether or not the insert succeeded.
    lastConfig = config;
  }

  // delete configuration from database
  private void deleteConfigurationDB(String config) {
    try {
      if (conn == null) {
        openConnection();
      }
      PreparedStatement stmt = conn
          .prepareStatement("DELETE FROM SD_XMLConfig WHERE config_name=? AND application=?");
      stmt.setString(1, config);
      stmt.setString(2, name);
      stmt.executeUpdate();
      stmt.close();
    } catch (Exception e) {
      DialogManager.showWarningDialog(
          String.format(Language.getInstance().getString("Format.SettingsManagerDelete"), name, config), e);
    }
  }

  /**
   * Reads global settings. This simply reads all property-value pairs from the given table (SD_Global if none is
   * given); values of repeated properties are joined with '@'.
   */
  public static Settings readGlobalSettings(String path) {
    Connection conn = null;
    if (path == null) {
      path = "SD_Global";
    }
    // The settings object is created before connecting, but a failure returns null rather than
    // this empty object.
    Settings settings = createGlobalSettings();
    HashMap<String, String> map = new HashMap<String, String>();
    try {
      DriverManager.registerDriver(new OracleDriver());
      try {
        Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
      } catch (ClassNotFoundException e) {
        // The ODBC bridge is gone from current Java runtimes; the drivers above remain.
      }
      // This is a separate local connection with the driver's default auto-commit, so it works
      // from static context and never touches an instance's conn.
      conn = DriverManager.getConnection(url, user, password);

      // path is used as the table name, so it has to name a table with property and value columns.
      PreparedStatement stmt = conn.prepareStatement("SELECT property,value FROM " + path);

      ResultSet rset = stmt.executeQuery();
      while (rset.next()) {
        String property = rset.getString(1);
        String value = rset.getString(2);
        // Rows (a,x), (b,y), (a,z) yield a mapped to x, the separator and z, and b mapped to y,
        // keeping the order of the result set.
        if (map.containsKey(property)) {
          String tmp = map.get(property);
          value = tmp + Settings.listSeparator + value;
        }
        map.put(property, value);
      }

      stmt.close();
      conn.close();

      settings.fromStringMap(map);
      return settings;
    } catch (Exception e) {
      // The connection is closed on the error path too, before the warning is shown.
      try {
        if (conn != null) {
          conn.close();
        }
      } catch (SQLException ex) {
      }
      DialogManager.showWarningDialog(Language.getInstance().getString("Text.SettingsManagerGlobalFailed"), e);
    }
    return null;
  }
}

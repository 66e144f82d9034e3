/*
 * Keeps each application's settings as rows of configuration name, application, property and value
 * in the SD_Config table, and global settings in a separate table. The connection parameters are
 * loaded once per class, from system properties or else a classpath properties file. Each public
 * operation opens the shared connection with auto-commit off, runs the private read, write or
 * delete helpers, then commits and closes it through closeConnection. A property stored in several
 * rows is read back as one value joined with Settings.listSeparator. Failures are reported as
 * warning dialogs instead of being thrown.
 */
package de.lorsazo.sd.common.configuration;

import cern.accsoft.gui.frame.DialogManager;

import de.lorsazo.sd.common.language.Language;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import oracle.jdbc.driver.OracleDriver;

/**
 * Settings manager implementation that stores settings in a database
 */
public class SettingsManagerDB extends SettingsManager {

    /**
     * Shared by all instances and fixed when the class loads; any of them can be null if neither
     * source defines it.
     */
    private static String url;
    private static String user;
    private static String password;

    /** parameter name for the url of the settings database */
    private final static String SD_CONFIGDB_URL  = "sd.settings.db.url";
    /** parameter name for the user of the settings database */
    private final static String SD_CONFIGDB_USER = "sd.settings.db.user";
    /** parameter name for the password of the settings database */
    private final static String SD_CONFIGDB_PASS = "sd.settings.db.pass";

    /**
     * Non-null only between openConnection and closeConnection; each helper opens it itself if it
     * finds it null.
     */
    private Connection conn = null;
    /**
     * Used when sd.settings.default is unset, and as the only list entry when listing fails.
     */
    private String defaultConfig = "Default";

    static {
        Properties properties = new Properties();
        ClassLoader classLoader = SettingsManagerDB.class.getClassLoader();
        InputStream input = classLoader.getResourceAsStream("oracle.properties");
        try {
            // A missing resource or a failed load leaves the properties empty, so only system
            // properties can supply the values.
            if (input != null) {
                properties.load (input);
                input.close ();
            }
        }
        catch (IOException e) {}

        // A system property takes precedence over the same key in the resource file.
        url  = System.getProperty (SD_CONFIGDB_URL);
        if (url == null) url  = properties.getProperty (SD_CONFIGDB_URL);

        user = System.getProperty (SD_CONFIGDB_USER);
        if (user == null) user = properties.getProperty (SD_CONFIGDB_USER);

        password = System.getProperty (SD_CONFIGDB_PASS);
        if (password == null) password = properties.getProperty (SD_CONFIGDB_PASS);
    }

    protected SettingsManagerDB (String name) {
        super(name);
        // The settings created by the field initializer are replaced here once the rows of this
        // configuration are read.
        String config = System.getProperty(SD_DEFAULT_CONFIGURATION, defaultConfig);
        try {
            openConnection ();
            readSettingsDB (config);
            closeConnection ();
        }
        catch (Exception e) {
            // could not read settings
            DialogManager.showWarningDialog(Language.getInstance().getString("Text.SettingsManagerReadConfigFailed"), e);
        }
    }

    /**
     * Read settings from configuration name
     * This method must set the parameter <var>config</var> as
     * last configuration
     * @param config name of configuration to be read
     */
    public void readSettings (String config) {
        // The helper catches its own query errors, so this catch mainly sees connection failures;
        // lastConfig is set to config even when the read failed and the previous settings were
        // kept.
        try {
            openConnection ();
            readSettingsDB (config);
            closeConnection ();
        }
        catch (Exception e) {
            DialogManager.showWarningDialog(String.format (Language.getInstance().getString("Format.SettingsManagerReadFailed"), name, config), e);
        }
    }

    /**
     * Same steps as readSettings, so static configurations are read from the same SD_Config rows
     * for this application.
     */
    public void readStaticSettings (String config) {
        try {
            openConnection ();
            readSettingsDB (config);
            closeConnection ();
        }
        catch (Exception e) {
            DialogManager.showWarningDialog(String.format (Language.getInstance().getString("Format.SettingsManagerReadFailed"), name, config), e);
        }
    }

    /**
     * Write settings to a specific configuration
     * This method must set the parameter <var>config</var> as
     * last configuration
     * @param config name of configuration to be written
     */
    public void writeSettings (String config) {
        // The delete and insert steps catch and report their own errors. This catch only sees
        // connection failures; lastConfig is updated even when a step failed.
        try {
            openConnection ();
            writeSettingsDB (config);
            closeConnection ();
        }
        catch (Exception e) {
            DialogManager.showWarningDialog(String.format (Language.getInstance().getString("Format.SettingsManagerWriteFailed"), name, config), e);
        }
    }

    /**
     * Get a list of all configuration names
     * @return array of configuration names
     */
    public String[] listSettings () {
        // Only names stored for this manager's application are listed, sorted by name.
        ArrayList<String> list = new ArrayList<String>();
        
        try {
            openConnection ();
            
            // UNIQUE is Oracle's synonym for DISTINCT, so each name appears once however many
            // property rows it has.
            String query = "SELECT UNIQUE config_name FROM SD_Config ";
            query += "WHERE (application = ?)";
            query += " ORDER BY config_name" ;
            
            PreparedStatement stmt = conn.prepareStatement (query);
            stmt.setString (1, name);
            
            ResultSet rset = stmt.executeQuery();
            
            while (rset.next()) {
                list.add (rset.getString(1));
            }
            
            stmt.close();
            closeConnection ();
        }
        catch (Exception e) {
            // closeConnection commits before closing; a second failure here is ignored so the
            // warning still shows.
            try {
                closeConnection ();
            }
            catch (SQLException ex) {}
            DialogManager.showWarningDialog(Language.getInstance().getString("Text.SettingsManagerReadConfigNamesFailed"), e);
            // Appended after any names already read, so a failure after two rows returns those two
            // names followed by "Default".
            list.add(defaultConfig);
        }
        
        return list.toArray(new String[list.size()]);
    }
    
    private void openConnection () throws SQLException, ClassNotFoundException {
        // A new driver instance is registered on every call.
        DriverManager.registerDriver (new OracleDriver());
        try {
            Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
        }
        catch (ClassNotFoundException e) {
            // The ODBC bridge is gone from current Java runtimes; the drivers above remain.
        }
        // An already open connection is reused, so nested opens by the helpers do not create a
        // second one.
        if (conn == null) {
            conn = DriverManager.getConnection (url, user, password);
            // The delete and inserts of a write are one transaction, committed by closeConnection.
            conn.setAutoCommit (false);
        }
    }
    
    private void closeConnection () throws SQLException {
        if (conn == null) {
            return;
        }
        // Without this commit the delete and inserts of a write would not persist, since
        // auto-commit is off; clearing conn lets the next openConnection connect again.
        conn.commit();
        conn.close();
        conn = null;
    }
    
    private void readSettingsDB (String config) {
        HashMap<String, String> map = readStringMapDB (config);
        // Null means the query failed; the current settings object then stays in place, while any
        // result, even an empty one, replaces it with a fresh object from createSettings.
        if (map != null) {
            settings = createSettings ();
            settings.fromStringMap(map);
            // The freshly read state counts as unmodified, so isModified reports only later
            // changes.
            settings.setModified(false);
        }
        lastConfig = config;
    }
    
    private void writeSettingsDB (String config) throws SQLException {
        Map<String, String> map = settings.toStringMap();
        // Old rows are removed first so rewriting a configuration does not duplicate property
        // rows. A failed insert rolls back the delete, and the settings stay modified.
        deleteConfigurationDB (config);
        if (writeStringMapDB (map, config)) {
            settings.setModified(false);
        }
        else {
            // Undoes the delete as well, so the rows stored earlier for this configuration survive
            // the failed write.
            conn.rollback ();
        }
        lastConfig = config;
    }

    private HashMap<String, String> readStringMapDB (String config) {
        HashMap<String, String> map = new HashMap<String, String>();
        
        try {
            if (conn == null) {
                openConnection ();
            }
            
            PreparedStatement stmt = conn.prepareStatement ("SELECT property, value FROM SD_Config WHERE config_name = ? AND application = ?");
            stmt.setString (1, config);
            stmt.setString (2, name);
            ResultSet rset = stmt.executeQuery();
            
            while (rset.next()) {
                String property = rset.getString(1);
                String value    = rset.getString(2);

                // Rows (color, red) and (color, blue) give "red", the separator and "blue"; the
                // order follows the result set, which the query does not sort.
                if (map.containsKey (property)) {
                    String tmp = map.get (property);
                    value = tmp + Settings.listSeparator + value;
                }
                
                map.put (property, value);
            }
            
            stmt.close();
        }
        catch (Exception e) {
            DialogManager.showWarningDialog(String.format (Language.getInstance().getString("Format.SettingsManagerRead"), name, config), e);
            map = null;
        }

        return map;
    }
    
    private boolean writeStringMapDB (Map<String, String> map, String config) {
        try {
            if (conn == null) {
                openConnection ();
            }

            // One INSERT per map key, each with its own prepared statement.
            Iterator<String> iter = map.keySet().iterator();
            while (iter.hasNext()) {
                String key = iter.next();
                String value = map.get(key);
                
                PreparedStatement stmt = conn.prepareStatement ("INSERT INTO SD_Config (config_name,application,property,value) VALUES (?, ?, ?, ?)");
                stmt.setString (1, config);
                stmt.setString (2, name);
                stmt.setString (3, key);
                stmt.setString (4, value);
                stmt.executeUpdate();
                stmt.close ();
            }
            // Reached only if every insert succeeded; the first failure ends the loop and its
            // earlier inserts stay uncommitted until the caller rolls back.
            return true;
        }
        catch (Exception e) {
            DialogManager.showWarningDialog(String.format (Language.getInstance().getString("Format.SettingsManagerWrite"), name, config), e);
            return false;
        }
    }
    
    /**
     * Errors are only reported, so writeSettingsDB goes on to the inserts even when this delete
     * failed.
     */
    private void deleteConfigurationDB (String config) {
        try {
            if (conn == null) {
                openConnection ();
            }
            PreparedStatement stmt = conn.prepareStatement ("DELETE FROM SD_Config WHERE config_name=? AND application=?");
            stmt.setString (1, config);
            stmt.setString (2, name);
            stmt.executeUpdate ();
            stmt.close ();
        }
        catch (Exception e) {
            DialogManager.showWarningDialog(String.format (Language.getInstance().getString("Format.SettingsManagerDelete"), name, config), e);
        }
    }
    
    /**
     * Found and invoked by name through reflection in SettingsManager when this is the manager
     * class. It uses its own local connection rather than the instance field, and path names the
     * table to read, SD_Global when null. It returns null on any failure, which getGlobalSettings
     * later replaces with empty global settings.
     */
    public static Settings readGlobalSettings (String path) {
        Connection conn = null;
        if (path == null) path = "SD_Global";

        Settings settings = createGlobalSettings ();
        HashMap<String, String> map = new HashMap<String, String>();
        
        try {
            DriverManager.registerDriver (new OracleDriver());
            try {
                Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
            }
            catch (ClassNotFoundException e) {
                // The ODBC bridge is gone from current Java runtimes; the drivers above remain.
            }
            conn = DriverManager.getConnection (url, user, password);
            
            // A table name cannot be a bind parameter, so path is appended to the statement text.
            PreparedStatement stmt = conn.prepareStatement ("SELECT property,value FROM " + path);
            ResultSet rset = stmt.executeQuery();
            
            while (rset.next()) {
                String property = rset.getString(1);
                String value    = rset.getString(2);

                if (map.containsKey (property)) {
                    String tmp = map.get (property);
                    value = tmp + Settings.listSeparator + value;
                }

                map.put (property, value);
            }
            
            // The statement and connection are closed before the map is handed to fromStringMap.
            stmt.close ();
            conn.close ();

            settings.fromStringMap(map);
            return settings;
        }
        catch (Exception e) {
            try {
                if (conn != null) conn.close ();
            }
            catch (SQLException ex) {}
            DialogManager.showWarningDialog(Language.getInstance().getString("Text.SettingsManagerGlobalFailed"), e);
            return null;
        }
    }
}

package de.lorsazo.sd.common.configuration;

import cern.accsoft.gui.frame.DialogManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

import javax.swing.event.EventListenerList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Manages application settings outside the source code.
 * Supports two different types.
 * <ul>
 * <li>a set of global settings. They are
 * stored in a Settings object. Global settings are
 * kept in one single namespace and therefore must 
 * have unique Property keys
 * <li>a set of application specific settings. They 
 * are stored separately in a Settings object in every application.
 * To allow identical Property keys in different configurations
 * application settings are kept in separated namespaces.
 * </ul>
 */
public abstract class SettingsManager implements SettingsListener {

    /** property name for the default configuration */
    public final static String SD_DEFAULT_CONFIGURATION = "sd.settings.default";

    /** property name for class of the settings manager */
    public final static String SD_SETTINGSMANAGER_CLASS = "sd.settings.manager";
    /** property name for class of the settings */
    public final static String SD_SETTINGS_CLASS = "sd.settings.class";
    /** property name for class of the global settings */
    public final static String SD_GLOBALSETTINGS_CLASS = "sd.settings.global.class";

    /** property name for the configuration */
    public final static String SD_SETTINGS_PATH = "sd.settings.path";
    /** property name for the global configuration */
    public final static String SD_GLOBALSETTINGS_PATH = "sd.settings.global.path";
    /** property name for the static configuration */
    public final static String SD_STATICSETTINGS_PATH = "sd.settings.static.path";

    /**
     * This is the key for the per-application registry. findInstance compares it with equals, and
     * it is never null because getInstance exits on a null name.
     */
    protected String name;

    /** application specific settings */
    protected Settings settings = createSettings ();

    /** name of last read or written configuration */
    protected String lastConfig;

    // ---------------- static stuff -------------------------------------

    /** global Settings */
    protected static Settings globalSettings;

    /** internal list of static instances */
    protected static ArrayList<SettingsManager> staticInstances = 
            new ArrayList<SettingsManager>();

    /** settings path */
    protected static String settingsPath;
    /** static settings path */
    protected static String staticSettingsPath;

    /**
     * Resolved once in the static block. It selects both the class instantiated by createInstance
     * and the class searched for a static readGlobalSettings.
     */
    private static Class<?> managerClass;
    private static Class<? extends Settings> settingsClass = Settings.class ;
    private static Class<? extends Settings> globalSettingsClass = Settings.class;

    /** Logger for this class */
    protected final static Log LOGGER = LogFactory.getLog (SettingsManager.class);

    static {
        // Static initializers run in textual order. LOGGER and the class defaults above are
        // already set here, which createGlobalSettings relies on when it logs.
        settingsPath   = System.getProperty(SD_SETTINGS_PATH);
        staticSettingsPath = System.getProperty(SD_STATICSETTINGS_PATH);
        
        // set SettingsManager class
        String className = System.getProperty (SD_SETTINGSMANAGER_CLASS, "SettingsManagerXML");
        // The property must hold a loadable class name. Any name that cannot be loaded falls back
        // to SettingsManagerXML.
        try {
            // set class
            managerClass = Class.forName (className);
        }
        catch (ClassNotFoundException e) {
            // set default class if class can't be found
            managerClass = SettingsManagerXML.class;
        }

        // set Settings class
        className = System.getProperty (SD_SETTINGS_CLASS, "Settings");
        // A class that loads but does not extend Settings makes asSubclass throw
        // ClassCastException. That exception is not caught here and aborts class initialization.
        try {
            // set class
            settingsClass = Class.forName (className).asSubclass(Settings.class);
        }
        catch (ClassNotFoundException e) {
            // set default class if class can't be found
            settingsClass = Settings.class;
        }
        
        // set global settings class
        className = System.getProperty (SD_GLOBALSETTINGS_CLASS, "Settings");
        try {
            // set class
            globalSettingsClass = Class.forName (className).asSubclass(Settings.class);
        }
        catch (ClassNotFoundException e) {
            // set default class if class can't be found
            globalSettingsClass = Settings.class;
        }

        // read global settings
        globalSettings = createGlobalSettings ();
        // className is reused to hold the global settings path, which may be null.
        className = System.getProperty(SD_GLOBALSETTINGS_PATH, null);
        // readGlobalSettings returns null on failure and replaces the object created just above.
        // getGlobalSettings later recreates an empty one.
        globalSettings = readGlobalSettings (className);
    }

    // ---------------- instance stuff -------------------------------------

    protected SettingsManager (String name) {
        this.name = name;
        LOGGER.debug ("SettingsManager created: " + name);
    }

    /**
     * Get the name of the application this SettingsManager belongs to
     * @return name the name of this SettingsManager as it was created by calling {@link #getInstance(String)}
     */
    public String getName() {
        return name;
    }
    
    /**
     * Add a SettingsListener
     * @param l listener to be added
     */
    public void addListener(SettingsListener l) {
        listenerList.add(SettingsListener.class, l);
    }
    
    /**
     * Remove a SettingsListener
     * @param l listener to be removed
     */
    public void removeListener(SettingsListener l) {
        listenerList.remove(SettingsListener.class, l);
    }
    
    /**
     * Get global settings
     * @return global application settings
     */
    public static Settings getGlobalSettings () { 
        // Recovers from a null left by a failed global read at class initialization. The
        // replacement is empty.
        if (globalSettings == null) {
            // correct the situation 
            globalSettings = createGlobalSettings();
            LOGGER.error ("Uninitialized global settings encountered!");
        }
        
        return globalSettings;
    }

    /**
     * Set application settings
     * @param s application settings
     */
    public void setSettings (Settings s) { 
        // s must not be null. This manager registers on s so later changes inside s reach this
        // manager's listeners, then notifies them of the swap itself.
        settings = s;
        settings.addListener(this); 
        fireChangeEvent (new SettingsChangeEvent(settings));
    }

    /**
     * Get application settings
     * @return application settings
     */
    public Settings getSettings() {
        return settings;
    }

    /**
     * Process Settings Change event
     * @param event SettingsChangeEvent
     */
    public void handleSettingsChanged (SettingsChangeEvent event) {
        // notify listeners of change
        fireChangeEvent (event);
    }

    /**
     * get the name of the last configuration stored or read
     * @return name name of last configuration stored or read
     */
    public String getSettingsName () {
        return lastConfig;
    }

    /**
     * Write settings to last configuration name
     * Only logs an error if name is null
     */
    public void writeSettings () {
        // A manager that has never read or written a configuration has no name to write to.
        if (lastConfig == null) {
            LOGGER.error ("Current settings configuration name not valid. Settings not written");
        } else {
            // do it
            writeSettings (lastConfig);
        }
    }

    /**
     * Write settings to a specific configuration
     * This method must set the parameter <var>config</var> as
     * last configuration
     * @param config name of configuration to be written
     */
    public abstract void writeSettings (String config);

    /**
     * Read settings from configuration name
     * This method must set the parameter <var>config</var> as
     * last configuration
     * @param config name of configuration to be read
     */
    public abstract void readSettings (String config);

    /**
     * Read static settings from configuration name
     * This method must set the parameter <var>config</var> as
     * last configuration
     * @param config name of configuration to be read
     */
    public abstract void readStaticSettings (String config);

    /**
     * Get a list of all configuration names
     * @return array of configuration names
     */
    public abstract String[] listSettings ();

    /**
     * Get a stored SettingsManager or create a new one for an application
     * @param appName name of application
     * @return SettingsManager
     */
    public static SettingsManager getInstance (String appName) {
        // A null name shows an error dialog and ends the JVM with status 0.
        if (appName == null) {
            DialogManager.showErrorDialog ("Internal error in SettingsManager.getInstance()!\n" +
            "Parameter appName == null!" +
            "\nWill terminate!\n");
            System.exit(0);
        }

        // One manager per application name: the first call creates and registers it, and later
        // calls return the same object.
        SettingsManager d = findInstance (appName);
        
        if (d == null) {
            d = createInstance (appName);
            staticInstances.add (d);
        }
        return d;
    }

    /**
     * Determines if the settings of any SettingsManager have changed.
     * @return true if settings have changed, false otherwise
     */
    public static boolean isModified () {
        // Only managers created through getInstance are checked.
        for (SettingsManager m: staticInstances) {
            if (m.settings.isModified()) return true;
        }
        return false;
    }

    /**
     * Save the settings of all SettingsManagers
     */
    public static void saveSettings () {
        // Managers whose lastConfig is still null only log an error and write nothing.
        for (SettingsManager m: staticInstances) {
            m.writeSettings();
        }
    }

    /**
     * Set the path where the settings are stored
     * This is usually automatically set to the contents of property SD_SETTINGS_PATH
     * @param path path for settings
     */
    public static void setPath (String path) {
        // check if it really has changed
        if (settingsPath == null || !settingsPath.equals(path)) {
            settingsPath = path;
        }
    }

    /**
     * Set the path where the static settings are stored
     * This is usually automatically set to the contents of property SD_STATICSETTINGS_PATH
     * @param path path for static settings
     */
    public static void setStaticPath (String path) {
        // check if it really has changed
        if (staticSettingsPath == null || !staticSettingsPath.equals(path)) {
            staticSettingsPath = path;
        }
    }

    /**
     * Set the class to be used for Settings.
     * Sub-classes of the class Settings should use this method
     * to set their own class.
     * This is usually automatically set to the value of the Property SD_SETTINGS_CLASS
     * @param c settings class
     */
    public static void setSettingsClass (Class<? extends Settings> c) {
        // Takes effect only for Settings created afterwards. Existing managers keep their current
        // objects.
        settingsClass = c;
    }

    /**
     * Set the class to be used for global settings.
     * Sub-classes of the class Settings should use this method
     * to set their own class.
     * This is usually automatically set to the value of the Property SD_GLOBALSETTINGS_CLASS
     * @param c global settings class
     */
    public static void setGlobalSettingsClass (Class<? extends Settings> c) {
        globalSettingsClass = c;
    }

    /**
     * Load global settings
     * @param path path of global settings. Interpretation of the path
     * is taken over by the SettingsManager implementation.
     * @return global settings, or null if they could not be read
     */
    public static Settings readGlobalSettings (String path) {
        // try to get method readGlobalSettings(String)
        Method method = null;
        // Matches on the name and the static modifier only. The found method is invoked with a
        // single String argument, so it must accept one. If several match, the last one in
        // getMethods order is used.
        Method[] methods = managerClass.getMethods();
        for (Method m: methods) {
            if ((m.getModifiers() & Modifier.STATIC) != 0 && m.getName().equals("readGlobalSettings")) {
                method = m;
            }
        }
        
        Settings result;
        try {
            // With no matching method, global settings stay null.
            if (method == null) return null;
            
            // call method and return result
            Object[] args = new Object[1];
            args[0] = path;
            // The target is null because the method is static.
            result = (Settings) method.invoke(null, args);
        }
        catch (Exception e) {
            LOGGER.warn ("Failed to read global settings", e);
            result = null;
        }

        return result;
    }

    // ------------- protected and private methods ----------------------------------------
    
    protected Settings createSettings () {
        Settings sett = null;
        try {
            // Needs an accessible no-arg constructor. Any failure falls back to a plain Settings,
            // so the result is never null.
            sett = settingsClass.newInstance();
        }
        catch (Exception e) {
            LOGGER.error ("Failed to create settings class " + settingsClass.getName(), e);
            sett = new Settings();
        }

        // This is what forwards changes inside the settings object to this manager's listeners via
        // handleSettingsChanged.
        sett.addListener(this);
        
        return sett;
    }
    
    /**
     * Unlike createSettings, no listener is attached, so changes to global settings are not
     * forwarded to any manager.
     */
    protected static Settings createGlobalSettings() {
        Settings sett = null;
        try {
            sett = globalSettingsClass.newInstance();
        }
        catch (Exception e) {
            LOGGER.error ("Failed to create settings class " + globalSettingsClass.getName(), e);
            sett = new Settings();
        }
        
        return sett;
    }
    
    protected void fireChangeEvent () {
        // call sub method
        fireChangeEvent(new SettingsChangeEvent(this));
    }
    
    protected void fireChangeEvent (SettingsChangeEvent e) {
        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListenerList();
        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length-2; i>=0; i-=2) {
            // The array holds [class, listener] pairs. With two listeners the length is 4, and i
            // visits 2 and then 0, so the newest listener is called first.
            if (listeners[i] == SettingsListener.class) {
                SettingsListener l = (SettingsListener) listeners[i+1];
                
                l.handleSettingsChanged(e);
            }
        }
    }
    
    private static SettingsManager findInstance(String name) {
        for (SettingsManager s: staticInstances) {
            if (s.getName().equals(name)) {
                return s;
            }
        }
        return null;
    }
    
    private static SettingsManager createInstance(String name) {
        try {
            // managerClass must declare a (String) constructor. Protected constructors in this
            // package are reachable here. Any failure yields a SettingsManagerXML instead.
            Constructor<?> c = managerClass.getDeclaredConstructor (new Class[]{ String.class });
            return (SettingsManager) c.newInstance(new Object[] { name });
        }
        catch (Exception e) {
            LOGGER.error ("Failed to create settings manager class " + managerClass.getName(), e);
            return new SettingsManagerXML (name);
        }
    }
    
    /**
     * Declared last, but all instance initializers run before the constructor body, so it exists
     * before addListener can be called.
     */
    private EventListenerList listenerList = new EventListenerList();
}

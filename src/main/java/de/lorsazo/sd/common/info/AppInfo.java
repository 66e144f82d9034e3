package de.lorsazo.sd.common.info;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

public class AppInfo {

    /**
     * Extension used by a Java archive
     */
    public static final String JAR_EXT = ".jar";

    /**
     * Cache keyed by lower-case jar file name. Entries are added but never removed, so later calls
     * can only add jars.
     */
    private static final HashMap<String, JarInfo> jarInfoMap = new HashMap<String, JarInfo>();

    /**
     * Searches the classloader of the original object and parses all jar
     * information of the available jars. All information is cached.
     * 
     * @param object
     *            an object that will be used to determine the class loader of
     *            the jars
     * @return a map of the parse information
     */
    public static HashMap<String, JarInfo> getLoadedJarInfo(Object object) {
	// The walk goes from this loader up through its parents. Only URLClassLoader levels and the
	// system class loader (its jars from java.class.path) contribute jars.
	ClassLoader cl = object.getClass().getClassLoader();

	JarFile jarFile = null;

	while (cl != null) {
	    if (cl instanceof URLClassLoader || cl == ClassLoader.getSystemClassLoader()) {
		URL urls[] = cl instanceof URLClassLoader ? ((URLClassLoader) cl).getURLs() : classPathURLs();
		for (int i = 0; i < urls.length; i++) {
		    if ((urls[i] != null) && (urls[i].toString().endsWith(JAR_EXT))) {
			try {
			    URL url = new URL("jar:" + urls[i].toExternalForm() + "!/");
			    JarURLConnection conn = (JarURLConnection) url.openConnection();
			    jarFile = conn.getJarFile();
			    Manifest manifest = jarFile.getManifest();
			    JarInfo jarInfo = new JarInfo(urls[i].toExternalForm(), cl.getClass().getName(), manifest);
			    // The first loader to report a name keeps it, so a child loader's jar wins over a
			    // same-named jar of a parent. URLs without a "/" give an empty name and are not
			    // cached.
			    if (!jarInfo.jarName.isEmpty() && !jarInfoMap.containsKey(jarInfo.jarName)) {
				jarInfoMap.put(jarInfo.jarName, jarInfo);
			    }
			    jarFile.close();

			} catch (Exception e) {
			    if (jarFile != null) {
				try {
				    jarFile.close();
				} catch (IOException ioe) {
				    ;
				}
			    }
			}
		    }
		}
	    }
	    cl = cl.getParent();
	}
	// Shallow copy: callers may change the map, but the JarInfo objects are shared with the cache.
	return (HashMap<String, JarInfo>) jarInfoMap.clone();
    }

    /**
     * The entries of java.class.path as URLs, since the system class loader of Java 9 and later is
     * no URLClassLoader. An entry that gives no URL stays null.
     */
    private static URL[] classPathURLs() {
	String paths[] = System.getProperty("java.class.path", "").split(File.pathSeparator);
	URL urls[] = new URL[paths.length];
	for (int i = 0; i < paths.length; i++) {
	    try {
		urls[i] = new File(paths[i]).toURI().toURL();
	    } catch (Exception e) {
	    }
	}
	return urls;
    }

    /**
     * Searches the classloader of the original object and parses all jar
     * information of the available jars. All information is cached.
     * 
     * @param jarBaseName
     *            the base name of the required jar (converted to lower case
     *            before the lookup)
     * @param object
     *            an object that will be used to determine the class loader of
     *            the jars
     * @return the jar information or null if jar not found
     */
    public static JarInfo getJarInfo(String jarBaseName, Object object) {
	// convert to lowercase
	jarBaseName = jarBaseName.toLowerCase();

	JarInfo jarInfo = null;
	HashMap<String, JarInfo> loadedJarInfo = AppInfo.getLoadedJarInfo(object);
	// Keys include the extension, so an exact hit needs e.g. "foo-1.2.jar".
	jarInfo = loadedJarInfo.get(jarBaseName);

	if (jarInfo != null) {
	    return jarInfo;
	}
	// Prefix fallback: "foo" matches "foo-1.2.jar". With several matches, the pick follows HashMap
	// order and is not fixed.
	for (Map.Entry<String, JarInfo> entry : loadedJarInfo.entrySet()) {
	    if (entry.getKey().startsWith(jarBaseName)) {
		jarInfo = entry.getValue();
		break;
	    }
	}
	return jarInfo;
    }

}

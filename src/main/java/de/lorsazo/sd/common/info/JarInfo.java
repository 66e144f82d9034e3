package de.lorsazo.sd.common.info;

import java.util.jar.Attributes;
import java.util.jar.Manifest;

/**
 * JarInfo is a helper class that gather useful information from a JAR file and
 * its manifest.
 */
public class JarInfo {
  // ~ instance variables ---------------------------------------------------------------------

  /**
   * string description of the class loader of this jar
   */
  public String classLoaderName = "";

  /**
   * lower-case file name of the jar (without path)
   */
  public String jarName = "";

  /**
   * Specification-Vendor entry of jar manifest
   */
  public String specificationVendor = "";

  /**
   * Specification-Version entry of manifest
   */
  public String specificationVersion = "";

  /**
   * Implementation-Vendor entry of jar manifest
   */
  public String implementationVendor = "";

  /**
   * Implementation-Version entry of jar manifest
   */
  public String implementationVersion = "";

  /**
   * full path as delivered by classloader
   */
  public String jarPath = "";

  // ~ constants ------------------------------------------------------------------------------

  /**
   * seperator used in URL
   */
  private static final String URL_SEPARATOR = "/";

  /**
   * Manifest key
   */
  private static final String IMPLEMENTATION_VENDOR = "Implementation-Vendor";

  /**
   * Manifest key
   */
  private static final String IMPLEMENTATION_VERSION = "Implementation-Version";

  /**
   * Manifest key
   */
  private static final String SPECIFICATION_VENDOR = "Specification-Vendor";

  /**
   * Manifest key
   */
  private static final String SPECIFICATION_VERSION = "Specification-Version";

  // ~ methods --------------------------------------------------------------------------------

  /**
   * Default constructor without further initialisation. The fields must be
   * initalized manually.
   */
  public JarInfo() {
    // no action
  }

  /**
   * Constructor which parses information given by the manifest.
   * 
   * @param jarPath
   *          path to the Jar file as delivered by the classloader from the
   *          classpath
   * @param classLoaderName
   *          name of the corresponding classloader
   * @param manifest
   *          JAR Manifest used to search for further information
   */
  public JarInfo(final String jarPath, String classLoaderName, Manifest manifest) {
    // Fields not set below keep their "" default, so none is ever null after this constructor.
    this.classLoaderName = classLoaderName;
    this.jarPath = jarPath;
    // the name of the jar itself is the string after the last "/"
    if (jarPath != null && jarPath.lastIndexOf(URL_SEPARATOR) != -1) {
      // Name after the last "/", lower-cased: ".../lib/Foo-1.2.jar" gives "foo-1.2.jar". Without a
      // "/", jarName stays "" and AppInfo does not cache the jar.
      this.jarName = jarPath.substring(jarPath.lastIndexOf(URL_SEPARATOR) + 1).toLowerCase();
    }

    // search for further details in the manifest
    // A jar without a manifest has no entries.
    Attributes attributes = manifest != null ? manifest.getMainAttributes() : new Attributes();
    // An entry is copied only when present and non-empty. Quotes
    // are removed anywhere in the value, then the ends are trimmed: ' "1.2" ' becomes "1.2".
    if (isNotNull(attributes.getValue(IMPLEMENTATION_VENDOR))) {
      this.implementationVendor = removeChar(attributes.getValue(IMPLEMENTATION_VENDOR), '"').trim();
    }
    if (isNotNull(attributes.getValue(SPECIFICATION_VENDOR))) {
      this.specificationVendor = removeChar(attributes.getValue(SPECIFICATION_VENDOR), '"').trim();
    }
    if (isNotNull(attributes.getValue(SPECIFICATION_VERSION))) {
      this.specificationVersion = removeChar(attributes.getValue(SPECIFICATION_VERSION), '"').trim();
    }
    if (isNotNull(attributes.getValue(IMPLEMENTATION_VERSION))) {
      this.implementationVersion = removeChar(attributes.getValue(IMPLEMENTATION_VERSION), '"').trim();
    }
  }

  @Override
  public String toString() {
    // Implementation-Vendor is not part of this text.
    StringBuilder strBuilder = new StringBuilder("JarInfo: ");
    strBuilder.append(jarName);
    strBuilder.append(", ");
    strBuilder.append(specificationVendor);
    strBuilder.append(", ");
    strBuilder.append(specificationVersion);
    strBuilder.append(", ");
    strBuilder.append(implementationVersion);
    strBuilder.append(", ");
    strBuilder.append(jarPath);
    strBuilder.append(", ");
    strBuilder.append(classLoaderName);

    return strBuilder.toString();
  }

  // ~ private static methods -----------------------------------------------------------------

  /**
   * Helper method which checks if a string is neither null nor empty.
   * 
   * @param text
   * @return true if the text is neither null nor an empty string
   */
  private static boolean isNotNull(String text) {
    // Empty counts the same as null, so an empty manifest entry leaves the field at "".
    return (text != null && !text.isEmpty());
  }

  /**
   * Remove a character in a string
   * 
   * @param stringToParse
   *          input string (not null
   * @param charToRemove
   *          character to remove
   * @return parsed string
   */
  private static String removeChar(String stringToParse, char charToRemove) {
    // Removes every occurrence, not only leading or trailing ones: a"b"c gives abc. stringToParse
    // must not be null.
    StringBuilder strBuilder = new StringBuilder();
    for (int i = 0; i < stringToParse.length(); i++) {
      if (stringToParse.charAt(i) != charToRemove) {
        strBuilder.append(stringToParse.charAt(i));
      }
    }
    return strBuilder.toString();
  }

}

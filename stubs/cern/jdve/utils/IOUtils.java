/*
 * Stand-in for the JDVE chart library (cern.jdve.utils), which can't be had here: file name
 * extension helpers.
 */
package cern.jdve.utils;

import java.io.File;

public class IOUtils {

  /**
   * Gives the file with the first of the extensions appended unless its name already ends with
   * one of them (case ignored).
   * @param file the file
   * @param extensions the extensions, without dot
   * @return the file, or a new one with the extension appended
   */
  public static File ensureExtension(File file, String[] extensions) {
    String ext = getExtension(file);
    for (String e : extensions) {
      if (e.equalsIgnoreCase(ext))
        return file;
    }
    return new File(file.getPath() + "." + extensions[0]);
  }

  /**
   * Gets the extension of a file name: the text after its last dot, or "" if it has none.
   * @param file the file
   * @return the extension
   */
  public static String getExtension(File file) {
    String name = file.getName();
    int dot = name.lastIndexOf('.');
    return dot < 0 ? "" : name.substring(dot + 1);
  }
}

package de.lorsazo.sd.common.controls;

import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Loads icons from class resources.
 * 
 */
public class IconSource {
	public IconSource() {
	}

	// Returns an ImageIcon, or null if the path was invalid.

	public static Icon getIcon(Class<?> c, String id) {
		// Class.getResource resolves a relative id against c's package. An id starting with "/"
		// resolves from the classpath root.
		URL iconURL = c.getResource(id);

		if (iconURL != null) {
			Icon icon = new ImageIcon(iconURL);
			return icon;
		}
		return null;
	}
}

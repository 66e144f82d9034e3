/*
 * Looks up translated strings across an ordered list of resource bundles that share one locale,
 * and notifies registered Localizable listeners when that locale changes. Each bundle is kept with
 * its base name and class loader, and setLocale reloads every bundle before relabel calls the
 * listeners. The starting locale is the JVM default, switched to German when the system property
 * language equals deutsch in any letter case.
 */
package de.lorsazo.sd.common.language;

import java.util.ArrayList;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.event.EventListenerList;

public class Language {
	private ArrayList<ResourceBundleInfo> resources = new ArrayList<ResourceBundleInfo>();
	private Locale locale = Locale.getDefault();
	private EventListenerList list = new EventListenerList();
	
	/**
	 * Shared instance created at class load with the sdcommon bundle, resolved through this
	 * class's loader.
	 */
	private static Language staticInstance = new Language("de.lorsazo.sd.common.language.sdcommon");
	
	/**
	 * Starts with no bundles, so getString returns only the fallback form of a key until
	 * addResource is called.
	 */
	public Language() {
		String language = System.getProperty("language", null);
		if (language != null) {
			if (language.equalsIgnoreCase("deutsch")) {
				locale = Locale.GERMAN;
			}
		}
	}
	
	public Language(String basename) {
		this(Language.class, basename);
	}
	
	public Language(Class<?> c, String basename) {
		String language = System.getProperty("language", null);
		if (language != null) {
			if (language.equalsIgnoreCase("deutsch")) {
				locale = Locale.GERMAN;
			}
		}
		// The bundle is loaded at once for the chosen locale. A missing bundle stays registered
		// but is skipped by getString.
		ResourceBundleInfo b = new ResourceBundleInfo(basename, c.getClassLoader());
		b.setLocale(locale);
		resources.add(b);
	}
	
	public static Language getInstance() {
		return staticInstance;
	}

	public void addListener(Localizable l) {
		list.add(Localizable.class, l);
	}
	
	public void removeListener(Localizable l) {
		list.remove(Localizable.class, l);
	}

	public void addResource(Class<?> c, String basename) {
		// Duplicates are judged by base name plus class loader, so two classes from the same
		// loader share one entry.
		if (containsResource(c, basename)) {
			return;
		}
		
		ResourceBundleInfo b = new ResourceBundleInfo(basename, c.getClassLoader());
		b.setLocale(locale);
		resources.add(b);
	}
	
	public boolean containsResource(Class<?> c, String basename) {
		for (ResourceBundleInfo b:resources) {
			if (b.handlesResource(basename, c.getClassLoader())) {
				return true;
			}
		}
		return false;
	}

	public String getString(String key) {
		// Bundles are searched in the order they were added, and the first one containing the key
		// wins.
		for (ResourceBundleInfo b:resources) {
			ResourceBundle resource = b.getResource();
			if (resource != null) {
				if (resource.containsKey(key)) {
					return resource.getString(key);
				}
			}
		}
		
		// if nothing can be found, then return a string, which insures that an appropriate
		// relabel can be performed if languages are changed dynamically
		int i = key.indexOf("."); 
		// The fallback drops everything up to the first dot, so Label.SettingsIOTitleLoad gives
		// SettingsIOTitleLoad, while a key with no dot comes back unchanged.
		if (i >= 0) {
			key = key.substring(i+1);
		}
		return key;
	}
	
	public void setLocale(Locale l) {
		locale = l;
		// Bundles are reloaded before listeners are told, so relabel callbacks read strings in the
		// new locale.
		for (ResourceBundleInfo b:resources) {
			b.setLocale(locale);
		}
		relabel();
	}
	
	public Locale getLocale() {
		return locale;
	}
	
	private void relabel() {
		Object[] listeners = list.getListenerList();
		// The listener list stores class and listener in alternating slots, so the loop steps by
		// two from the end and calls the listener added last first.
		for (int i=listeners.length-2;i>=0;i-=2) {
			if (listeners[i] == Localizable.class) {
				((Localizable)listeners[i+1]).relabel(this);
			} 			
		}
	}
	
	private class ResourceBundleInfo {
		private String basename;
		private ClassLoader classLoader;
		private ResourceBundle resource;

		public ResourceBundleInfo(String basename, ClassLoader classLoader) {
			this.basename = basename;
			this.classLoader = classLoader;
		}
		
		public ResourceBundle getResource() {
			return resource;
		}

		public void setLocale(Locale locale) {
			try {
				// On failure resource becomes null, which getString treats as a bundle with no
				// keys.
				resource = ResourceBundle.getBundle(basename, locale, classLoader);
			} catch (MissingResourceException e) {
				resource = null;
				e.printStackTrace();
			}
		}
		
		public boolean isResourceLoaded() {
			return (resource != null);
		}
		
		public boolean handlesResource(String basename, ClassLoader classLoader) {
			if (!basename.equals(this.basename)) {
				return false;
			}
			if (!classLoader.equals(this.classLoader)) {
				return false;
			}
			return true;
		}
		
	}
	
	public static void main(String[] args) {
		Language language = new Language("de.lorsazo.sd.common.language.sdcommon");
		
		System.out.println(language.getString("Label.SettingsIOTitleLoad"));
	}
}

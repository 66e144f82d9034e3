package de.lorsazo.sd.common.language;

import java.util.EventListener;

/**
 * EventListener to be notified of language selection changes.
 * 
 */
public interface Localizable extends EventListener {
	/**
	 * Re-Label a GUI. When calling this method all components should set their
	 * String labels for the selected language.
	 * 
	 * @param language
	 */
	public void relabel(Language language);
}

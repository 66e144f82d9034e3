package de.lorsazo.sd.common.configuration;

import java.util.EventListener;

/**
 * Interface to receive notification from a Settings object
 * that settings have changed.
 */
public interface SettingsListener extends EventListener {
    
    /**
     * A settings change has occurred.
     * @param e event object with information what has changed
     */
    public void handleSettingsChanged(SettingsChangeEvent e);
    
}

package de.lorsazo.sd.common.configuration;

import java.util.EventObject;

/**
 * Event sent to a SettingsListener when settings have changed.
 * The key names the changed property; a null key means that
 * all settings may have changed (e.g. after a complete load).
 */
public class SettingsChangeEvent extends EventObject {

    /** name of the changed property, null for all */
    private String key;

    /**
     * Event for a change of all settings
     * @param source the source of the event
     */
    public SettingsChangeEvent(Object source) {
        super(source);
    }

    /**
     * Event for a change of one property
     * @param source the source of the event
     * @param key name of the changed property, null for all
     */
    public SettingsChangeEvent(Object source, String key) {
        super(source);
        this.key = key;
    }

    /**
     * Get the name of the changed property
     * @return name of the changed property, or null if all settings changed
     */
    public String getKey() {
        return key;
    }
}

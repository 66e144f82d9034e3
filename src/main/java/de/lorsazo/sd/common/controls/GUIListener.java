package de.lorsazo.sd.common.controls;

import java.util.EventListener;

/**
 * Interface for listening to GUI events of any kind. It is a simple wrapper for
 * EventListener with the following specialties: Different "commands" can be
 * encoded in an "event ID" (int value). Additionally, associated data can be
 * attached to the commands as an Object instance.
 *
 */
public interface GUIListener extends EventListener {

    /**
     * Implementations dispatch on event.getCmd(). getData() may be null.
     */
    public void handleGUIEvent(GUIEvent event);
}

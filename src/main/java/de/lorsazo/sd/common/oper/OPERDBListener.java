package de.lorsazo.sd.common.oper;

import java.util.EventListener;

/**
 * Interface for listener receiving information about an update
 */
public interface OPERDBListener extends EventListener {

    /**
     * Handle the data event
     * 
     * @param event
     *            event
     */
    public void handleOPERDBEvent(OPERDBEvent event);
}

package de.lorsazo.sd.common.oper;

import java.util.EventObject;

/**
 * Information event send out when the OPERDB has been updated
 */
public class OPERDBEvent extends EventObject {

    /**
     * Stays null when the source-only constructor is used, so handlers should check getData() for
     * null.
     */
    private OPERDBData data = null;

    /**
     * Constructor without data
     * 
     * @param source
     *            source
     */
    public OPERDBEvent(final Object source) {
        super(source);
    }

    /**
     * Constructor with data
     * 
     * @param source
     *            source
     * @param data
     *            data
     */
    public OPERDBEvent(final Object source, final OPERDBData data) {
        super(source);
        this.data = data;
    }

    /**
     * Get the data object
     * 
     * @return data
     */
    public OPERDBData getData() {
        return this.data;
    }

}

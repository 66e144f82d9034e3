package de.lorsazo.sd.common.controls;

import java.util.EventObject;

/**
 * Event description for use with GUIListener. The actual GUI command is encoded
 * in an int, associated data fields are encoded as Object. It is up to the
 * application to use this encapsulation wisely.
 *
 */
public class GUIEvent extends EventObject {

    public static final int NONE = 0;
    public static final int PWR_ON = 1;
    public static final int PWR_OFF = 2;
    public static final int RESET = 3;
    public static final int INIT = 4;
    public static final int ARM = 5;
    public static final int DISARM = 6;
    public static final int TRIGGER = 7;
    public static final int CONNECT = 8;
    public static final int DISCONNECT = 9;
    public static final int SET = 10;
    public static final int GET = 11;
    /**
     * Application-defined commands start here, clear of the predefined codes 0 to 11.
     */
    public static final int USER = 100;
    protected int cmd;
    protected Object data;

    /**
     * data stays null for events built this way.
     */
    public GUIEvent(Object source, int cmd) {
        super(source);
        this.cmd = cmd;
    }

    public GUIEvent(Object source, int cmd, Object data) {
        super(source);
        this.cmd = cmd;
        this.data = data;
    }

    @Override
    public String toString() {
        String s = String.format("%s[cmd=%d,data=%s]",
                this.getClass().getCanonicalName(), cmd, String.valueOf(data));
        return s;
    }

    public int getCmd() {
        return cmd;
    }

    public Object getData() {
        return data;
    }

    /**
     * Throws NullPointerException when no data is attached. toString uses String.valueOf to print
     * "null" instead.
     */
    public String getDataAsString() {
        return data.toString();
    }

    /**
     * Non-numeric data, including numeric strings, gives null; nothing is parsed.
     */
    public Number getDataAsNumber() {
        if (data instanceof Number) {
            return (Number) data;
        }
        return null;
    }
}

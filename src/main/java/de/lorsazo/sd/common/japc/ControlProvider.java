package de.lorsazo.sd.common.japc;

import cern.japc.MapParameterValue;
import cern.japc.Parameter;
import cern.japc.ParameterException;
import cern.japc.Selector;
import cern.japc.factory.ParameterFactory;
import cern.japc.factory.ParameterValueFactory;
import cern.japc.spi.ParameterUrl;
import cern.japc.spi.ParameterUrlImpl;

/** 
 * Sends control commands (power, reset, init) to a device */
public class ControlProvider {

    // the japc factory
    private static ParameterFactory japcParameterFactory =
        ParameterFactory.newInstance();
    private static final String PROPERTY_RESET = "Reset";
    private static final String PROPERTY_INIT = "Init";

    
    /**
     * Same behaviour as PowerSettingProvider.powerOn, which callers should use.
     */
    @Deprecated
    public static void powerOn(String device) throws ParameterException {
        PowerSettingProvider.powerOn(device);
    }

    
    @Deprecated
    public static void powerOff(String device) throws ParameterException {
        PowerSettingProvider.powerOff(device);
    }

    
    @Deprecated
    public static int getPower(String device) throws ParameterException {
        return PowerSettingProvider.getPower(device);
    }

    
    /** Sends a reset command to the device
     * @param device The device's name
     * @throws ParameterException if anything goes wrong
     */
    public static void reset(String device) throws ParameterException {

        // Rejects a null or empty name before any parameter is built.
        if (device == null || device.length() == 0) {
            throw new ParameterException("No device specified");
        }

        ParameterUrl url = new ParameterUrlImpl(device, PROPERTY_RESET);
        // The command is sent with a null cycle name, so it is not bound to a cycle.
        Selector selector = ParameterValueFactory.newSelector(null);
        Parameter p = japcParameterFactory.newParameter(url);
        // An empty map is written: the write itself is the command and carries no fields.
        MapParameterValue map = ParameterValueFactory.newParameterValue();
        p.setValue(selector, map);
        return;
    }

    
    /** Sends a init command to the device
     * @param device The device's name
     * @throws ParameterException if anything goes wrong
     */
    public static void init(String device) throws ParameterException {

        if (device == null || device.length() == 0) {
            throw new ParameterException("No device specified");
        }

        ParameterUrl url = new ParameterUrlImpl(device, PROPERTY_INIT);
        Selector selector = ParameterValueFactory.newSelector(null);
        Parameter p = japcParameterFactory.newParameter(url);
        MapParameterValue map = ParameterValueFactory.newParameterValue();
        p.setValue(selector, map);
        return;
    }
}

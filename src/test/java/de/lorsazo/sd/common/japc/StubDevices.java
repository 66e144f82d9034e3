package de.lorsazo.sd.common.japc;

import static org.junit.jupiter.api.Assertions.fail;

import cern.japc.Parameter;
import cern.japc.factory.ParameterFactory;
import cern.japc.spi.MapParameterValueImpl;
import cern.japc.spi.ParameterUrlImpl;

import java.util.function.BooleanSupplier;

/** Test helper: device values in the JAPC stand-in, and polling for what they cause. */
public final class StubDevices {

    private StubDevices() {
    }

    public static Parameter param(String device, String property) {
        return ParameterFactory.newInstance().newParameter(new ParameterUrlImpl(device, property));
    }

    /** Stores a map value given as field, value, field, value, ... */
    public static void store(String device, String property, Object... fields) {
        MapParameterValueImpl value = new MapParameterValueImpl();
        for (int i = 0; i < fields.length; i += 2) {
            value.setObject((String) fields[i], fields[i + 1]);
        }
        param(device, property).setValue(null, value);
    }

    /** Waits up to five seconds for the condition. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not met within 5 s");
            }
            Thread.sleep(10);
        }
    }
}

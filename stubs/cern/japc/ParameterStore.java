// Stand-in for JAPC (cern.japc), which can't be had here: the devices themselves. One store for
// the whole JVM keeps the last value of each parameter and its monitoring subscriptions.
// When the system property japc.stub.values names a properties file, its lines
// Device/Property#field=value are stored before first use: a value is an int, else a double,
// else a string; values separated by commas make an array of such ("5," is a one-element array).
package cern.japc;

import cern.japc.spi.MapParameterValueImpl;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Holds every value in memory in this JVM rather than on devices as JAPC does; setValue runs each
 * monitoring listener on the calling thread before it returns.
 */
class ParameterStore {

    private static final Map<String, ParameterValue> values = new HashMap<String, ParameterValue>();
    private static final Map<String, Long> stamps = new HashMap<String, Long>();
    private static final Map<String, List<SubscriptionHandle>> subscriptions =
            new HashMap<String, List<SubscriptionHandle>>();

    static {
        String file = System.getProperty("japc.stub.values");
        if (file != null) {
            load(file);
        }
    }

    static void setValue(String name, ParameterValue value) {
        ParameterValue stored = copy(value);
        // The stamp is the time of storing, shared by all listeners of this write, not a stamp
        // from a device.
        long stamp = System.currentTimeMillis();
        List<SubscriptionHandle> handles;
        synchronized (ParameterStore.class) {
            values.put(name, stored);
            stamps.put(name, stamp);
            handles = new ArrayList<SubscriptionHandle>(subscriptionsOf(name));
        }
        // delivered outside the lock, so listeners may read and write parameters
        for (SubscriptionHandle handle : handles) {
            handle.deliver(copy(stored), stamp);
        }
    }

    static AcquiredParameterValue getValue(String name, Selector selector) throws ParameterException {
        ParameterValue value;
        long stamp;
        synchronized (ParameterStore.class) {
            value = values.get(name);
            if (value == null) {
                throw new ParameterException("No value for " + name);
            }
            stamp = stamps.get(name);
        }
        return new AcquiredParameterValue(copy(value), new ValueHeader(selector, stamp));
    }

    static void startMonitoring(SubscriptionHandle handle) throws ParameterException {
        String name = handle.getParameterName();
        AcquiredParameterValue current;
        synchronized (ParameterStore.class) {
            current = getValue(name, null);
            if (!handle.monitoring) {
                subscriptionsOf(name).add(handle);
                handle.monitoring = true;
            }
        }
        handle.deliver(current.getValue(), current.getHeader().getCycleStamp());
    }

    static void stopMonitoring(SubscriptionHandle handle) {
        synchronized (ParameterStore.class) {
            subscriptionsOf(handle.getParameterName()).remove(handle);
            handle.monitoring = false;
        }
    }

    private static List<SubscriptionHandle> subscriptionsOf(String name) {
        List<SubscriptionHandle> list = subscriptions.get(name);
        if (list == null) {
            list = new ArrayList<SubscriptionHandle>();
            subscriptions.put(name, list);
        }
        return list;
    }

    /** Maps are copied field by field; simple values are never changed, so they are kept. */
    private static ParameterValue copy(ParameterValue value) {
        if (value instanceof ImmutableMapParameterValue) {
            return new MapParameterValueImpl((ImmutableMapParameterValue) value);
        }
        return value;
    }

    private static void load(String file) {
        Properties properties = new Properties();
        try (Reader reader = Files.newBufferedReader(Paths.get(file))) {
            properties.load(reader);
        } catch (IOException e) {
            // Thrown from the class initializer, so the first call into the store fails with
            // ExceptionInInitializerError.
            throw new UncheckedIOException("japc.stub.values: cannot read " + file, e);
        }
        Map<String, MapParameterValueImpl> maps = new TreeMap<String, MapParameterValueImpl>();
        for (String key : new TreeSet<String>(properties.stringPropertyNames())) {
            int i = key.lastIndexOf('#');
            if (i < 0) {
                throw new IllegalArgumentException("japc.stub.values: " + key + " is not Device/Property#field");
            }
            String name = key.substring(0, i);
            MapParameterValueImpl map = maps.get(name);
            if (map == null) {
                map = new MapParameterValueImpl();
                maps.put(name, map);
            }
            map.setObject(key.substring(i + 1), parse(properties.getProperty(key)));
        }
        for (Map.Entry<String, MapParameterValueImpl> entry : maps.entrySet()) {
            setValue(entry.getKey(), entry.getValue());
        }
    }

    private static Object parse(String text) {
        if (text.indexOf(',') < 0) {
            return parseOne(text.trim());
        }
        String[] tokens = text.split(",");
        boolean ints = true;
        boolean numbers = true;
        for (int i = 0; i < tokens.length; i++) {
            tokens[i] = tokens[i].trim();
            Object value = parseOne(tokens[i]);
            ints = ints && value instanceof Integer;
            numbers = numbers && value instanceof Number;
        }
        // For example "1, 2" gives int[]{1, 2}, "1, 2.5" gives double[]{1.0, 2.5} and "1, x" gives
        // the trimmed strings {"1", "x"}.
        if (ints) {
            int[] array = new int[tokens.length];
            for (int i = 0; i < tokens.length; i++) {
                array[i] = Integer.parseInt(tokens[i]);
            }
            return array;
        }
        if (numbers) {
            double[] array = new double[tokens.length];
            for (int i = 0; i < tokens.length; i++) {
                array[i] = Double.parseDouble(tokens[i]);
            }
            return array;
        }
        return tokens;
    }

    private static Object parseOne(String text) {
        try {
            return Integer.valueOf(text);
        } catch (NumberFormatException e) {
            // not an int
        }
        try {
            return Double.valueOf(text);
        } catch (NumberFormatException e) {
            return text;
        }
    }
}

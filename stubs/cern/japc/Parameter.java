// Stand-in for JAPC (cern.japc), which can't be had here: one property of one device, named
// "device/property". Its value lives in the JVM-wide ParameterStore.
package cern.japc;

public class Parameter {

    private final String name;

    public Parameter(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the stored value with a header carrying the given selector.
     *
     * @throws ParameterException if the parameter holds no value (the device is unreachable)
     */
    public AcquiredParameterValue getValue(Selector selector) throws ParameterException {
        return ParameterStore.getValue(name, selector);
    }

    /**
     * Stores a copy of the value and delivers it to every monitoring subscription of this
     * parameter. The parameter holds one value whatever the selector.
     */
    public void setValue(Selector selector, ParameterValue value) {
        ParameterStore.setValue(name, value);
    }

    public SubscriptionHandle createSubscription(Selector selector, ParameterValueListener listener) {
        return new SubscriptionHandle(name, selector, listener);
    }
}

// Stand-in for JAPC (cern.japc), which can't be had here: a subscription to a parameter's values.
package cern.japc;

public class SubscriptionHandle {

    private final String parameterName;
    private final Selector selector;
    private final ParameterValueListener listener;
    volatile boolean monitoring = false;

    SubscriptionHandle(String parameterName, Selector selector, ParameterValueListener listener) {
        this.parameterName = parameterName;
        this.selector = selector;
        this.listener = listener;
    }

    /**
     * Hands the current value to the listener at once and every later value as it is stored.
     *
     * @throws ParameterException if the parameter holds no value (the device is unreachable)
     */
    public void startMonitoring() throws ParameterException {
        ParameterStore.startMonitoring(this);
    }

    public void stopMonitoring() {
        ParameterStore.stopMonitoring(this);
    }

    public boolean isMonitoring() {
        return monitoring;
    }

    String getParameterName() {
        return parameterName;
    }

    /** Hands a value stored at the given time to the listener, if still monitoring. */
    void deliver(ParameterValue value, long cycleStamp) {
        if (monitoring) {
            listener.valueReceived(parameterName,
                    new AcquiredParameterValue(value, new ValueHeader(selector, cycleStamp)));
        }
    }
}

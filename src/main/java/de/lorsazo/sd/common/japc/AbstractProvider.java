package de.lorsazo.sd.common.japc;

import cern.japc.AcquiredParameterValue;
import cern.japc.Parameter;
import cern.japc.ParameterException;
import cern.japc.ParameterValueListener;
import cern.japc.Selector;
import cern.japc.SubscriptionHandle;
import cern.japc.factory.ParameterFactory;
import cern.japc.factory.ParameterValueFactory;
import cern.japc.spi.ParameterUrl;
import cern.japc.spi.ParameterUrlImpl;

import javax.swing.event.EventListenerList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/** Listens to property changes and fires ProviderEvents if they arrive. */
public abstract class AbstractProvider implements Provider {

    /**
     * Set true by subscribe() and by incoming values or a "Reconnected" notice. Set false by
     * unsubscribe() and by a "Disconnected" notice.
     */
    protected boolean connected = false;
    // name of the device
    protected String device;
    // name of the property (e.g. Status)
    //  -> parameter name = device + "/" + property
    protected String propertyName;
    // e.g. user to choose current virtual accelerator
    protected String cycleName;
    protected EventListenerList listeners = new EventListenerList();
    protected SubscriptionHandle subscriptionHandle;


    /**
     * One factory is shared by all providers of every subclass.
     */
    protected final static ParameterFactory japcParameterFactory = ParameterFactory.newInstance();

    protected static final Log LOGGER = LogFactory.getLog(AbstractProvider.class);

    /** creates a provider for the given device, property and cycle */
    public AbstractProvider(String device, String property, String cycleName) {
        this.device = device;
        this.propertyName = property;
        this.cycleName = cycleName;
    }

    /** adds listener */
    public void addListener(ProviderListener l) {
        listeners.add(ProviderListener.class, l);
    }


    /** removes listener */
    public void removeListener(ProviderListener l) {
        listeners.remove(ProviderListener.class, l);
    }

    /**
     * Checks if this Provider is connected to a certain device, property
     * and cycle.
     * In this base implementation only device, propertyName and cycleName are taken
     * in account for determination if the given properties are equal.
     *
     * @param device
     * @param property
     * @param cycleName
     * @return boolean true if the provider connects to the provided parameters.
     */
    @Override
    public boolean connectsTo(String device, String property, String cycleName) {
        // When either side has no cycle name, the cycle is not compared and only device and
        // property must match. So a provider built with a null cycle connects to every cycle of
        // its parameter.
        if (this.cycleName == null || cycleName == null) {
            return this.device.equals(device) && this.propertyName.equals(property);
        } else {
            return this.device.equals(device)
                    && this.propertyName.equals(property)
                    && this.cycleName.equals(cycleName);
        }
    }

    /** Returns the cycle name. */
    public String getCycleName() {
        return this.cycleName;
    }

    /** Returns the property name */
    public String getProperty() {
        return this.propertyName;
    }

    /** returns name of the FESA device */
    public String getDevice() {
        return this.device;
    }

    /** checks if Provider is subscribed to a parameter */
    public boolean isSubscribed() {

        // Without a handle there is nothing to ask. With one, the answer comes from the handle's
        // own monitoring state, not from the connected flag.
        if (subscriptionHandle == null) {
            return false;
        } else {
            return subscriptionHandle.isMonitoring();
        }
    }

    
    /** Unsubscribes to property */
    @Override
    public boolean unsubscribe() {

        // Calling this again after a successful unsubscribe only logs a warning and still reports
        // success.
        if (subscriptionHandle == null) {            
            LOGGER.warn( "No subscription to unsubscribe!");
            return true;
        }        
        subscriptionHandle.stopMonitoring();
        // Clearing the handle makes isSubscribed() return false and lets a later subscribe()
        // create a new handle.
        subscriptionHandle = null;
        connected = false;
        
        return true;
    }

    
    /**
     * Subscribes to value
     *
     * @throws ParameterException
     */
    public void subscribe() throws ParameterException {

        ParameterUrl url = new ParameterUrlImpl(device, propertyName);
        String context = this.cycleName;
        Selector selector = ParameterValueFactory.newSelector(context);
        Parameter p = japcParameterFactory.newParameter(url);
        // A new handle is created and stored on every call, with the cycle name as selector
        // context.
        subscriptionHandle = p.createSubscription(selector, new SubscriptionHandler());
        subscriptionHandle.startMonitoring();
        // Set only after startMonitoring() returns. If monitoring throws, the flag keeps its
        // previous value.
        connected = true;
        LOGGER.debug("Created and started subsciption on parameter " + p.getName());
    }

    
    /**
     * Retrieves data synchronously from FESA-Device
     *
     * @throws ParameterException
     */
    public void get() throws ParameterException {

        ParameterUrl url = new ParameterUrlImpl(device, propertyName);
        String context = this.cycleName;
        Selector selector = ParameterValueFactory.newSelector(context);
        Parameter p = japcParameterFactory.newParameter(url);
        LOGGER.debug("Reading parameter through JAPC synchonously: "+p.getName()+ " Selector: "+selector.getId());
        AcquiredParameterValue acquiredValue = p.getValue(selector);
        // Delivers through the same hook as subscription values. It does not touch the connected
        // flag and fires no connection event.
        handleValueReceived(p.getName(), acquiredValue);
    }
    
    
    /**
     * Helper method to transform the VACC value from FESA into the
     * current cycle name of JAPC.
     *
     * Example:
     *  String cycle = AbstractProvider.vaccToCycleName(vacc);
     *
     * @param vacc
     * @return String the name of the cycle
     */
    public static String vaccToCycleName(int vacc) {

        // Pads to at least two digits and never truncates: 3 gives "SIS.USER.VACC_03", 12 gives
        // "SIS.USER.VACC_12", 123 gives "SIS.USER.VACC_123".
        return String.format("SIS.USER.VACC_%02d", vacc);
    }


    /** handles exceptions */
    protected void handleExceptionOccured(String parameterName, String description, ParameterException exception) {
        LOGGER.error(parameterName + ": " + description, exception);
    }

    /** handles received property values */
    protected abstract void handleValueReceived(String parameterName, AcquiredParameterValue acquiredValue);

    /**
     * fires a ProviderEvent
     *
     * @param event
     */
    protected synchronized void fireEvent(ProviderEvent event) {
        // The array holds (class, listener) pairs, so the loop steps by two. Walking from the end
        // notifies the most recently added listener first. Listeners run while this provider's
        // lock is held.
        Object[] l = listeners.getListenerList();
        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = l.length - 2; i >= 0; i -= 2) {
            if (l[i] == ProviderListener.class) {
                ((ProviderListener) l[i + 1]).handleProviderEvent(event);
            }
        }
    }


    /**
     * handles events from and delegates them to registered ProviderEvents
     *
     */
    private class SubscriptionHandler implements ParameterValueListener {

        /**
         * @see cern.japc.ParameterValueListener#exceptionOccured(String,
         * String, ParameterException)
         */
        public void exceptionOccured(String parameterName,
                String description, ParameterException exception) {

            // Notices are recognised by their description text, ignoring case. Any other
            // description is passed on as an exception event carrying that text.
            if (description.equalsIgnoreCase("Disconnected")) {

                StatusProperty status = new StatusProperty(device);
                status.setConnected(false);
                // event type 2: disconnected
                fireEvent(new ProviderEvent(AbstractProvider.this,
                        ProviderEvent.TYPE_DISCONNECTED, status));
                // The flag is updated after firing, so listeners still see the old value during
                // the event.
                connected = false;
            } else if (description.equalsIgnoreCase("Reconnected")) {

                StatusProperty status = new StatusProperty(device);
                status.setConnected(true);
                // event type 1: connected
                fireEvent(new ProviderEvent(AbstractProvider.this,
                        ProviderEvent.TYPE_RECONNECTED, status));
                connected = true;
            } else {
                // event type 4: exception
                fireEvent(new ProviderEvent(AbstractProvider.this,
                        ProviderEvent.TYPE_EXCEPTION, description));
            }

            // Every notice is also logged, including disconnect and reconnect.
            handleExceptionOccured(parameterName, description, exception);
        }

        /**
         * calls handleValueReceived(...) and fires a connected Event if connection
         * is not already established. If a value arrives the device is already 
         * reconnected to JAPC
         *
         * @see cern.japc.ParameterValueListener#valueReceived(String,
         * cern.japc.AcquiredParameterValue)
         */
        public void valueReceived(String parameterName,
                AcquiredParameterValue acquiredValue) {
            // A value arriving while marked disconnected fires a connected event whose payload is
            // null, unlike the StatusProperty sent on "Reconnected". Listeners must accept both.
            if (!connected) {
                fireEvent(new ProviderEvent(AbstractProvider.this, ProviderEvent.TYPE_RECONNECTED, null));
            }
            connected = true;
            handleValueReceived(parameterName, acquiredValue);

        }
    }
}

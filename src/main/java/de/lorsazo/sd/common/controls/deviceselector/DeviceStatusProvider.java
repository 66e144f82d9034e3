/*
 * Subscribes to a status property of every device in a DeviceList and writes each device's mode
 * back into that list. The constructor settles the property name and the retry delay, then starts
 * one thread per device so the subscriptions run in parallel. Each thread creates a JAPC
 * subscription with a SubscriptionHandler as its listener. If that fails, the thread marks the
 * device disconnected and schedules a MissingDeviceMonitor on the shared timer, which retries at a
 * fixed interval until it succeeds. Working handles go into a concurrent map keyed by device name,
 * which stopMonitor walks to stop them.
 */
package de.lorsazo.sd.common.controls.deviceselector;

import cern.japc.AcquiredParameterValue;
import cern.japc.ImmutableMapParameterValue;
import cern.japc.Parameter;
import cern.japc.ParameterException;
import cern.japc.ParameterValue;
import cern.japc.ParameterValueListener;
import cern.japc.Selector;
import cern.japc.SubscriptionHandle;
import cern.japc.Type;
import cern.japc.factory.ParameterFactory;
import cern.japc.factory.ParameterValueFactory;
import cern.japc.spi.ParameterUrl;
import cern.japc.spi.ParameterUrlImpl;

import de.lorsazo.sd.common.configuration.SDLog4jProperties;
import de.lorsazo.sd.common.configuration.SDProperties;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Provides device status information about all devices present
 * in a {@link DeviceList}.
 * 
 */
class DeviceStatusProvider {
	
	private DeviceList deviceList = null;
	
	/**
	 * Startup threads and the timer thread both write here, so the map is concurrent. A later
	 * successful subscription under the same name replaces the earlier handle.
	 */
	private Map<String, SubscriptionHandle> subscriptions =
                new ConcurrentHashMap<String, SubscriptionHandle>();
	
	private ParameterFactory japcParameterFactory = ParameterFactory.newInstance();
	
	/**
	 * One background thread runs every retry task in turn, so a slow retry delays the others. The
	 * thread is not a daemon, so it keeps the JVM alive.
	 */
	private Timer subscribeTimer = new Timer("SubscriptionTimer"); 
	/**
	 * Used as both the first delay and the period of every retry, in milliseconds.
	 */
	private long subscribeTimerDelay = DEFAULT_TIMER_DELAY;
	
	private String statusProperty = PROPERTY_STATUS;
	
	
	private static final String PROPERTY_STATUS = "Status";
	
        private static final String FIELD_MODE = "mode";
        private static final String FIELD_STATUS = "status";
	
        private static final String FIELD_DETAILED_STATUS = "detailed_status";
	
	private static final long DEFAULT_TIMER_DELAY = 5000L; // 5s
	
	/**
	 * Messages are logged under the DeviceSelector logger name, not under this class.
	 */
	private static final Log LOGGER = LogFactory.getLog(DeviceSelector.class);
	 
	/**
	 * Creates a status provider based on device name info.
	 * 
	 * @param deviceList Device list containing the devices to
	 * observe their status
	 */
	public DeviceStatusProvider(final DeviceList deviceList) {
		this(deviceList, PROPERTY_STATUS);
	}
	
	/**
	 * Creates a status provider based on device name and selected
	 * status information.
	 * 
	 * @param deviceList Device list containing the devices to
	 * observe their status
	 * @param statusProperty Name of the status property
	 */
	public DeviceStatusProvider(final DeviceList deviceList, final String statusProperty) {
		this.deviceList = deviceList;
		this.statusProperty = statusProperty;
		// A null property name falls back to "Status".
		if (statusProperty == null) {
			this.statusProperty = PROPERTY_STATUS;
		}
		
		// read delay change of initial monitoring
                final String delay = System.getProperty("deviceSelectorDelay");
                if (delay != null) {
                	// A value that is not a number throws NumberFormatException here, which aborts
                	// the constructor before any monitoring starts.
                	this.subscribeTimerDelay = Long.parseLong(delay);
                } 
                // Runs last so the property name and the delay are set before any thread reads
                // them.
                startMonitor();
        }
	
	
	/**
	 * Starts subscription to information about
	 * the devices  
	 */
	private void startMonitor(){
		// The threads are started but never joined, so the constructor returns before any
		// subscription has finished.
		String[] devices = this.deviceList.getDeviceNames();
		for (String deviceName: devices) {
		    Thread thread = new StartupThread(deviceName);
		    thread.start();
		}
	}
	
	
	/**
	 * Stops subscription to device status information.
	 */
	@SuppressWarnings("unused")
    private void stopMonitor(){
		// Stops every stored handle, then empties the map so the stopped handles are not reused.
		for (Map.Entry<String, SubscriptionHandle> handle : this.subscriptions.entrySet()){
			handle.getValue().stopMonitoring();
		}
		this.subscriptions.clear();
	}
	
	
	/**
	 * Defines the listener to device status information.
	 * Device status of each monitored device is updated
	 * when new information is available. 
	 * 
	 */
    private class SubscriptionHandler implements ParameterValueListener {
        private String deviceName;

        public SubscriptionHandler(String deviceName) {
            this.deviceName = deviceName;
        }

        /**
         * Any subscription error marks the device disconnected. A later received value can set its
         * mode again.
         */
        public void exceptionOccured(String parameterName, String description, ParameterException exception) {
            DeviceStatusProvider.this.deviceList.setMode(deviceName, DeviceList.MODE_DISCONNECTED);
        }

    public void valueReceived(String parameterName, AcquiredParameterValue acquiredValue) {
            ParameterValue value = acquiredValue.getValue();
            // Values that are not maps are ignored and the device keeps its current mode.
            if (value.getType().equals(Type.MAP)) {
                ImmutableMapParameterValue actualValue = (ImmutableMapParameterValue) value;

                int status = actualValue.getInt(FIELD_STATUS);
                // A status of 3 overrides the mode: status 3 with mode 1 gives MODE_ERROR. Any
                // other status passes the "mode" field unchanged to setMode.
                if (status==3) {
                    DeviceStatusProvider.this.deviceList.setMode(deviceName, DeviceList.MODE_ERROR);
                } else {
                    int mode= actualValue.getInt(FIELD_MODE);
                    DeviceStatusProvider.this.deviceList.setMode(deviceName, mode);
                }
            }
        }
    }
	
    
	/**
	 * Periodically retries the subscription to a device that was
	 * not reachable at startup, until the subscription succeeds.
	 * 
	 */
	private class MissingDeviceMonitor extends TimerTask {
		
		private String deviceName;
		
		public MissingDeviceMonitor(String deviceName) {
			this.deviceName = deviceName;
		}
		
		@Override
		public void run() {
			ParameterUrl url = new ParameterUrlImpl(
			                        this.deviceName, DeviceStatusProvider.this.statusProperty);
			Selector selector = ParameterValueFactory.newSelector(null);
			try {
				Parameter parameter = DeviceStatusProvider.this.japcParameterFactory.newParameter(url);
				SubscriptionHandle handle = parameter.createSubscription(selector, 
				                                                          new SubscriptionHandler(this.deviceName));
				handle.startMonitoring();
				// The handle is stored before the task cancels itself, so stopMonitor can reach
				// it.
				DeviceStatusProvider.this.subscriptions.put(this.deviceName, 
				                                             handle);
				// succesful subscription, so stop 
				// monitoring for the specified device.
				this.cancel();
				DeviceStatusProvider.this.subscribeTimer.purge();
				
			} catch (Exception e) {
				// device still not reachable, retry on next run
			}
		}
	}
	
	
	/**
	 * Simple container to submit subscription to JAPC parallel to
	 * startup of UI.
	 * 
	 *
	 */
	private class StartupThread extends Thread {
		
		private String deviceName;
		
		public StartupThread(String deviceName) {
			// Naming the thread after the device makes it identifiable in thread dumps.
			super(deviceName);
			this.deviceName = deviceName;
		}
		
		@Override
		public void run() {
		    LOGGER.info("Subscribing to: " + deviceName);
	            System.out.println("Subscribing to: " + deviceName);
	            ParameterUrl url = new ParameterUrlImpl(
		                          this.deviceName, DeviceStatusProvider.this.statusProperty);

			Selector selector = ParameterValueFactory.newSelector(null);
			// Start time, used to print how many milliseconds the subscription attempt took.
			long t=System.currentTimeMillis();
	                
			try {
			    Parameter parameter = DeviceStatusProvider.this.japcParameterFactory.newParameter(url);
			    System.out.println(parameter.getClass());
			    SubscriptionHandle handle = parameter.createSubscription(selector, 
			                                                              new SubscriptionHandler(this.deviceName));
			    handle.startMonitoring();
			    DeviceStatusProvider.this.subscriptions.put(this.deviceName, 
			                                                 handle);
			    LOGGER.info("Subscribed to device: " + deviceName);
                            System.out.println("Subscribed to device: " + deviceName+" t="+(System.currentTimeMillis()-t));
			} catch (Exception e) {
                            LOGGER.info("Device not reachable: " + deviceName);
                            System.out.println("Device not reachable: " + deviceName+" t="+(System.currentTimeMillis()-t));
			    // The first retry runs one delay after this point and then repeats every delay.
			    // With the default, that is 5000 ms and then every 5000 ms.
			    DeviceStatusProvider.this.deviceList.setMode(deviceName, DeviceList.MODE_DISCONNECTED); 
			    subscribeTimer.schedule(new MissingDeviceMonitor(deviceName), 
			                             subscribeTimerDelay, 
			                             subscribeTimerDelay);
			}
		}
	}
	

	/**
	 * Configuration load failures are only logged, and monitoring still starts for three fixed
	 * device names. The non-daemon timer thread keeps the process running after main returns.
	 */
	public static void main(String[] args) {
            try {
                SDProperties.load();
                SDLog4jProperties.load();
            } catch (MalformedURLException e) {
                LOGGER.error("Malformed URL for SD config server!", e);
            } catch (IOException e) {
                LOGGER.error("Failed to read SD config server!", e);
            }
		
		DeviceList deviceList  = new DeviceList(new String[] {"UEye_devhost01_1","UEye_devhost01_2","Falcon_devhost02_1"});
		
		// create status provider and start monitoring
		new DeviceStatusProvider(deviceList);
	}
	
}

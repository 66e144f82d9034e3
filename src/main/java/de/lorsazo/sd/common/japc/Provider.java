/*
 * Contract for a data source bound to a device, property and cycle, which delivers events to
 * listeners after a subscription or a single read.
 */
package de.lorsazo.sd.common.japc;

import cern.japc.ParameterException;

public interface Provider {
	public void addListener(ProviderListener l);

	public void removeListener(ProviderListener l);

	public boolean connectsTo(String device, String property, String cycle);

	public boolean isSubscribed();

	public boolean unsubscribe();

	public void subscribe() throws ParameterException;

	public void get() throws ParameterException;
}

/*
 * Callback through which registered listeners receive each ProviderEvent.
 */
package de.lorsazo.sd.common.japc;

import java.util.EventListener;

public interface ProviderListener extends EventListener {
	public void handleProviderEvent(ProviderEvent event);
}

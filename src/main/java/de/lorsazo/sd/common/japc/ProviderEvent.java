/*
 * Event that providers hand to listeners, with an int type code and a payload of any kind. The
 * two-argument constructor leaves the type at TYPE_GENERIC.
 */
package de.lorsazo.sd.common.japc;

import java.util.EventObject;

@SuppressWarnings("serial")
public class ProviderEvent extends EventObject {
	public static final int TYPE_GENERIC = 0;
	public static final int TYPE_RECONNECTED = 1;
	public static final int TYPE_DISCONNECTED = 2;
	public static final int TYPE_STATUS = 3;
	public static final int TYPE_EXCEPTION = 4;
	public static final int TYPE_POWER = 5;
	public static final int TYPE_USER = 100;

	private int type = TYPE_GENERIC;
	private Object data = null;

	public ProviderEvent(Object source) {
		super(source);
	}
	
	public ProviderEvent(Provider source, Object data) {
		 super(source);
		 this.data = data;
	 }
	
	public ProviderEvent(Object source, int type, Object data) {
		super(source);
		this.type = type;
		this.data = data;
	}

	 /**
	  * Casts the source, so an event built with a source that is not a Provider throws
	  * ClassCastException here.
	  */
	 public Provider getProvider() { 
		 return (Provider)getSource(); 
	 }
	 
	 public Object getData() {
		  return data; 
	 }
	 
	 public int getType() {
		 return type;
	 }
}

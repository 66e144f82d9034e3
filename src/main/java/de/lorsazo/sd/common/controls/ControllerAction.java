package de.lorsazo.sd.common.controls;

import java.awt.event.ActionEvent;
import java.lang.reflect.Method;

import javax.swing.AbstractAction;
import javax.swing.Icon;

import org.apache.log4j.Logger;

/**
 * Action to invoke controller method on certain user actions like button click.
 * The name of the controller method must be specified by the action name string.
 * Optionally, the method can take an additional parameter of class Object.
 * */

public class ControllerAction extends AbstractAction {

	private Object handler;
	private String action;
	private Object param;
	private static final Logger LOGGER = Logger.getLogger(ControllerAction.class);

	/**
	 * @param handler
	 *            controller that implements the action
	 * @param name
	 *            display name of the action
	 * @param icon
	 *            optional icon for graphical representation of the action (e.g. on a button)
	 * @param action
	 *            identifier of the controller method
	 * @param param
	 *            parameter the is passed to the method. Note: there is no check on the parameter type.
	 */
	public ControllerAction(Object handler, String name, Icon icon, String action, Object param) {
		super(name, icon);
		this.handler = handler;
		this.action = action;
		this.param = param;
	}

	/**
	 * Construct an action without parameter for the controller method
	 * 
	 * @param handler
	 *            controller that implement the action
	 * @param name
	 *            display name of the action
	 * @param icon
	 *            optional icon for graphical representation of the action (e.g. on a button)
	 * @param action
	 *            identifier of the controller method
	 */
	public ControllerAction(Object handler, String name, Icon icon, String action) {
		this(handler, name, icon, action, null);
	}

	/**
	 * @param handler
	 *            controller that implements the action
	 * @param name
	 *            display name of the action
	 * @param action
	 *            identifier of the controller method
	 * @param param
	 *            parameter the is passed to the method. Note: there is no check on the parameter type.
	 */
	public ControllerAction(Object handler, String name, String action, Object param) {
		super(name);
		this.handler = handler;
		this.action = action;
		this.param = param;
	}

	/**
	 * Construct an action without parameter for the controller method
	 * 
	 * @param handler
	 *            controller that implement the action
	 * @param name
	 *            display name of the action
	 * @param action
	 *            identifier of the controller method
	 */
	public ControllerAction(Object handler, String name, String action) {
		this(handler, name, action, null);
	}

	/**
	 * Executes the action. The controller method is called.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// A null action name makes the action a no-op.
		if (action == null)
			return;
		try {
			// A null param always selects the no-argument method, so null can never be passed to
			// the one-argument variant.
			if (param == null) {
				// getMethod finds only public methods, including inherited ones. Here the method
				// must take exactly zero parameters.
				Method method = handler.getClass().getMethod(action);
				method.invoke(handler);
			} else {
				// The lookup uses Object.class, not param's runtime class. A handler method
				// declared with a narrower parameter type is therefore not found.
				Class<?>[] formparams = new Class[1];
				formparams[0] = Object.class;
				Method method = handler.getClass().getMethod(action, formparams);

				Object[] args = new Object[1];
				args[0] = param;
				method.invoke(handler, args);
			}
		} catch (Exception ex) {
			// Missing methods, access errors, a null handler and exceptions thrown by the handler
			// itself all end up here. They are only logged; nothing reaches the caller.
			LOGGER.error("Action handler method not found or not executed", ex);
		}
	}
}

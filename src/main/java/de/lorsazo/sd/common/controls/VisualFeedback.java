/*
 * Declares a contract of two no-argument calls that turn visual feedback on and off.
 */
package de.lorsazo.sd.common.controls;

public interface VisualFeedback
{

	public void visualFeedbackOn();
	public void visualFeedbackOff();

}

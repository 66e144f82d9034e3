/*
 * Paints a small square indicator filled entirely with one of two colors, chosen by a boolean
 * state. setOn stores the state and requests a repaint, and paintComponent picks onColor or
 * offColor at paint time. The color setters and setErrorIndicator only change fields and do not
 * repaint, so a new color shows on the next repaint.
 */
package de.lorsazo.sd.common.controls;

import de.lorsazo.sd.common.language.Language;
import de.lorsazo.sd.common.language.Localizable;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * Simple LED-Indicator
 * 
 */
public class BooleanIndicator extends JComponent implements Localizable {
	private boolean on;
	private Color onColor;
	/**
	 * Taken from the component's background while the fields are initialized, so it reflects the
	 * background at construction time.
	 */
	private Color offColor = getBackground();
	private boolean errorIndicator;

	/**
	 * SD Boolean Indicator.
	 */
	public BooleanIndicator() {
		this.onColor = Color.GREEN;

		setMinimumSize(new Dimension(16, 16));
		setPreferredSize(new Dimension(16, 16));
	}

	public void setOn(boolean on) {
		this.on = on;
		repaint();
	}

	public boolean isOn() {
		return this.on;
	}

	/**
	 * Sets the on color.
	 * 
	 * @param c
	 *            the new on color
	 */
	public void setOnColor(Color c) {
		if (c == null) {
			onColor = getForeground();
		} else {
			onColor = c;
		}
	}

	/**
	 * Sets the off color.
	 * 
	 * @param c
	 *            the new off color
	 */
	public void setOffColor(Color c) {
		if (c == null) {
			offColor = getBackground();
		} else {
			offColor = c;
		}
	}

	public void setErrorIndicator(boolean flag) {
		this.errorIndicator = flag;
		// Turning error mode on overwrites offColor with red; turning it off resets it to the
		// background and discards any color given to setOffColor.
		if (errorIndicator) {
			offColor = Color.RED;
		} else {
			offColor = getBackground();
		}
	}

	public void relabel(Language language) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
	 */
	@Override
	public void paintComponent(Graphics g) {
		if (on) {
			g.setColor(onColor);
		} else {
			g.setColor(offColor);
		}
		g.fillRect(0, 0, getWidth(), getHeight());
	}
}

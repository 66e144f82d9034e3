package de.lorsazo.sd.common.controls.deviceselector;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JToggleButton;

/**
 * Toggle button for one device. Its text and action command are the device name; while selected
 * it is filled with the selected color.
 */
public class DeviceButton extends JToggleButton {

	/**
	 * Fill color while the button is selected.
	 */
	private Color selectedColor;

	/**
	 * DeviceButton constructor for a device name.
	 */
	public DeviceButton(String deviceName) {
		super(deviceName);
		setActionCommand(deviceName);
		// paintComponent fills the whole area itself, so the look and feel only draws text and
		// border.
		setContentAreaFilled(false);
		setOpaque(false);
	}

	/**
	 * Sets the fill color shown while the button is selected.
	 */
	public void setSelectedColor(Color c) {
		selectedColor = c;
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		if (isSelected() && selectedColor != null) {
			g.setColor(selectedColor);
		} else {
			g.setColor(getBackground());
		}
		g.fillRect(0, 0, getWidth(), getHeight());
		super.paintComponent(g);
	}
}

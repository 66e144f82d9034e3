package de.lorsazo.sd.common.controls.date;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.GregorianCalendar;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.Timer;

/**
 * Clock displays the current time and updates itself regularly.
 * 
 * Per default, every 5 seconds the time displayed is updated. The update interval can be specified by {@link #setUpdateInterval}. If seconds should be displayed
 * too, use {@link #setShowSeconds} method.
 */
public class Clock extends JLabel {

	/**
	 * flag if seconds shall be displayed or not
	 */
	private boolean showSeconds = false;

	/**
	 * update interval in milliseconds
	 */
	private int updateInterval = 5000;

	/**
	 * timer for updating the clock
	 */
	private Timer updateTimer;

	/**
	 * Shows the time once; periodic updates start only after start() is called.
	 */
	public Clock() {
		super();

		// Border
		this.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));

		// update clock to current time
		updateClock();
	}

	/**
	 * Sets the timer interval of the clock in milliseconds.
	 * 
	 * @param interval update interval in milliseconds
	 */
	public void setUpdateInterval(int interval) {
		// A running timer keeps its old delay, so it is recreated below to apply the new interval.
		updateInterval = interval;

		// Update timer if associated
		// Do a stop/start to get new interval in
		if (updateTimer != null) {
			// stop() discards the timer and start() builds a new one using updateInterval.
			this.stop();
			this.start();
		}
	}

	/**
	 * Returns update interval in milliseconds.
	 * 
	 * @return update interval in milliseconds
	 */
	public int getUpdateInterval() {
		return updateInterval;
	}

	/**
	 * Returns flag, if clock displays also seconds.
	 * 
	 * @return true, if second is displayed, otherwise false
	 */
	public boolean isShowSeconds() {
		return showSeconds;
	}

	/**
	 * Sets flag, if clock should also display seconds.
	 * 
	 * @param showSeconds show seconds if set to true
	 */
	public void setShowSeconds(boolean showSeconds) {
		this.showSeconds = showSeconds;

		// update clock
		updateClock();
	}

	/**
	 * Start clock displaying the current time periodically.
	 */
	public void start() {
		// stop old timer
		if (updateTimer != null) {
			// Stopping the old timer first prevents two timers from updating the label.
			updateTimer.stop();
		}

		// create new timer
		updateTimer = new Timer(updateInterval, new ActionListener() {
			// Swing timers fire on the event dispatch thread, so the label text is set there.
			public void actionPerformed(ActionEvent e) {
				updateClock();
			}
		});

		// start timer
		updateTimer.start();
	}

	/**
	 * Stop clock.
	 */
	public void stop() {
		// stop timer, if the clock runs
		if (updateTimer != null) {
			updateTimer.stop();
		}

		// remove timer
		updateTimer = null;
	}

	/**
	 * Updates the clock to show the current time.
	 */
	private void updateClock() {
		// create calendar
		GregorianCalendar cal = new GregorianCalendar();

		// set time depending on configuration
		if (showSeconds) {
			// %tT shows e.g. "14:05:09" and %tR shows "14:05", both in 24-hour form.
			setText(String.format("%tT", cal));
		} else {
			setText(String.format("%tR", cal));
		}
	}
}

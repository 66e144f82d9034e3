package de.lorsazo.sd.example;

import cern.japc.ParameterException;

import de.lorsazo.sd.common.configuration.SettingsManager;
import de.lorsazo.sd.common.controls.AbstractMainPanel;
import de.lorsazo.sd.common.controls.BooleanIndicator;
import de.lorsazo.sd.common.controls.ErrorMessagePanel;
import de.lorsazo.sd.common.controls.NumericIndicator;
import de.lorsazo.sd.common.controls.deviceselector.DeviceSelector;
import de.lorsazo.sd.common.controls.deviceselector.DeviceSelectorListener;
import de.lorsazo.sd.common.japc.FesaDeviceStatus;
import de.lorsazo.sd.common.japc.ProviderEvent;
import de.lorsazo.sd.common.japc.ProviderListener;
import de.lorsazo.sd.common.japc.StatusProperty;
import de.lorsazo.sd.common.japc.StatusProvider;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Main panel of the example: a DeviceSelector over the example's devices and, for the selected
 * device, its Status shown by a NumericIndicator, a BooleanIndicator and an ErrorMessagePanel.
 * The values come from a StatusProvider subscription and reach the controls through setStatus,
 * which calls updateStatus of this panel and of the @Updatable ErrorMessagePanel.
 */
public class ExamplePanel extends AbstractMainPanel implements DeviceSelectorListener, ProviderListener {

  /** settings key of the selected device */
  public static final String SETTING_DEVICE = "device";

  private DeviceSelector selector;
  private NumericIndicator detailedStatus = new NumericIndicator("Detailed status");
  private BooleanIndicator statusOk = new BooleanIndicator();
  private JLabel statusLabel = new JLabel("Status");
  private ErrorMessagePanel errorPanel = new ErrorMessagePanel();

  private SettingsManager settingsManager;
  /** subscription of the selected device, null before the first selection */
  private StatusProvider provider;

  private static final Log LOGGER = LogFactory.getLog(ExamplePanel.class);

  public ExamplePanel(String[] devices, SettingsManager settingsManager) {
    this.settingsManager = settingsManager;
    selector = new DeviceSelector(devices);
    selector.setSingleSelect(true);
    selector.setDeviceSelectorListener(this);
    initComponents();
  }

  /**
   * Selects the device named in the current settings.
   */
  public void applySettings() {
    selectDevice(settingsManager.getSettings().getString(SETTING_DEVICE));
  }

  /**
   * Selects a device and subscribes to its Status. The device is kept in the settings.
   */
  public void selectDevice(String device) {
    if (device == null || (provider != null && provider.getDevice().equals(device))) {
      return;
    }
    selector.setSelected(device, true);
    settingsManager.getSettings().setString(SETTING_DEVICE, device);

    if (provider != null) {
      provider.removeListener(this);
      provider.unsubscribe();
    }
    provider = new StatusProvider(device);
    provider.addListener(this);
    try {
      // the stand-in hands over the current value at once
      provider.subscribe();
    } catch (ParameterException e) {
      LOGGER.warn("Device not reachable: " + device + ": " + e.getMessage());
      setStatus(new StatusProperty(device));
      detailedStatus.setOn(true);
      detailedStatus.setError("Device not reachable");
    }
  }

  /** a click on a device button */
  public void deviceSelectionChanged(String device, boolean selected) {
    if (selected) {
      selectDevice(device);
    }
  }

  /** Status values of the subscription, passed on to the controls in the event thread */
  public void handleProviderEvent(final ProviderEvent event) {
    if (event.getType() == ProviderEvent.TYPE_STATUS) {
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          setStatus(event.getData());
        }
      });
    }
  }

  /** called by setStatus; the ErrorMessagePanel gets its own call */
  public void updateStatus(StatusProperty status) {
    detailedStatus.setOn(status.isOn());
    detailedStatus.setValue(status.getDetailedStatus());
    detailedStatus.setInfoText("Mode " + status.getModeString());
    statusOk.setOn(status.getStatus() == FesaDeviceStatus.OK);
    statusLabel.setText("Status " + status.getStatusString());
  }

  private void initComponents() {
    setLayout(new BorderLayout(5, 5));
    setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    add(selector, BorderLayout.NORTH);

    JPanel statusPanel = new JPanel(new BorderLayout());
    detailedStatus.setSampleValue(1000);
    statusPanel.add(detailedStatus, BorderLayout.CENTER);
    JPanel okPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    statusOk.setErrorIndicator(true);
    okPanel.add(statusOk);
    okPanel.add(statusLabel);
    statusPanel.add(okPanel, BorderLayout.SOUTH);
    statusPanel.setPreferredSize(new Dimension(220, 180));
    add(statusPanel, BorderLayout.WEST);

    errorPanel.setBorder(BorderFactory.createTitledBorder("Errors"));
    errorPanel.setPreferredSize(new Dimension(600, 180));
    add(errorPanel, BorderLayout.CENTER);
  }
}

package de.lorsazo.sd.example;

import cern.accsoft.gui.frame.ExternalFrame;

import de.lorsazo.sd.common.configuration.SDLog4jProperties;
import de.lorsazo.sd.common.configuration.SDProperties;
import de.lorsazo.sd.common.configuration.SettingsIODialog;
import de.lorsazo.sd.common.configuration.SettingsManager;
import de.lorsazo.sd.common.controls.AbstractController;
import de.lorsazo.sd.common.controls.ControllerAction;
import de.lorsazo.sd.common.info.SimpleAboutDialog;

import java.io.IOException;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

/**
 * The example program: loads the site properties (sd.config) and the log4j configuration
 * (sd.log4j.config), then opens an ExternalFrame with this controller's menus and an
 * ExamplePanel. The File menu loads and saves the XML settings of the application.
 */
public class ExampleController extends AbstractController {

  /** name under which the SettingsManager keeps the settings of the example */
  public static final String APP_NAME = "SDExample";
  /** product named in the about dialog: the library's jar */
  public static final String PRODUCT = "sdcommon";
  /** site property with the comma-separated device names */
  public static final String DEVICES_PROPERTY = "example.devices";

  private ExamplePanel panel;

  public ExampleController(ExternalFrame frame, ExamplePanel panel) {
    super(frame);
    this.panel = panel;
    createMenuBar();
  }

  @Override
  protected void createMenus(JMenuBar menuBar) {
    JMenu menu = new JMenu("File");
    menu.setMnemonic('F');
    menu.add(new JMenuItem(new ControllerAction(this, "Load settings...", "loadSettings")));
    menu.add(new JMenuItem(new ControllerAction(this, "Save settings...", "saveSettings")));
    menu.addSeparator();
    menu.add(new JMenuItem(new ControllerAction(this, "Exit", "exit")));
    menuBar.add(menu);
  }

  public void loadSettings() {
    SettingsManager manager = SettingsManager.getInstance(APP_NAME);
    SettingsIODialog dialog = new SettingsIODialog(frame.getJFrame(), manager.listSettings(),
        manager.getSettingsName(), true);
    dialog.setVisible(true);
    if (dialog.isAccepted()) {
      manager.readSettings(dialog.getSettingName());
      panel.applySettings();
    }
    dialog.dispose();
  }

  public void saveSettings() {
    SettingsManager manager = SettingsManager.getInstance(APP_NAME);
    SettingsIODialog dialog = new SettingsIODialog(frame.getJFrame(), manager.listSettings(),
        manager.getSettingsName(), false);
    dialog.setVisible(true);
    if (dialog.isAccepted() && !dialog.getSettingName().isEmpty()) {
      manager.writeSettings(dialog.getSettingName());
    }
    dialog.dispose();
  }

  @Override
  public void about() {
    SimpleAboutDialog dialog = new SimpleAboutDialog(frame.getJFrame());
    dialog.setText("SD example", PRODUCT, "SD beam diagnostics",
        "Shows the status of the example's devices.");
    dialog.setVisible(true);
    dialog.dispose();
  }

  public static void main(String[] args) {
    try {
      SDProperties.load();
      SDLog4jProperties.load();
    } catch (IOException e) {
      LOGGER.error("Failed to read the site properties", e);
    }
    final String[] devices = System.getProperty(DEVICES_PROPERTY, "").split(",");

    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        ExternalFrame frame = new ExternalFrame("SD example");
        ExamplePanel panel = new ExamplePanel(devices, SettingsManager.getInstance(APP_NAME));
        new ExampleController(frame, panel);

        JFrame jframe = frame.getJFrame();
        // the device selector's retry timer keeps running, so closing ends the program
        jframe.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        jframe.getContentPane().add(panel);
        jframe.pack();
        jframe.setLocationRelativeTo(null);
        jframe.setVisible(true);
        panel.applySettings();
      }
    });
  }
}

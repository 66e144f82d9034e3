/*
 * Base for application controllers that drive an ExternalFrame. createMenuBar rebuilds the frame's
 * menu bar in a fixed order: subclass menus, the help menu, horizontal glue, then a screenshot
 * button and a clock on the right. Switching language rebuilds the bar so that its labels are read
 * again from Language. Menu items are ControllerActions whose string arguments match method names
 * here, such as help, about, screenShot and the language setters. Printing and screenshots are
 * built on PrinterJob, Robot and ImageIO.
 */
package de.lorsazo.sd.common.controls;

import cern.accsoft.gui.frame.ExternalFrame;
import cern.jdve.utils.IOUtils;

import de.lorsazo.sd.common.controls.date.Clock;
import de.lorsazo.sd.common.language.Language;

import java.awt.AWTException;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.IOException;
import java.util.Locale;

import javax.imageio.ImageIO;
import javax.print.attribute.Attribute;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.OrientationRequested;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingConstants;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class AbstractController {
  
  protected ExternalFrame frame;
  /**
   * One clock instance serves every rebuild: removeAll drops it and createRightSideMenus adds the
   * same object again.
   */
  protected Clock clock = new Clock();

  protected static final Log LOGGER = LogFactory.getLog(AbstractController.class);
  
  protected AbstractController(ExternalFrame frame) {
    this.frame = frame;
  }

  /**
   * Sending WINDOW_CLOSING runs the frame's normal close handling, as if the user had closed the
   * window. Without a frame this does nothing.
   */
  public void exit() {
    if (frame != null) {
      frame.getJFrame().dispatchEvent(new WindowEvent(frame.getJFrame(), WindowEvent.WINDOW_CLOSING));
    }
  }

  /**
   * The menu bar is rebuilt because its labels are fetched from Language only when the menus are
   * created.
   */
  public void setLanguageGerman() {
    Language.getInstance().setLocale(Locale.GERMAN);
    createMenuBar();
  }

  public void setLanguageEnglish() {
    Language.getInstance().setLocale(Locale.ENGLISH);
    createMenuBar();
  }  
  
  /**
   * Empty hooks, reached from the help menu, for subclasses to override.
   */
  public void about() {}
  
  public void help() {}
  
  public void screenShot() {
    // capture the frame area
    Rectangle r = frame.getBounds();
    Robot robot;
    try {
      robot = new Robot();
    } catch (AWTException ex) {
      LOGGER.error("Failed to obtain screen shot", ex);
      return;
    }

    BufferedImage image = robot.createScreenCapture(r);
    JFileChooser chooser = new JFileChooser();
    chooser.addChoosableFileFilter(new FileNameExtensionFilter("Bitmap (*.bmp)", "bmp"));
    chooser.addChoosableFileFilter(new FileNameExtensionFilter("GIF (*.gif)", "gif"));
    chooser.addChoosableFileFilter(new FileNameExtensionFilter("Portable Network Graphic (*.png)", "png"));
    int ret = chooser.showSaveDialog(frame.getJFrame());
    if (ret == JFileChooser.APPROVE_OPTION) {
      File file = chooser.getSelectedFile();
      FileFilter filter = chooser.getFileFilter();
      // The file gets an extension from the chosen filter, which the ImageIO.write below uses to
      // pick the image format.
      if (filter instanceof FileNameExtensionFilter) {
        String[] extensions = ((FileNameExtensionFilter)filter).getExtensions();
        file = IOUtils.ensureExtension(file, extensions);
      }

      String ext = IOUtils.getExtension(file);
      try {
        // No writer for the extension, e.g. with the accept-all filter, saves nothing.
        if (!ImageIO.write(image, ext, file)) {
          LOGGER.error("Failed to save screen shot: no image format for " + file);
        }
      } catch (IOException ex) {
        LOGGER.error("Failed to save screen shot", ex);
      }
    }
  }

  protected abstract void createMenus(JMenuBar menuBar);
  
  protected void createHelpMenu(JMenuBar menuBar) {
    // here help menu is built
    JMenu menu = new JMenu(Language.getInstance().getString("Menu.Help"));
    menu.setMnemonic('H');
    menu.add(new JMenuItem(new ControllerAction(this, Language.getInstance().getString("Menu.Help"), "help")));
    menu.addSeparator();
    JMenu submenu = new JMenu(Language.getInstance().getString("Menu.Language"));
    menu.add(submenu);
    submenu.add(new JMenuItem(new ControllerAction(this, "Deutsch", "setLanguageGerman")));
    submenu.add(new JMenuItem(new ControllerAction(this, "English", "setLanguageEnglish")));
    menu.addSeparator();
    menu.add(new JMenuItem(new ControllerAction(this, Language.getInstance().getString("Menu.About"), "about")));
    menuBar.add(menu);
  }
  
  protected void createRightSideMenus(JMenuBar menuBar) {
    // here menus at the right side are built
    JButton btn = new JButton(new ControllerAction(this, "ScreenShot",
        IconSource.getIcon(AbstractController.class, "icon_screenshot_16x16.png"), "screenShot"));
    btn.setHideActionText(true);
    btn.setHorizontalTextPosition(SwingConstants.CENTER);
    btn.setVerticalTextPosition(SwingConstants.BOTTOM);
    btn.setToolTipText("Take a screen shot of the window");
    btn.setContentAreaFilled(false);
    btn.setBorderPainted(false);
    frame.getJMenuBar().add(btn);
    frame.getJMenuBar().add(clock);
    clock.start();
  }
  
  /**
   * Only the first attribute of a category is kept, so a request already in the set is not
   * overwritten.
   */
  protected void addPrintAttribute(PrintRequestAttributeSet attrSet, Attribute attr) {
    if (!attrSet.containsKey(attr.getCategory())) {
      attrSet.add(attr);
    }      
  }
  
  protected void print(PrintPages pages) {
    try {
      // the PrintPages provide the pages of the job
      PrinterJob job = PrinterJob.getPrinterJob();
      job.setPageable(pages);
      // Set some default attributes; the user can change
      // the requests
      // in the PrintDialog if necessary.
      HashPrintRequestAttributeSet attr = new HashPrintRequestAttributeSet();
      addPrintAttribute(attr, new Copies(1));
      addPrintAttribute(attr, OrientationRequested.LANDSCAPE);
      PageFormat format = job.defaultPage();
      // Page values are in points (1/72 inch) and the area grows by half an inch on each side:
      // imageable X 72 and width 468 become x 0.5 in and width 7.5 in.
      addPrintAttribute(attr, new MediaPrintableArea((float) format.getImageableX() / 72f - 0.5f,
          (float) format.getImageableY() / 72f - 0.5f, (float) format.getImageableWidth() / 72f + 1.0f,
          (float) format.getImageableHeight() / 72f + 1.0f,
          MediaPrintableArea.INCH));
      if (!job.printDialog(attr)) {
        return;
      }
      
      // set paper format and print
      format = job.getPageFormat(attr);
      pages.setFormat(format);
      job.print(attr);
    } catch (PrinterException e) {
      LOGGER.error("Failed to print the pages", e);
    }
  }

  /**
   * The bar is hidden while it is emptied and refilled. The glue pushes everything added after it,
   * the screenshot button and the clock, to the right edge.
   */
  protected final void createMenuBar() {
    frame.getJMenuBar().setVisible(false);
    frame.getJMenuBar().removeAll();
    createMenus(frame.getJMenuBar()); // call (mandatory) overwritten method
    createHelpMenu(frame.getJMenuBar());
    frame.getJMenuBar().add(Box.createHorizontalGlue());
    createRightSideMenus(frame.getJMenuBar());
    frame.getJMenuBar().setVisible(true);
  }
}

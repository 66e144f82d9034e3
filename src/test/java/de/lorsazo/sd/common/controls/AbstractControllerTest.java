/*
 * Checks AbstractController through Controller, a subclass that records calls to open, help and
 * about. The menu bar test reads the bar's layout, fires its actions and switches the language.
 * Two screen shot tests cover the file-format logic without a screen and the real button with a
 * file dialog. Further tests cover exit, and the nesting, page formats and PostScript output of
 * PrintPages together with addPrintAttribute. Every test that builds a Controller stops its clock.
 */
package de.lorsazo.sd.common.controls;

import static org.junit.jupiter.api.Assertions.*;

import cern.accsoft.gui.frame.ExternalFrame;
import cern.jdve.utils.IOUtils;

import de.lorsazo.sd.common.language.Language;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;
import javax.print.DocFlavor;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** AbstractController with ControllerAction, screen shot formats, PrintPages. */
class AbstractControllerTest {

  static class Controller extends AbstractController {
    final List<String> calls = new ArrayList<>();

    Controller() {
      super(new ExternalFrame("AbstractControllerTest"));
      createMenuBar();
    }

    @Override
    protected void createMenus(JMenuBar menuBar) {
      JMenu file = new JMenu("File");
      file.add(new JMenuItem(new ControllerAction(this, "Open", "open", "beam.dat")));
      menuBar.add(file);
    }

    public void open(Object name) {
      calls.add("open " + name);
    }

    @Override
    public void help() {
      calls.add("help");
    }

    @Override
    public void about() {
      calls.add("about");
    }
  }

  @Test
  void menuBarWithProgramMenusHelpScreenShotClockAndLanguageSwitch() {
    // The language switch below changes the shared Language, so the found locale is put back in
    // finally.
    Locale found = Language.getInstance().getLocale();
    Controller c = new Controller();
    try {
      JMenuBar bar = c.frame.getJMenuBar();
      assertEquals("File", ((JMenu) bar.getComponent(0)).getText());
      JMenu help = (JMenu) bar.getComponent(1);
      // Layout: 0 is the program menu, 1 Help, 3 the screen shot button, 4 the clock, 5 components
      // in all.
      JButton shot = (JButton) bar.getComponent(3);
      assertNotNull(shot.getIcon());
      assertSame(c.clock, bar.getComponent(4));
      assertEquals(5, bar.getComponentCount());

      ((JMenu) bar.getComponent(0)).getItem(0).doClick(0);
      // In Help, item 0 calls help() and item 4 calls about(); item 2 is the language submenu.
      help.getItem(0).doClick(0);
      help.getItem(4).doClick(0);
      // An action naming a method that doesn't exist adds no call and throws nothing here.
      new ControllerAction(c, "Missing", "missing").actionPerformed(null);
      assertEquals(List.of("open beam.dat", "help", "about"), c.calls);

      ((JMenu) help.getItem(2)).getItem(0).doClick(0); // Deutsch
      // Switching the language rebuilds the bar, so the old Help menu reference is fetched again.
      help = (JMenu) bar.getComponent(1);
      assertEquals("Hilfe", help.getText());
      assertEquals("Sprache", help.getItem(2).getText());
      assertEquals("Über", help.getItem(4).getText());
      assertEquals(5, bar.getComponentCount(), "the menu bar is rebuilt, not added to");
      ((JMenu) help.getItem(2)).getItem(1).doClick(0); // English
      assertEquals("Help", ((JMenu) bar.getComponent(1)).getText());
    } finally {
      c.clock.stop();
      Language.getInstance().setLocale(found);
    }
  }

  @Test
  void screenShotFormatsFromFilterExtension(@TempDir File dir) throws Exception {
    // screenShot needs a screen (Robot) and a file dialog; what it does with the chosen file is
    // reachable: the filter's extension is forced onto the name and names the ImageIO format.
    BufferedImage capture = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
    // ensureExtension appends ext to "shot", and getExtension hands it back as the ImageIO format
    // name. write returns false when no writer exists for that format.
    for (String ext : new String[] {"bmp", "gif", "png"}) {
      File file = IOUtils.ensureExtension(new File(dir, "shot"), new String[] {ext});
      assertTrue(ImageIO.write(capture, IOUtils.getExtension(file), file), ext);
      assertNotNull(ImageIO.read(new File(dir, "shot." + ext)), ext);
    }
  }

  /**
   * The screen shot button with a real frame on the screen and its save dialog, driven by a
   * timer: the PNG filter and a name without extension give a PNG of the frame's size; a name of no
   * image format under the accept-all filter is logged as not saved (tag display).
   */
  @Test
  @Tag("display")
  void screenShotButtonSavesTheFrameUnderTheChosenFilter(@TempDir File dir) throws Exception {
    Controller c = new Controller();
    JFrame jf = c.frame.getJFrame();
    String[] choice = {"png", "shot"};
    // Every 50 ms, looks for a showing dialog whose first content component is a file chooser. It
    // selects the accept-all filter first and then the filter whose first extension equals
    // choice[0]. With "" no filter matches, so accept-all stays.
    Timer chooser = new Timer(50, e -> {
      for (Window w : Window.getWindows())
        if (w.isShowing() && w instanceof JDialog d && d.getContentPane().getComponent(0) instanceof JFileChooser fc) {
          fc.setFileFilter(fc.getAcceptAllFileFilter());
          for (FileFilter f : fc.getChoosableFileFilters())
            if (f instanceof FileNameExtensionFilter x && x.getExtensions()[0].equals(choice[0]))
              fc.setFileFilter(f);
          fc.setSelectedFile(new File(dir, choice[1]));
          fc.approveSelection();
        }
    });
    try {
      jf.setSize(320, 200);
      jf.setVisible(true);
      chooser.start();
      // doClick opens a modal dialog; the timer still fires while it is open and approves the
      // choice. invokeAndWait therefore returns after the save.
      SwingUtilities.invokeAndWait(() -> ((JButton) c.frame.getJMenuBar().getComponent(3)).doClick(0));
      BufferedImage shot = ImageIO.read(new File(dir, "shot.png"));
      // A 320×200 frame gives a 320×200 image.
      assertEquals(List.of(320, 200), List.of(shot.getWidth(), shot.getHeight()));

      // The accept-all filter and a name of no image format: nothing is saved, and that is logged.
      StringWriter log = new StringWriter();
      WriterAppender appender = new WriterAppender(new SimpleLayout(), log);
      Logger.getLogger(AbstractController.class).addAppender(appender);
      choice[0] = "";
      choice[1] = "shot.txt";
      SwingUtilities.invokeAndWait(() -> ((JButton) c.frame.getJMenuBar().getComponent(3)).doClick(0));
      assertFalse(new File(dir, "shot.txt").exists());
      // SimpleLayout writes the level, then " - ", then the message, which gives the ERROR prefix.
      assertTrue(log.toString().startsWith("ERROR - Failed to save screen shot"), log.toString());
      Logger.getLogger(AbstractController.class).removeAppender(appender);
    } finally {
      chooser.stop();
      c.clock.stop();
      jf.dispose();
    }
  }

  /** Exit: the frame gets WINDOW_CLOSING and its close operation hides it (tag display). */
  @Test
  @Tag("display")
  void exitClosesTheFrame() throws Exception {
    Controller c = new Controller();
    c.clock.stop();
    JFrame jf = c.frame.getJFrame();
    List<Integer> events = new ArrayList<>();
    jf.addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent e) {
        events.add(e.getID());
      }
    });
    try {
      jf.setVisible(true);
      // exit runs on the event thread, as it would from a menu.
      SwingUtilities.invokeAndWait(c::exit);
      assertEquals(List.of(WindowEvent.WINDOW_CLOSING), events);
      assertFalse(jf.isShowing());
    } finally {
      jf.dispose();
    }
  }

  @Test
  void printPagesPrintsEachPageInItsFormat() throws Exception {
    List<String> printed = new ArrayList<>();
    // Records page index and width, and reports every page as existing.
    Printable painter = (g, format, page) -> {
      printed.add(page + ":" + (int) format.getWidth());
      return Printable.PAGE_EXISTS;
    };
    PageFormat wide = new PageFormat();
    wide.setOrientation(PageFormat.LANDSCAPE);
    // first holds one page. Adding it to pages adds that page, and the landscape painter makes
    // page 1, so index 2 is out of range.
    PrintPages first = new PrintPages();
    first.add(painter);
    PrintPages pages = new PrintPages();
    pages.add(first);
    pages.add(painter, wide);
    assertEquals(2, pages.getNumberOfPages());
    assertThrows(IndexOutOfBoundsException.class, () -> pages.getPrintable(2));
    assertThrows(NullPointerException.class, () -> pages.add((Printable) null));

    // print() does this after its dialog, which needs a screen; here the job prints to PostScript.
    PrinterJob job = PrinterJob.getPrinterJob();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // The first PostScript stream service writes into out, so no printer is needed.
    job.setPrintService(StreamPrintServiceFactory.lookupStreamPrintServiceFactories(
        DocFlavor.SERVICE_FORMATTED.PAGEABLE, "application/postscript")[0].getPrintService(out));
    job.setPageable(pages);
    job.print();
    int portrait = (int) new PageFormat().getWidth();
    // Printing may call a Printable more than once per page, so duplicates are removed. Page 0 has
    // the default portrait width and page 1 the landscape width.
    assertEquals(List.of("0:" + portrait, "1:" + (int) wide.getWidth()), printed.stream().distinct().toList());
    pages.setFormat(wide);
    // Setting the format on pages also changed the page held by first.
    assertSame(wide, first.getPageFormat(0), "pages are shared with the list they came from");
    assertTrue(out.size() > 0);

    HashPrintRequestAttributeSet attrs = new HashPrintRequestAttributeSet();
    Controller c = new Controller();
    c.clock.stop();
    c.addPrintAttribute(attrs, new Copies(2));
    c.addPrintAttribute(attrs, new Copies(1));
    // The second Copies doesn't replace the first: addPrintAttribute keeps an attribute of that
    // category once it is present.
    assertEquals(new Copies(2), attrs.get(Copies.class));
  }
}

/*
 * Checks that the help panel opens index.html of the named application under the location in the
 * sd.helpserver property. It must follow activated links that stay below that location and ignore
 * others. Pages load asynchronously, so the test polls the editor pane's text, and the property is
 * saved and restored in finally so other tests keep their setting.
 */
package de.lorsazo.sd.common.controls;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** HelpPanel shows the help pages under sd.helpserver. */
class HelpPanelTest {

  /**
   * Depth-first search of the panel's children for the first editor pane; null if there is none.
   */
  private static JEditorPane pane(Container c) {
    for (Component child : c.getComponents()) {
      JEditorPane p = child instanceof JEditorPane ? (JEditorPane) child
          : child instanceof Container ? pane((Container) child) : null;
      if (p != null)
        return p;
    }
    return null;
  }

  /** Waits for the asynchronous page load. */
  private static String shown(JEditorPane pane, String expected) throws Exception {
    // Polls every 20 ms for up to 3 s and returns the last text even on timeout, leaving the
    // failure to the caller's assertion.
    long end = System.currentTimeMillis() + 3000;
    String text;
    do {
      Thread.sleep(20);
      text = pane.getDocument().getText(0, pane.getDocument().getLength());
    } while (!text.contains(expected) && System.currentTimeMillis() < end);
    return text;
  }

  @Test
  void showsHelpPagesUnderTheHelpServer(@TempDir Path dir) throws Exception {
    Path app = Files.createDirectories(dir.resolve("server/beamapp"));
    Files.writeString(app.resolve("index.html"), "<html><body>Beam help</body></html>");
    Files.writeString(app.resolve("usage.html"), "<html><body>Usage page</body></html>");
    // This page lies outside server/, so a link to it must be refused.
    Files.writeString(dir.resolve("elsewhere.html"), "<html><body>Elsewhere</body></html>");
    String old = System.getProperty("sd.helpserver");
    // The URI form makes the help location a file: URL that relative pages resolve against.
    System.setProperty("sd.helpserver", dir.resolve("server").toUri().toString());
    try {
      JEditorPane pane = pane(new HelpPanel("beamapp"));
      assertTrue(shown(pane, "Beam help").contains("Beam help"));
      pane.fireHyperlinkUpdate(new HyperlinkEvent(pane, HyperlinkEvent.EventType.ACTIVATED,
          new URL(pane.getPage(), "usage.html")));
      assertTrue(shown(pane, "Usage page").contains("Usage page"), "links under the help server are followed");
      pane.fireHyperlinkUpdate(new HyperlinkEvent(pane, HyperlinkEvent.EventType.ACTIVATED,
          dir.resolve("elsewhere.html").toUri().toURL()));
      Thread.sleep(200); // a local page loads in a few milliseconds
      // shown returns at once here because the text already holds the expected words, so only the
      // sleep above gives a followed link time to load.
      assertTrue(shown(pane, "Usage page").contains("Usage page"), "links elsewhere are not followed");
    } finally {
      if (old == null)
        System.clearProperty("sd.helpserver");
      else
        System.setProperty("sd.helpserver", old);
    }
  }
}

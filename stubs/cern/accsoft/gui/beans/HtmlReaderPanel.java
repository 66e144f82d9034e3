/*
 * Stand-in for the accsoft GUI library (cern.accsoft.gui), which can't be had here: the panel
 * that shows HTML pages.
 */
package cern.accsoft.gui.beans;

import java.awt.BorderLayout;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Shows HTML pages in a read-only editor pane. setHomeUrl loads and shows a page. A link is
 * followed inside the panel when its URL starts with the prefix given to setUrlFilter (any link
 * while no filter is set), otherwise it is not followed.
 */
public class HtmlReaderPanel extends JPanel {

  private JEditorPane pane = new JEditorPane();
  private String urlFilter;

  public HtmlReaderPanel() {
    super(new BorderLayout());
    pane.setEditable(false);
    pane.setContentType("text/html");
    pane.addHyperlinkListener(new HyperlinkListener() {
      @Override
      public void hyperlinkUpdate(HyperlinkEvent e) {
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED && e.getURL() != null) {
          String url = e.getURL().toString();
          if (urlFilter == null || url.startsWith(urlFilter)) {
            showPage(url);
          }
        }
      }
    });
    add(new JScrollPane(pane), BorderLayout.CENTER);
  }

  public void setUrlFilter(String filter) {
    // Compared in the form URL.toString gives, so "file:///dir" matches links "file:/dir/...".
    try {
      urlFilter = new URL(filter).toString();
    } catch (MalformedURLException e) {
      urlFilter = filter;
    }
  }

  public void setHomeUrl(String url) {
    showPage(url);
  }

  private void showPage(String url) {
    try {
      pane.setPage(new URL(url));
    } catch (IOException e) {
      pane.setContentType("text/plain");
      pane.setText("Cannot load " + url + ": " + e);
    }
  }
}

/*
 * Tests the about dialog and the jar info viewer by writing empty jars with chosen manifest
 * attributes into a temporary directory and appending them to java.class.path, which the code
 * under test reads. Each test puts the property back in a finally block. The dialog test needs a
 * screen; it closes the modal dialogs its buttons open with a Swing timer. findAll and find search
 * the component tree recursively.
 */
package de.lorsazo.sd.common.info;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.Timer;

import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** SimpleAboutDialog, JarInfoViewer and AppInfo. */
class ProgramInfoTest {

  /**
   * JUnit supplies a fresh directory for each test and deletes it afterwards.
   */
  @TempDir
  File dir;

  /**
   * Captured when the test instance is created, and restored from here after each test.
   */
  private String classPath = System.getProperty("java.class.path");

  /** Puts jars with the given manifest entries (vendor, version, implementation version) on the class path. */
  private void onClassPath(String... nameVendorVersionImpl) throws Exception {
    // Arguments come in groups of four: file name, vendor, specification version, implementation
    // version. Twelve arguments give three jars; an incomplete last group would index past the
    // array.
    StringBuilder cp = new StringBuilder(classPath);
    for (int i = 0; i < nameVendorVersionImpl.length; i += 4) {
      Manifest m = new Manifest();
      Attributes a = m.getMainAttributes();
      a.put(Attributes.Name.MANIFEST_VERSION, "1.0");
      a.putValue("Specification-Vendor", nameVendorVersionImpl[i + 1]);
      a.putValue("Specification-Version", nameVendorVersionImpl[i + 2]);
      a.putValue("Implementation-Version", nameVendorVersionImpl[i + 3]);
      File jar = new File(dir, nameVendorVersionImpl[i]);
      // JarOutputStream writes the manifest when it is constructed, so closing it at once leaves a
      // jar holding only its manifest.
      new JarOutputStream(new FileOutputStream(jar), m).close();
      cp.append(File.pathSeparator).append(jar);
    }
    // AppInfo reads the jars of the system class loader from java.class.path.
    System.setProperty("java.class.path", cp.toString());
  }

  /** SimpleAboutDialog with the real dialog, so it needs a screen (tag display). JAR, SYS and ENV each open a table. */
  @Test
  @Tag("display")
  void aboutDialogShowsTheProductJarsManifestAndItsButtons() throws Exception {
    // The implementation version carries literal quotes, yet the expected text has 2.1.7 without
    // them, so the dialog must strip them.
    onClassPath("SDAboutApp-2.1.jar", "GSI SD", "2.1", "\"2.1.7\"");
    SimpleAboutDialog d = new SimpleAboutDialog(null);
    try {
      d.setText("Beam Viewer", "SDAboutApp", "(c) SD", "Test build");
      // The regex collapses every run of HTML tags and &nbsp; into a single "|", leaving only the
      // label's visible pieces in order.
      assertEquals("|Beam Viewer|Product: |SDAboutApp|Specification-Vendor: |GSI SD|Specification-Version: |2.1"
          + "|Implementation-Version: |2.1.7|(c) SD|Test build|",
          d.getTextLabel().getText().replaceAll("(<[^>]*>|&nbsp;)+", "|"));
      d.setText(null, "NoSuchProduct", null, null);
      // For an unknown product the dialog shows ??? in place of the product's values, vendor
      // included.
      assertTrue(d.getTextLabel().getText().matches("(?s).*\\?\\?\\?.*Vendor: .*\\?\\?\\?.*"));
      List<String> shown = new ArrayList<>();
      for (String name : new String[] { "JAR", "SYS", "ENV" }) {
        JButton button = null;
        for (JButton b : findAll(d, JButton.class))
          button = name.equals(b.getText()) ? b : button;
        // The button's dialog is modal: a timer closes it once it shows a table.
        Timer closer = new Timer(50, e -> {
          for (Window w : Window.getWindows())
            if (w != d && w instanceof JDialog && w.isShowing() && find((JDialog) w, JTable.class) != null) {
              shown.add(name);
              w.setVisible(false);
            }
        });
        closer.start();
        button.doClick(0);
        // Stopped before the next button, so a late tick can't record a dialog under the wrong
        // name.
        closer.stop();
      }
      assertEquals(List.of("JAR", "SYS", "ENV"), shown);
    } finally {
      d.dispose();
      System.setProperty("java.class.path", classPath);
    }
  }

  /**
   * Depth-first search that also collects matches nested inside matching containers.
   */
  private static <T> List<T> findAll(Container c, Class<T> type) {
    List<T> found = new ArrayList<>();
    for (Component child : c.getComponents()) {
      if (type.isInstance(child))
        found.add(type.cast(child));
      if (child instanceof Container)
        found.addAll(findAll((Container) child, type));
    }
    return found;
  }

  /**
   * Returns the first match in depth-first order. A matching container is returned without
   * searching inside it.
   */
  private static <T> T find(Container c, Class<T> type) {
    for (Component child : c.getComponents()) {
      T t = type.isInstance(child) ? type.cast(child) : child instanceof Container ? find((Container) child, type) : null;
      if (t != null)
        return t;
    }
    return null;
  }

  @Test
  void viewerListsLoadedJarsSortedAndRefreshes() throws Exception {
    JarInfoViewer viewer = new JarInfoViewer();
    // The row count is taken before the extra jars exist, so it reflects only the real class path.
    JTable table = find(viewer, JTable.class);
    int before = table.getRowCount();
    // The jars are given out of order (c, a, b); sdview-a has an empty vendor and an empty
    // implementation version.
    onClassPath("sdview-c.jar", "GSI", "3", "3.0", "sdview-a.jar", "", "1", "", "sdview-b.jar", "Other", "2", "2.0");
    try {
      // The first button in the viewer is taken to be its refresh button. The class path is
      // restored right after the click, whether or not it succeeds.
      find(viewer, JButton.class).doClick(0);
    } finally {
      System.setProperty("java.class.path", classPath);
    }
    assertEquals(before + 3, table.getRowCount());
    List<String> names = new ArrayList<>();
    for (int row = 0; row < table.getRowCount(); row++)
      names.add((String) table.getValueAt(row, 0));
    List<String> sorted = new ArrayList<>(names);
    // A null comparator sorts by natural order, so the assertion demands that the rows are sorted
    // by jar name.
    sorted.sort(null);
    assertEquals(sorted, names);
    int a = names.indexOf("sdview-a.jar");
    assertEquals(List.of("sdview-a.jar", "", "1", ""), List.of(table.getValueAt(a, 0), table.getValueAt(a, 1),
        table.getValueAt(a, 2), table.getValueAt(a, 3)));
    // a+2 is sdview-c, assuming no other class-path jar sorts between sdview-a and sdview-c.
    assertEquals("GSI", table.getValueAt(a + 2, 1));
    // Column 4 holds the jar's file URI.
    assertEquals(new File(dir, "sdview-c.jar").toURI().toString(), table.getValueAt(a + 2, 4));
  }
}

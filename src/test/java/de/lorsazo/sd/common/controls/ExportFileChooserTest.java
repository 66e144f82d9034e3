/*
 * Checks how the export chooser settles its format and file. The chosen filter fixes the format
 * and adds a missing extension, while under the all-files filter the format comes from the name's
 * extension, in any letter case. The chosen helper sets a filter first and a file second.
 */
package de.lorsazo.sd.common.controls;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import javax.swing.filechooser.FileFilter;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** ExportFileChooser. */
class ExportFileChooserTest {

  @TempDir
  File dir;

  /** A chooser as after the user picked the filter whose description starts with filter (null: all files). */
  private ExportFileChooser chosen(String filter, String name) {
    ExportFileChooser c = new ExportFileChooser(dir);
    // Every filter whose description starts with the prefix is set in turn, so the last match
    // stays chosen.
    for (FileFilter f : c.getChoosableFileFilters())
      if (filter == null ? f == c.getAcceptAllFileFilter() : f.getDescription().startsWith(filter))
        c.setFileFilter(f);
    c.setSelectedFile(new File(dir, name));
    return c;
  }

  @Test
  void formatFromFilterWithExtensionAdded() {
    ExportFileChooser c = chosen("PNG", "plot");
    assertEquals("png", c.getFormat());
    assertEquals(new File(dir, "plot.png"), c.getSelectedFile());
  }

  @Test
  void formatAndFileFollowTheCurrentSelection() {
    ExportFileChooser c = chosen("PNG", "old.png");
    assertEquals(new File(dir, "old.png"), c.getSelectedFile());
    c.setSelectedFile(new File(dir, "fresh"));
    assertEquals(new File(dir, "fresh.png"), c.getSelectedFile());
    // Index 1 of the choosable filters is the EPS one, as the format asserted below shows.
    c.setFileFilter(c.getChoosableFileFilters()[1]);
    c.setSelectedFile(new File(dir, "next"));
    assertEquals("eps", c.getFormat());
  }

  @Test
  void filterOrNameDecides() {
    ExportFileChooser c = chosen("JPEG", "beam.jpeg");
    assertEquals("jpg", c.getFormat());
    assertEquals(new File(dir, "beam.jpeg"), c.getSelectedFile());
    // With the EPS filter a .txt name is kept unchanged, yet the format still follows the filter.
    c = chosen("Encapsulated", "beam.txt");
    assertEquals("eps", c.getFormat(), "the filter wins over the name");
    assertEquals(new File(dir, "beam.txt"), c.getSelectedFile());
    assertEquals("gif", chosen(null, "beam.GIF").getFormat());
    assertNull(chosen(null, "beam.txt").getFormat());
    assertNull(chosen(null, "beam").getFormat());
    // With no file selected at all there is no format.
    assertNull(new ExportFileChooser(dir).getFormat());
  }
}

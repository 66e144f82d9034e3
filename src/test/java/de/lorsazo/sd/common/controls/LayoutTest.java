/*
 * Checks preferred sizes and positions for the toolbar layout, which wraps components into rows
 * that fit the width. Also covers the auto grid, which picks a near-square grid, and icon loading
 * from class resources. Each test component prefers 40x20.
 */
package de.lorsazo.sd.common.controls;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dimension;
import java.awt.Point;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

/** ToolbarLayout, AutoGridLayout and IconSource. */
class LayoutTest {

  private static JPanel panel(java.awt.LayoutManager layout, int n) {
    JPanel p = new JPanel(layout);
    for (int i = 0; i < n; i++) {
      JLabel l = new JLabel();
      l.setPreferredSize(new Dimension(40, 20));
      p.add(l);
    }
    return p;
  }

  @Test
  void toolbarWrapsToItsWidth() {
    // With no width yet, all five sit in one row: 5 x 40 = 200.
    JPanel bar = panel(new ToolbarLayout(), 5);
    assertEquals(new Dimension(200, 20), bar.getPreferredSize());
    // A width of 100 fits two per row; component 3 then starts the second row's second cell at
    // 40,20.
    bar.setSize(100, 20);
    assertEquals(new Dimension(80, 60), bar.getPreferredSize(), "two per row, three rows");
    bar.doLayout();
    assertEquals(new Point(40, 20), bar.getComponent(3).getLocation());
    // A width below one component still places one per row: five rows of 20 give 100.
    bar.setSize(30, 20);
    assertEquals(new Dimension(40, 100), bar.getPreferredSize(), "one wide component per row");
  }

  @Test
  void autoGridIsNearSquare() {
    JPanel p = panel(new AutoGridLayout(0, 0, 0, 0), 5);
    assertEquals(new Dimension(120, 40), p.getPreferredSize(), "2 rows of 3");
    p.add(new JLabel());
    p.add(new JLabel());
    p.add(new JLabel());
    p.add(new JLabel());
    // Nine components fill 3 x 3 cells of 40x20, so component 7 is in row 2, column 1, at 40,40
    // below.
    assertEquals(new Dimension(120, 60), p.getPreferredSize(), "9: 3 rows of 3");
    p.setSize(120, 60);
    p.doLayout();
    assertEquals(new Point(40, 40), p.getComponent(7).getLocation());
    // A first argument of 1 gives a single row holding all five.
    assertEquals(new Dimension(200, 20), panel(new AutoGridLayout(1, 0, 0, 0), 5).getPreferredSize());
  }

  @Test
  void iconFromClassResources() {
    // A plain name resolves next to the given class, a leading slash from the classpath root, and
    // a missing resource gives null.
    Icon icon = IconSource.getIcon(AbstractController.class, "icon_screenshot_16x16.png");
    assertEquals(16, icon.getIconWidth());
    assertNotNull(IconSource.getIcon(LayoutTest.class, "/de/lorsazo/sd/common/controls/sortUp1.png"));
    assertNull(IconSource.getIcon(AbstractController.class, "missing.png"));
  }
}

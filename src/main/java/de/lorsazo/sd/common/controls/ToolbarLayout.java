package de.lorsazo.sd.common.controls;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

/**
 * Left-aligned FlowLayout with zero gaps. Its preferred size wraps the components to the target's
 * width, so a toolbar grows taller instead of being clipped.
 */
public class ToolbarLayout extends FlowLayout {

  private static final long   serialVersionUID = -7418452823183305323L;

  public ToolbarLayout() {
    super(FlowLayout.LEFT, 0, 0);
  }

  public Dimension preferredLayoutSize(Container target) {
    synchronized (target.getTreeLock()) {
      Dimension dim = super.preferredLayoutSize(target);
      Dimension targetSize = target.getSize();

      // The super class lays all components out in a single row.
      // That size is returned if the target width is zero or not
      // smaller than it. Otherwise the components are wrapped into
      // rows that fit the target width and the resulting size is
      // returned.
      if ((targetSize.width != 0) && (dim.width > targetSize.width)) {

        Insets insets = target.getInsets();
        int hgap = getHgap();
        int vgap = getVgap();

        // Usable row width excludes the insets and one horizontal gap on each side.
        int maxWidth = target.getWidth()
            - (insets.left + insets.right + hgap * 2);

        int compCount = target.getComponentCount();

        dim = new Dimension(0, 0);
        int rowWidth = 0;
        int rowHeight = 0;
        int height = 0;

        int x = 0;
        for (int i = 0; i < compCount; i++) {
          Component m = target.getComponent(i);
          if (m.isVisible()) {
            Dimension d = m.getPreferredSize();
            // The x != 0 check places a component wider than maxWidth alone on its row, so no
            // empty row is ever counted.
            if (x != 0 && x + d.width > maxWidth) {
              // This component does not fit on the
              // current row.
              // Thus we store the current width and
              // height
              // and move to the new row.
              height += rowHeight + vgap;
              rowHeight = d.height;
              // rowWidth holds the widest finished row. The last row is included by the Math.max
              // after the loop.
              rowWidth = Math.max(rowWidth, x);
              x = d.width;
            }
            else {
              if (x > 0) {
                x += getHgap();
              }
              x += d.width;
              rowHeight = Math.max(rowHeight, d.height);
            }
          }
        } // for i

        // This is really done after the last
        // component is inspected.
        height += rowHeight;
        dim.width = Math.max(rowWidth, x);

        dim.height += height;

        dim.width += insets.left + insets.right + hgap * 2;
        dim.height += insets.top + insets.bottom + vgap * 2;
      }
      return dim;
    }
  } // preferredLayoutSize
};

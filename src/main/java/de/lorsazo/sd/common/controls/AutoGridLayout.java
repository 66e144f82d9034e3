package de.lorsazo.sd.common.controls;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;

/**
 * GridLayout that, with rows and cols both 0, picks a near-square grid for the number of
 * components: cols = ceil(sqrt(n)) and rows = ceil(n / cols). Example: 5 components give 2 rows
 * of 3. With rows or cols given it acts as a plain GridLayout.
 */
public class AutoGridLayout extends GridLayout {

  private boolean auto;

  public AutoGridLayout(int rows, int cols, int hgap, int vgap) {
    // GridLayout refuses rows and cols both 0, so it starts with one row until the grid is fitted.
    super((rows == 0 && cols == 0) ? 1 : rows, cols, hgap, vgap);
    auto = (rows == 0 && cols == 0);
  }

  public Dimension preferredLayoutSize(Container parent) {
    synchronized (parent.getTreeLock()) {
      fitGrid(parent);
      return super.preferredLayoutSize(parent);
    }
  }

  public Dimension minimumLayoutSize(Container parent) {
    synchronized (parent.getTreeLock()) {
      fitGrid(parent);
      return super.minimumLayoutSize(parent);
    }
  }

  public void layoutContainer(Container parent) {
    synchronized (parent.getTreeLock()) {
      fitGrid(parent);
      super.layoutContainer(parent);
    }
  }

  private void fitGrid(Container parent) {
    if (!auto) {
      return;
    }
    int n = parent.getComponentCount();
    int cols = Math.max(1, (int) Math.ceil(Math.sqrt(n)));
    int rows = Math.max(1, (n + cols - 1) / cols);
    // Columns first: rows stays non-zero, so GridLayout never sees both 0.
    setColumns(cols);
    setRows(rows);
  }
}

package de.lorsazo.sd.common.info;

import cern.accsoft.gui.frame.util.FrameUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/**
 * Panel showing a table with the information of all loaded jars.
 */
@SuppressWarnings("serial")
public class JarInfoViewer extends JPanel {
  private JarInfoTableModel tm = new JarInfoTableModel();
  private JTable table = new JTable(tm);

  public JarInfoViewer() {
    // Every visible column uses the same comparator, which puts empty strings after non-empty
    // ones.
    final TableRowSorter<TableModel> sorter = new TableRowSorter<TableModel>(tm);
    sorter.setComparator(JarInfoTableModel.COL_JAR, new JarInfoColumnSorter(true));
    sorter.setComparator(JarInfoTableModel.COL_VENDOR, new JarInfoColumnSorter(true));
    sorter.setComparator(JarInfoTableModel.COL_VERSION, new JarInfoColumnSorter(true));
    sorter.setComparator(JarInfoTableModel.COL_VERSIONEXT, new JarInfoColumnSorter(true));
    table.setRowSorter(sorter);

    final List<RowSorter.SortKey> sortKeys = new ArrayList<RowSorter.SortKey>();
    // Default order is by jar name, with vendor, spec version and implementation version as
    // tie-breakers.
    sortKeys.add(new RowSorter.SortKey(JarInfoTableModel.COL_JAR, SortOrder.ASCENDING));
    sortKeys.add(new RowSorter.SortKey(JarInfoTableModel.COL_VENDOR, SortOrder.ASCENDING));
    sortKeys.add(new RowSorter.SortKey(JarInfoTableModel.COL_VERSION, SortOrder.ASCENDING));
    sortKeys.add(new RowSorter.SortKey(JarInfoTableModel.COL_VERSIONEXT, SortOrder.ASCENDING));
    sorter.setSortKeys(sortKeys);

    // Reordering is off, so view column indices equal the model's COL_* constants. The renderer
    // relies on this when it reads vendor, path and class loader by those constants.
    table.getTableHeader().setReorderingAllowed(false);
    table.getTableHeader().setUpdateTableInRealTime(true);
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    table.setShowHorizontalLines(false);
    table.setRowSelectionAllowed(true);
    table.setColumnSelectionAllowed(false);
    table.setDefaultRenderer(Object.class, new JarInfoCellRenderer());

    // tooltip
    JTableHeader propertyTableHeader = table.getTableHeader();
    propertyTableHeader.setReorderingAllowed(false);
    // The wrapping tags contain no spaces, so they survive the space-to-&nbsp; conversion in
    // replaceCharsToHTML.
    propertyTableHeader.setToolTipText(stringToHTML("Double click me to automatically \n"
        + "resize this column.\n" + "Hold Ctrl key while clicking \n" + "to resize the whole table"));
    propertyTableHeader.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        // Double click only. With Ctrl held, all columns except the last are resized.
        if (SwingUtilities.isLeftMouseButton(e) && e.getClickCount() > 1) {
          if (e.isControlDown()) {
            autoResizePropertyColumns();
          } else {
            int col = table.getTableHeader().columnAtPoint(e.getPoint());
            autoResizePropertyColumn(col);
          }
        }
      }
    });

    // hide some columns
    table.getColumnModel().getColumn(JarInfoTableModel.COL_JARPATH).setMinWidth(0);
    // Zero width hides the path and class loader columns but keeps their values in the model for
    // the cell tooltips.
    table.getColumnModel().getColumn(JarInfoTableModel.COL_JARPATH).setMaxWidth(0);
    table.getColumnModel().getColumn(JarInfoTableModel.COL_JARPATH).setPreferredWidth(0);
    table.getColumnModel().getColumn(JarInfoTableModel.COL_JARCLASSLOADER).setMinWidth(0);
    table.getColumnModel().getColumn(JarInfoTableModel.COL_JARCLASSLOADER).setMaxWidth(0);
    table.getColumnModel().getColumn(JarInfoTableModel.COL_JARCLASSLOADER).setPreferredWidth(0);

    setLayout(new BorderLayout());
    JPanel tablePanel = new JPanel(new BorderLayout());
    tablePanel.add(table, BorderLayout.CENTER);

    final JButton refreshButton = new JButton("Refresh");
    refreshButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent actionEvent) {
        updateTable();
      }
    });

    add(refreshButton, BorderLayout.SOUTH);
    // The table is wrapped in a panel rather than set as the scroll pane's view, so the scroll
    // pane does not place the header. It is added here and stays fixed above the scrolled rows.
    add(table.getTableHeader(), BorderLayout.NORTH);
    add(new JScrollPane(tablePanel), BorderLayout.CENTER);

    // Runs last because column resizing needs the table and model in place.
    updateTable();
    setPreferredSize(new Dimension(1000,800));
  }

  public void updateTable() {
    // The cache only grows, so Refresh adds newly found jars but never drops any.
    HashMap<String, JarInfo> jarInfoHMap = AppInfo.getLoadedJarInfo(this);
    ArrayList<JarInfo> jarInfoArrayList = new ArrayList<JarInfo>();
    jarInfoArrayList.addAll(jarInfoHMap.values());

    tm.setJarInfoArrayList(jarInfoArrayList);
    autoResizePropertyColumns();
  }

  /**
   * Little helper method which converts Strings to HTML formatted Strings. This
   * is used for instance to pass multi line strings to tool tip texts
   * 
   * @param text
   *          string to parse
   * @return string with HTML tags
   */
  private static String stringToHTML(String text) {
    return replaceCharsToHTML("<HTML><BODY>" + text + "</BODY></HTML>");
  }

  /**
   * Little helper method which replaces some chars in the string useful for
   * HTML. For instance a simple space character is replaced by "&nbsp;".
   * 
   * @param text
   *          string to parse
   * @return parsed string
   */
  private static String replaceCharsToHTML(String text) {
    // Neither pattern holds regex metacharacters, so replaceAll matches them literally.
    String retval = text.replaceAll("\n", "<BR>");
    retval = retval.replaceAll(" ", "&nbsp;");
    return retval;
  }

  // ~ static dialog ----------------------------------------------------------------------------------------

  /**
   * Shared dialog showing the jar information
   */
  private static ViewerDialog dialog = null;

  /**
   * Shows a dialog with jar information table.
   * 
   * @param parentFrame
   *          parent frame
   */
  public static void showDialog(JFrame parentFrame) {

    // One dialog is shared by the whole process. parentFrame is used only on the first call; later
    // calls ignore it and only refresh. A new viewer already fills its table in its own
    // constructor.
    if (dialog == null) {
      dialog = new ViewerDialog(parentFrame);
    } else {
      dialog.updateTable();
    }
    // The dialog is modal, so this call blocks until it is closed.
    dialog.setVisible(true);
  }

  // ~ sorter -----------------------------------------------------------------------------------------------

  /**
   * helper class for sorting a column of the property table.
   */
  private static class JarInfoColumnSorter implements Comparator<Object> {
    private boolean ascending;

    /**
     * Constructor
     * 
     * @param ascending
     *          true for ascending, false for descending order. Empty strings
     *          are always sorted last.
     */
    JarInfoColumnSorter(boolean ascending) {
      this.ascending = ascending;
    }

    /**
     * Compares a two objects.
     * 
     * @param a
     *          first object for comparison (string)
     * @param b
     *          second object for comparison (strings)
     * @return negative value if the first object is sorted before the second
     *         object. Zero if both are equal. Positive value otherwise.
     */
    @Override
    public int compare(Object a, Object b) {
      String string1 = (String) a;
      String string2 = (String) b;
      // Empty strings become null so that they come after every non-empty value regardless of the
      // ascending flag. Two empty values compare equal. Values must be Strings, or the casts above
      // throw ClassCastException.
      if (string1.length() == 0) {
        string1 = null;
      }
      if (string2.length() == 0) {
        string2 = null;
      }
      if (string1 == null && string2 == null) {
        return 0;
      } else if (string1 == null) {
        return 1;
      } else if (string2 == null) {
        return -1;
      }

      // The flag only swaps the operands of compareTo. The empty-last rule above is not reversed
      // by it.
      if (ascending) {
        return string1.toString().compareTo(string2.toString());
      } else {
        return string2.toString().compareTo(string1.toString());
      }
    }
  }

  // ~ table autosize
  // ---------------------------------------------

  /**
   * Automatically resizes all columns except the last one according to their
   * values.
   * 
   */
  void autoResizePropertyColumns() {
    // The last column is skipped.
    for (int col = 0; col < table.getColumnCount() - 1; col++)
      autoResizePropertyColumn(col);
  }

  /**
   * Automatically resizes column 'col' according to the header and data
   * entries.
   * 
   * @param col
   *          column number
   */
  void autoResizePropertyColumn(int col) {
    FontMetrics fm = table.getFontMetrics(table.getFont());
    final int widthCell = 30;

    // Width is at least 30 px or the header text width, widened to the longest cell text plus 5
    // px. Example: header 40, longest cell 120 gives 125.
    int width = Math.max(fm.stringWidth(table.getColumnName(col)), widthCell);
    for (int row = 0; row < table.getRowCount(); ++row) {
      // Reads model rows directly. Sort order does not matter because every row is measured. All
      // cells hold Strings.
      String cellText = (String) tm.getValueAt(row, col);
      if (cellText != null) {
        width = Math.max(fm.stringWidth(cellText) + 5, width);
      }
    }

    // TableColumn clamps this to the max width, so the zero-width path column stays hidden.
    table.getColumnModel().getColumn(col).setPreferredWidth(width);
  }

  // ~ SimpleTableModel class
  // -----------------------------------------------------------------------

  /**
   * Table model that extracts the information of the JarInfo class and presents
   * it into a generic 2-dimensional array.
   */
  private static class JarInfoTableModel extends DefaultTableModel {

    // constant column indices for better readable reference
    /** Jar name column */
    public static final int COL_JAR = 0;
    /** Vendor column */
    public static final int COL_VENDOR = 1;
    public static final int COL_VERSION = 2;
    public static final int COL_VERSIONEXT = 3;
    public static final int COL_JARPATH = 4;
    public static final int COL_JARCLASSLOADER = 5;

    private final String[] columnNames = new String[] { "Jar Name", "Spec.Vendor", "Spec.Version", "Impl.Version",
	"JAR Path", "JAR Classloader" };
    /**
     * Holds values copied at set time, so later changes to a JarInfo are not shown.
     */
    private Object[][] data = new Object[0][0];

    /**
     * Constructor.
     */
    public JarInfoTableModel() {
      // null gives an empty table with no rows.
      setJarInfoArrayList(null);
    }

    /**
     * sets a new set of JarInfos to the model. Subsequent viewers (e.g.
     * JTable-Viewers) will update.
     * 
     * @param jarInfoArrayList
     *          jarinfars to set
     */
    public void setJarInfoArrayList(ArrayList<JarInfo> jarInfoArrayList) {
      // copy data
      data = new Object[(jarInfoArrayList != null ? jarInfoArrayList.size() : 0)][getColumnCount()];

      // The bound comes from the new array's length, so a null list never reaches get().
      for (int row = 0; row < getRowCount(); row++) {
        JarInfo jarInfo = jarInfoArrayList.get(row);
        data[row][COL_JAR] = jarInfo.jarName;
        data[row][COL_VENDOR] = jarInfo.specificationVendor;
        data[row][COL_VERSION] = jarInfo.specificationVersion;
        data[row][COL_VERSIONEXT] = jarInfo.implementationVersion;
        data[row][COL_JARPATH] = jarInfo.jarPath;
        data[row][COL_JARCLASSLOADER] = jarInfo.classLoaderName;
      }

      // notify viewers
      fireTableDataChanged();
    }

    @Override
    public int getColumnCount() {
      return columnNames.length;
    }

    @Override
    public int getRowCount() {
      if (data != null) {
        return data.length;
      } else {
        return 0;
      }
    }

    @Override
    public String getColumnName(int col) {
      return columnNames[col];
    }

    @Override
    public Object getValueAt(int row, int col) {
      // With no rows, every cell reads as "". This keeps getColumnClass working on an empty table.
      return ((data != null && data.length != 0) ? data[row][col] : "");
    }

    /*
     * JTable uses this method to determine the default renderer/editor for
     * each column.
     */
    @Override
    public Class<?> getColumnClass(int c) {
      // Always String here, whether rows exist or not.
      return getValueAt(0, c).getClass();
    }

    /*
     * All cells are read-only.
     */
    @Override
    public boolean isCellEditable(int row, int col) {
      return false;
    }
  }

  // ~ cell renderer class
  // --------------------------------------------------------------------

  /**
   * Cell rendere for the property table cells. This class will highlight every
   * second line and show jars not provided by the GSI vendor in gray.
   */
  private static class JarInfoCellRenderer implements TableCellRenderer {
    public final DefaultTableCellRenderer cellRenderer = new DefaultTableCellRenderer();

    private final Color COLOR_HIGHLIGHTED = new Color(0xFF, 0xFF, 0xC8);
    private final Color COLOR_SELECTED = new Color(64, 64, 255);

    private final String GSI_TAG = "GSI";

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
	    int row, int column) {

      // The one DefaultTableCellRenderer is reused for every cell, so both colors are set on every
      // call. Leaving one out would carry over the previous cell's color.
      Component renderer = cellRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

      Color foreground = null, background = null;

      if (isSelected) {
        foreground = Color.white;
        background = COLOR_SELECTED;
      } else {
        // Read through the table with view indices. Jars whose Specification-Vendor starts with
        // "GSI" are drawn black, others gray.
        String vendor = table.getValueAt(row, JarInfoTableModel.COL_VENDOR).toString();
        if (vendor.startsWith(GSI_TAG)) {
          foreground = Color.black;
        } else {
          foreground = Color.gray;
        }

        // even or odd row?
        if ((row % 2) == 0) {
          // Stripes follow the view row, so they stay regular after sorting.
          background = COLOR_HIGHLIGHTED;
        } else {
          background = Color.white;
        }
      }

      // apply the chosen colors
      renderer.setForeground(foreground);
      renderer.setBackground(background);

      // Opaque is needed for the background color to be painted. The tooltip shows "value = class
      // loader : path", taken from the hidden columns.
      if (renderer instanceof JComponent) {
        ((JComponent) renderer).setOpaque(true);
        // set tool tip using the same value but adding the class loader and
        // full path:
        ((JComponent) renderer).setToolTipText(table.getValueAt(row, column) + " = "
            + table.getValueAt(row, JarInfoTableModel.COL_JARCLASSLOADER) + " : "
            + table.getValueAt(row, JarInfoTableModel.COL_JARPATH));

      }
      return renderer;

    }
  }

  // ~ viewer dialog
  // ---------------------------------------------------------------------

  /**
   * Dialog that shows the content of JAR Info viewer.
   */
  private static class ViewerDialog extends JDialog {
    /**
     * Each dialog owns one viewer, filled when the viewer is built.
     */
    private JarInfoViewer viewer = new JarInfoViewer();

    public ViewerDialog(JFrame parentFrame) {
      super(parentFrame, "Jar Info Viewer", true);
      add(viewer);
      pack();
      // Locate the dialog on the screen
      FrameUtilities.centerWindow(this);
    }

    public void updateTable() {
      viewer.updateTable();
    }
  }
}

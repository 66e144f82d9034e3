/*
 * Shows a modal About box with an optional logo, an HTML text block and a row of buttons. The
 * constructor builds the components and packs the dialog, then places it near the parent frame or
 * centres it on screen. setText fills the text from the caller's strings and from the manifest
 * data that AppInfo finds for a product jar. setIcon and addButton can be called later: each
 * changes the layout, and setIcon repacks the dialog.
 */
package de.lorsazo.sd.common.info;

import cern.accsoft.gui.beans.panel.BrushedMetalPanel;
import cern.accsoft.gui.frame.util.FrameUtilities;
import cern.accsoft.gui.util.sys.EnvironmentVariablesPanel;
import cern.accsoft.gui.util.sys.SystemPropertiesPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Modal About Dialog
 */
public class SimpleAboutDialog extends JDialog {

  private JLabel imageLabel;
  private JLabel textLabel;
  private JPanel buttonToolBar;
  /**
   * Kept so that the JAR, SYS and ENV dialogs open with the given frame as their parent rather
   * than this dialog.
   */
  private JFrame parentFrame;

  private static final Font BUTTON_FONT = new Font("Arial,Verdana", Font.PLAIN, 12);
  private static final Font TEXT_FONT = new Font("Arial,Verdana", Font.PLAIN, 11);

  /**
   * Create a modal dialog that presents information about a Java GUI program.
   * 
   * @param frame
   *          the frame using this dialog
   */
  public SimpleAboutDialog(JFrame frame) {
    super(frame, "About...", true);
    this.parentFrame = frame; 
    // initComponents has to run before pack, and before any addButton or setIcon call, because it
    // creates the labels and the toolbar that those calls use.
    initComponents();
    pack();
    if (frame != null) {
      // Offsets the dialog by 10 pixels right and down from the frame's top-left corner: a frame
      // at (100, 50) puts the dialog at (110, 60).
      setLocation((int) frame.getLocation().getX() + 10, (int) frame.getLocation().getY() + 10);
    } else {
      // Locate the about dialog on the screen
      FrameUtilities.centerWindow(this);
    }
  }

  /**
   * Appends to the toolbar after the JAR, SYS and ENV buttons and their struts, using the same
   * margin and font. Returns the button so the caller can still change it.
   */
  public JButton addButton(String label, ActionListener actionListener) {
    JButton button = new JButton(label);
    button.setMargin(new Insets(0, 10, 0, 10));
    button.setFont(BUTTON_FONT);
    button.addActionListener(actionListener);
    buttonToolBar.add(button);
    return button;
  }

  /**
   * Return the JLabel that contains the program information.
   *
   */
  public JLabel getTextLabel() {
    return textLabel;
  }

  /**
   * Builds HTML formatted text from the application name, the manifest
   * information of the product jar, the author/copyright line and the comments,
   * and shows it in the text label.
   */
  public void setText(String applicationName, String productName, String authorCopyRight, String comments) {
    StringBuilder sb = new StringBuilder("<HTML><BODY>");
    sb.append("<FONT SIZE=5><B>");
    sb.append(applicationName != null ? applicationName : "???");
    sb.append("<BR>");

    // The lookup lowercases the name and tries an exact jar name first, then the first jar whose
    // name starts with it. Because that prefix search walks a HashMap, which of several prefix
    // matches wins is not fixed. A null product name skips the lookup, so every row shows "???".
    JarInfo jarInfo = productName != null ? AppInfo.getJarInfo(productName, this) : null;

    sb.append("</FONT></B><TABLE cellSpacing=0 cellPadding=0 border=0>");
    sb.append("<TR><TD><b>Product: </b>&nbsp;</TD><TD>");
    sb.append(productName != null ? productName : "???");
    sb.append("</TD></TR>");

    sb.append("<TR><TD><b>Specification-Vendor: </b>&nbsp;</TD><TD>");
    // The JarInfo constructor fills a field only from a present, non-empty manifest entry;
    // otherwise the field stays an empty string. So a jar that is found but lacks an entry shows
    // an empty cell, not "???".
    sb.append(jarInfo != null && jarInfo.specificationVendor != null ? jarInfo.specificationVendor : "???");
    sb.append("</TD></TR>");

    sb.append("<TR><TD><b>Specification-Version: </b>&nbsp;</TD><TD>");
    sb.append(jarInfo != null && jarInfo.specificationVersion != null ? jarInfo.specificationVersion : "???");
    sb.append("</TD></TR>");

    sb.append("<TR><TD><b>Implementation-Version: </b>&nbsp;</TD><TD>");
    sb.append(jarInfo != null && jarInfo.implementationVersion != null ? jarInfo.implementationVersion : "???");
    sb.append("</TD></TR>");

    sb.append("</TABLE><BR>");

    if (authorCopyRight != null) {
      sb.append(authorCopyRight);
      sb.append("<BR>");
    }

    if (comments != null) {
      sb.append(comments);
      sb.append("<BR>");
    }

    sb.append("</BODY></HTML>");

    textLabel.setText(sb.toString());
  }

  public void setIcon(ImageIcon icon) {
    // A null icon hides the image label. Setting preferred, minimum and maximum to the icon's size
    // keeps the WEST slot of the layout exactly as large as the image.
    imageLabel.setVisible(icon != null);
    imageLabel.setIcon(icon);
    if (imageLabel.getIcon() != null) {
      imageLabel.setPreferredSize(new Dimension(imageLabel.getIcon().getIconWidth(), imageLabel.getIcon()
          .getIconHeight()));
      imageLabel.setMaximumSize(imageLabel.getPreferredSize());
      imageLabel.setMinimumSize(imageLabel.getPreferredSize());
    }

    if (imageLabel.getIcon() != null) {
      // Sizes the text area from the icon: a 200x150 icon gives a 400x150 text label. Without an
      // icon it falls back to 350x180.
      textLabel.setPreferredSize(new Dimension(imageLabel.getIcon().getIconWidth() * 2, imageLabel.getIcon()
          .getIconHeight()));
    } else {
      textLabel.setPreferredSize(new Dimension(350, 180));
    }
    // Repacks so the dialog fits the new preferred sizes, including the case where setIcon is
    // called after construction.
    pack();
  }

  /**
   * Initialize the Java GUI components that make up the dialog: a central panel
   * that includes a program logo and some text, and a south panel with buttons
   * for the JAR, system property and environment dialogs and an OK button.
   */
  private void initComponents() {

    getContentPane().setLayout(new BorderLayout());

    // center panel for icon + text
    JPanel centerPanel = new JPanel(new BorderLayout());
    getContentPane().add(centerPanel, BorderLayout.CENTER);

    imageLabel = new JLabel();
    centerPanel.add(imageLabel, BorderLayout.WEST);
    imageLabel.setIconTextGap(0);
    imageLabel.setVisible(false);

    textLabel = new JLabel();
    centerPanel.add(textLabel, BorderLayout.CENTER);
    textLabel.setVerticalTextPosition(SwingConstants.TOP);
    textLabel.setFont(TEXT_FONT);
    textLabel.setOpaque(true);
    textLabel.setBackground(Color.WHITE);
    textLabel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));

    // Class.getResource resolves this relative path against the package of the runtime class. If
    // the image is absent, no icon is set and the image label stays hidden.
    URL url = getClass().getResource("resources/about.jpg");
    if (url != null) {
      setIcon(new ImageIcon(url));
    }

    // south panel for buttons to show extra system dialogs
    BrushedMetalPanel buttonPanel = new BrushedMetalPanel(new BorderLayout());
    getContentPane().add(buttonPanel, BorderLayout.SOUTH);
    buttonPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory
        .createEmptyBorder(6, 6, 6, 6)));

    buttonToolBar = new JPanel();
    buttonToolBar.setLayout(new BoxLayout(buttonToolBar, BoxLayout.LINE_AXIS));
    buttonToolBar.setOpaque(false);

    addButton("JAR", new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent actionEvent) {
        JarInfoViewer.showDialog(SimpleAboutDialog.this.parentFrame );
      }
    });
    buttonToolBar.add(Box.createHorizontalStrut(2));

    addButton("SYS", new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent actionEvent) {
        SystemPropertiesPanel.showDialog(SimpleAboutDialog.this.parentFrame );
      }
    });
    buttonToolBar.add(Box.createHorizontalStrut(2));

    addButton("ENV", new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent actionEvent) {
        EnvironmentVariablesPanel.showDialog(SimpleAboutDialog.this.parentFrame );
      }
    });
    buttonToolBar.add(Box.createHorizontalStrut(4));

    buttonPanel.add(buttonToolBar, BorderLayout.NORTH);
    // Leaves a 10-pixel vertical gap between the extra-dialog buttons and the row holding the OK
    // button.
    buttonPanel.add(Box.createVerticalStrut(10), BorderLayout.CENTER);

    JPanel southToolBar = new JPanel(new BorderLayout());
    southToolBar.setOpaque(false);

    JButton okButton = new JButton("Ok");
    okButton.setMargin(new Insets(0, 10, 0, 10));
    okButton.setFont(BUTTON_FONT);
    okButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent actionEvent) {
        // Only hides the dialog, so the same instance can be shown again after further setText or
        // setIcon calls.
        setVisible(false);
      }
    });
    southToolBar.add(okButton, BorderLayout.EAST);
    buttonPanel.add(southToolBar, BorderLayout.SOUTH);
  }

}

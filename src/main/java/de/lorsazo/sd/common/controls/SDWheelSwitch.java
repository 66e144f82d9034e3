/*
 * A Swing numeric input that shows a double as a row of digit cells built from a DecimalFormat
 * pattern, with up and down buttons above and below each cell that step by that cell's place
 * value. Buttons, arrow keys and typed digits all change the value, clamp it to min and max,
 * redraw every cell through displayValue, and then start a non-repeating timer. When the timer
 * expires, listeners get one SDWheelSwitchEvent carrying the value at that moment, so quick
 * changes within the delay produce one notification. A private focus policy moves between the
 * cells and skips the empty slot left at the decimal point. The cells report keys to the switch as
 * ActionEvents whose id holds a DIGIT code.
 */
package de.lorsazo.sd.common.controls;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FocusTraversalPolicy;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;
import javax.swing.border.BevelBorder;

public class SDWheelSwitch extends JPanel {

  public static final String DEFAULT_FORMAT = "000.00";
  private double                                value;
  private double                                min;
  private double                                max;
  private String                                format            = DEFAULT_FORMAT;
  private DecimalFormat                         formatter;
  private JPanel                                wheelSwitchPanel;
  /**
   * Indexed by position in the format string; the slot at the '.' position stays null.
   */
  private SDWheelSwitchDigit[]                  digitFields;
  private SDWheelSwitchFocusTraversalPolicy     focusTraversalPolicy = new SDWheelSwitchFocusTraversalPolicy();
  private Timer                                 timer;
  /**
   * Read only when the timer is built in the constructor, so changing it later has no effect.
   */
  private int                                   timerDelay        = 800;

  /**
   * Codes that digit cells place in the ActionEvent id to tell the switch what happened.
   */
  private static final int DIGIT_CHANGED = 0;
  private static final int DIGIT_INC = 1;
  private static final int DIGIT_DEC = 2;
  private static final int DIGIT_NEXT = 3;
  private static final int DIGIT_PREV = 4;

  public SDWheelSwitch() {
    this(0.0, 0.0, 999.99, DEFAULT_FORMAT);
  }

  /**
   * The value is stored without clamping, but the first change through the controls clamps it.
   */
  public SDWheelSwitch(double value, double min, double max, String format) {
    super();
    this.value = value;
    this.min = min;
    this.max = max;
    this.format = format;
    this.formatter = new DecimalFormat(format);

    // Must run before displayValue, which writes into the digit cells created here.
    initComponents();
    displayValue();

    // Created last, so changes made by constructor code never notify listeners.
    timer = new Timer(timerDelay, new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        fireEvent();
      }
    });
  }

  public void addWheelSwitchListener(SDWheelSwitchListener l) {
    listenerList.add(SDWheelSwitchListener.class, l);
  }

  public void removeWheelSwitchListener(SDWheelSwitchListener l) {
    listenerList.remove(SDWheelSwitchListener.class, l);
  }

  public double getValue() {
    return value;
  }

  /**
   * Clamps and redraws but starts no timer, so listeners hear nothing about changes made in code,
   * e.g. setValue(1500) with max 999.99 stores 999.99 silently.
   */
  public void setValue(double value) {
    if (value > max)
      value = max;
    if (value < min)
      value = min;
    this.value = value;
    displayValue();
  }

  public double getMax() {
    return max;
  }

  /**
   * Only the current value is pulled down; min is not compared.
   */
  public void setMax(double max) {
    this.max = max;
    if (value > max) {
      value = max;
      displayValue();
    }
  }

  public double getMin() {
    return min;
  }

  public void setMin(double min) {
    this.min = min;
    if (value < min) {
      value = min;
      displayValue();
    }
  }

  private void initComponents() {
    setLayout(new GridBagLayout());

    wheelSwitchPanel = buildWheelSwitchComponents();
    add(wheelSwitchPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

  }

  private JPanel buildWheelSwitchComponents() {
    JPanel panel = new JPanel(new GridBagLayout());
    SDWheelSwitchButton btn;
    double delta;

    // Each character of the format gets a column; every character other than '.' becomes a digit
    // cell.
    int n = format.length();
    digitFields = new SDWheelSwitchDigit[n];

    // find the point '.'
    int p = format.indexOf('.');
    if (p < 0)
      p = n;
    // Place value of the leftmost cell: 10 to the power of the integer digits minus one. For
    // "000.00", p is 3, the loop runs twice and delta becomes 100.
    delta = 1.0;
    while (p-- > 1)
      delta *= 10.0;

    int col = 0;
    Insets insets = new Insets(0, 0, 0, 0);
    for (int i = 0; i < format.length(); i++) {
      // The decimal point gets only a label in the middle row and keeps delta unchanged.
      if (format.charAt(i) == '.') {
        panel.add(new JLabel("."), new GridBagConstraints(col, 1, 1, 1, 0.0,
            0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, insets, 0, 0));
      }
      else {
        // Column layout: up button in row 0, digit cell in row 1, down button in row 2, all
        // sharing this cell's delta.
        btn = new SDWheelSwitchButton(true, delta);
        panel.add(btn, new GridBagConstraints(col, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.NONE, insets, 0, 0));
        btn.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            incValue((((SDWheelSwitchButton) e.getSource()).getDelta()));
          }
        });
        digitFields[i] = new SDWheelSwitchDigit(delta);
        panel.add(digitFields[i], new GridBagConstraints(col, 1, 1, 1, 0.0,
            0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, insets, 0, 0));
        digitFields[i].addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            handleWheelSwitchDigitEvent(e);
          }
        });
        btn = new SDWheelSwitchButton(false, delta);
        panel.add(btn, new GridBagConstraints(col, 2, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.NONE, insets, 0, 0));
        btn.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            decValue((((SDWheelSwitchButton) e.getSource()).getDelta()));
          }
        });

        // The next digit to the right has one tenth the place value, so "000.00" gives 100, 10, 1,
        // 0.1 and 0.01.
        delta = delta / 10;
      }
      col++;
    }
    // The null entry at the '.' position goes into the policy as well; the policy skips it.
    focusTraversalPolicy.setComponents(digitFields);
    panel.setFocusTraversalPolicyProvider(true);
    panel.setFocusTraversalPolicy(focusTraversalPolicy);

    return panel;
  }

  /**
   * Writes the formatted value into the cells, lining up the decimal separator of the output with
   * the '.' in the pattern.
   */
  private void displayValue() {
    String s = formatter.format(value);

    int p1 = format.indexOf('.');
    // The output uses the locale's separator while the pattern always uses '.', so the separator
    // is read from the formatter's symbols.
    char dp = formatter.getDecimalFormatSymbols().getDecimalSeparator();
    int p2 = s.indexOf(dp);
    // Number of leading cells with no output character, which are filled with "0". With "000.00"
    // both separators are at index 3, so i is 0.
    int i = p1 - p2;
    for (int j = 0; j < i; j++)
      digitFields[j].setText("0");

    for (int j = 0; j < s.length(); j++) {
      // The separator character is skipped, but i still advances past the null cell at the '.'
      // position.
      if (s.charAt(j) != dp)
        digitFields[i].setText(s.substring(j, j + 1));
      i++;
    }
    // Any cells left at the right are padded with "0".
    while (i < digitFields.length)
      digitFields[i++].setText("0");
  }

  /**
   * Clamps only against max, since adding a positive delta cannot go below min.
   */
  private void incValue(double delta) {
    value += delta;
    if (value > max)
      value = max;
    displayValue();
    notifyListeners();
  }

  /**
   * Clamps only against min.
   */
  private void decValue(double delta) {
    value -= delta;
    if (value < min)
      value = min;
    displayValue();
    notifyListeners();
  }

  /**
   * Rebuilds the value from the texts of all cells, e.g. cells 7,0,5 and 2,0 give "705.20".
   */
  private void digitFieldChanged(SDWheelSwitchDigit digit) {
    StringBuilder sb = new StringBuilder(format.length());
    for (int i = 0; i < format.length(); i++) {
      if (format.charAt(i) == '.') {
        sb.append('.');
      }
      else
      if (digitFields[i] != null) {
        sb.append(digitFields[i].getText());
      }
      else {
        sb.append('0');
      }
    }
    // '.' is appended directly instead of the locale separator, because parseDouble accepts only
    // '.'.
    value = Double.parseDouble(sb.toString());

    // The clamped value is redrawn, so a typed digit that exceeds max is replaced in the cells.
    if (value < min)
      value = min;
    if (value > max)
      value = max;

    displayValue();
    notifyListeners();

    // Moves focus one cell to the right, so consecutive keystrokes enter digits from left to
    // right.
    Component c = focusTraversalPolicy.getComponentAfter(this, digit);
    if (c != null)
      c.requestFocusInWindow();
  }

  /**
   * Dispatches on the DIGIT code stored in the event id by the digit cell.
   */
  private void handleWheelSwitchDigitEvent(ActionEvent e) {
    SDWheelSwitchDigit digit = (SDWheelSwitchDigit) e.getSource();

    switch (e.getID()) {
    case DIGIT_CHANGED:
      digitFieldChanged(digit);
      break;
    case DIGIT_INC:
      incValue(digit.getDelta());
      break;
    case DIGIT_DEC:
      decValue(digit.getDelta());
      break;
    case DIGIT_NEXT: {
      Component c = focusTraversalPolicy.getComponentAfter(this, digit);
      if (c != null)
        c.requestFocusInWindow();
    }
    break;
    case DIGIT_PREV: {
      Component c = focusTraversalPolicy.getComponentBefore(this, digit);
      if (c != null)
        c.requestFocusInWindow();
    }
    break;
    }
  }

  /**
   * Runs from the timer, so it reports the value at expiry and not the value at the first change.
   */
  private void fireEvent() {
    SDWheelSwitchEvent evt = new SDWheelSwitchEvent(this, value,
        SDWheelSwitchEvent.TYPE_USER);
    Object[] listeners = listenerList.getListenerList();

    // Listeners are stored in class and listener pairs and are called from the last added to the
    // first.
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == SDWheelSwitchListener.class) {
        ((SDWheelSwitchListener) listeners[i + 1]).handleWheelSwitchEvent(evt);
      }
    }
  }

  /**
   * A running timer is not restarted, so a burst of changes notifies once, timerDelay after its
   * first change.
   */
  private void notifyListeners() {
    if (timer.isRunning())
      return;
    timer.setRepeats(false);
    timer.start();
  }

  /**
   * Stand-alone demo that shows a default switch in a frame.
   */
  public static void main(String[] args) {
    JFrame frame = new JFrame("Test");
    SDWheelSwitch s = new SDWheelSwitch();
    frame.add(s);
    frame.pack();
    frame.setVisible(true);
  }

  /**
   * Focus order follows the digit array and wraps at both ends.
   */
  private static class SDWheelSwitchFocusTraversalPolicy extends
      FocusTraversalPolicy {

    List<Component> componentList = Arrays.asList(new Component[] {});

    public void setComponents(Component[] components) {
      this.componentList = Arrays.asList(components);
    }

    @Override
    public Component getComponentAfter(Container aContainer, Component aComponent) {
      // Advances one position with wraparound; from the last cell of "000.00" it returns to index
      // 0.
      int index = (componentList.indexOf(aComponent) + 1) % componentList.size();
      Component c = componentList.get(index);
      // A null entry marks the '.' slot; only one step is skipped, which fits a format with a
      // single point.
      if (c == null) {
        // the position of the decimal separator is skipped
        index = (index + 1) % componentList.size();
        c = componentList.get(index);
      }
      return c;
    }

    @Override
    public Component getComponentBefore(Container aContainer, Component aComponent) {
      // Adding the size before the modulo keeps the index non-negative when stepping back from
      // index 0.
      int index = (componentList.indexOf(aComponent) - 1 + componentList
          .size()) % componentList.size();
      Component c = componentList.get(index);
      if (c == null) {
        // the position of the decimal separator is skipped
        index = (index - 1 + componentList.size()) % componentList.size();
        c = componentList.get(index);
      }
      return c;
    }

    @Override
    public Component getFirstComponent(Container aContainer) {
      return componentList.get(0);
    }

    @Override
    public Component getLastComponent(Container aContainer) {
      return componentList.get(componentList.size() - 1);
    }

    @Override
    public Component getDefaultComponent(Container aContainer) {
      return componentList.get(0);
    }
  };

  /**
   * A one-character cell that paints its digit, shows focus with a raised bevel, and turns keys
   * into DIGIT events for its owner.
   */
  private static class SDWheelSwitchDigit extends JComponent implements
      FocusListener, KeyListener {

    private double delta;
    private String digit;

    public SDWheelSwitchDigit(double delta) {
      super();
      this.delta = delta;

      setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
      setRequestFocusEnabled(true);
      addMouseListener(new MouseAdapter() {
        @Override
        public void mouseClicked(MouseEvent e) {
          requestFocusInWindow();
        }
      });
      addFocusListener(this);
      addKeyListener(this);
    }

    public void addActionListener(ActionListener l) {
      listenerList.add(ActionListener.class, l);
    }

    public void removeActionListener(ActionListener l) {
      listenerList.remove(ActionListener.class, l);
    }

    /**
     * Paints a white background and draws the digit on a baseline placed just above the descent.
     */
    public void paintComponent(Graphics g) {
      g.setColor(Color.WHITE);
      g.fillRect(0, 0, getWidth(), getHeight());
      if (digit != null) {
        FontMetrics fm = g.getFontMetrics();
        g.setColor(Color.BLACK);
        g.drawString(digit, 2, getHeight() - fm.getDescent() - 1);
      }
    }

    public Dimension getMinimumSize() {
      FontMetrics fm = getFontMetrics(getFont());
      return new Dimension(fm.stringWidth("W") + 4, fm.getHeight() + 2);
    }

    public Dimension getPreferredSize() {
      FontMetrics fm = getFontMetrics(getFont());
      return new Dimension(fm.stringWidth("0") + 4, fm.getHeight() + 2);
    }

    /**
     * Keeps only the first character of longer strings.
     */
    public void setText(String s) {
      if (s.length() > 1)
        s = s.substring(0, 1);
      digit = s;
      repaint();
    }

    public String getText() {
      // An empty cell counts as zero when the value is rebuilt.
      if (digit.isEmpty())
        return "0";
      return digit;
    }

    public double getDelta() {
      return delta;
    }

    public void focusGained(FocusEvent e) {
      setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
    }

    public void focusLost(FocusEvent e) {
      setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
    }

    /**
     * Only the characters 0 to 9 are taken; the new digit is shown at once, and the owner may
     * replace it after clamping.
     */
    public void keyTyped(KeyEvent e) {
      char key = e.getKeyChar();
      if (key >= '0' && key <= '9') {
        digit = Character.toString(e.getKeyChar());
        repaint();
        fireEvent(DIGIT_CHANGED);
      }
    }

    /**
     * The up and down arrows step the value by this cell's delta, and the left and right arrows
     * move focus; keypad arrows act the same way.
     */
    public void keyPressed(KeyEvent e) {
      if (e.getKeyCode() == KeyEvent.VK_DOWN
          || e.getKeyCode() == KeyEvent.VK_KP_DOWN)
        fireEvent(DIGIT_DEC);
      else if (e.getKeyCode() == KeyEvent.VK_UP
          || e.getKeyCode() == KeyEvent.VK_KP_UP)
        fireEvent(DIGIT_INC);
      else if (e.getKeyCode() == KeyEvent.VK_LEFT
          || e.getKeyCode() == KeyEvent.VK_KP_LEFT)
        fireEvent(DIGIT_PREV);
      else if (e.getKeyCode() == KeyEvent.VK_RIGHT
          || e.getKeyCode() == KeyEvent.VK_KP_RIGHT)
        fireEvent(DIGIT_NEXT);
    }

    public void keyReleased(KeyEvent e) {
    }

    private void fireEvent(int type) {
      // The DIGIT code goes in the event id and the current digit in the action command.
      ActionEvent evt = new ActionEvent(this, type, digit);
      Object[] listeners = listenerList.getListenerList();

      for (int i = listeners.length - 2; i >= 0; i -= 2) {
        if (listeners[i] == ActionListener.class) {
          ((ActionListener) listeners[i + 1]).actionPerformed(evt);
        }
      }
    }
  };

  /**
   * Step button that shows an up or down icon and carries the place value of its column.
   */
  private static class SDWheelSwitchButton extends JButton {

    private double             delta;
    private boolean            up;

    private static Icon upIcon = null;
    private static Icon downIcon = null;

    /**
     *
     * @param up: - true - up button - false - down button
     */
    public SDWheelSwitchButton(boolean up, double delta) {
      super();
      this.up = up;
      this.delta = delta;
      if (up) {
        setIcon(getUpIcon());
      }
      else {
        setIcon(getDownIcon());
      }
    }

    /**
     * The icon is loaded once from a class resource and then shared by all buttons; while the
     * resource is not found it stays null and the lookup repeats.
     */
    public static Icon getUpIcon() {
      if (upIcon == null) {
        URL iconURL = SDWheelSwitchButton.class.getResource("sortUp1.png");
        if (iconURL != null) {
          upIcon = new ImageIcon(iconURL);
        }
      }
      return upIcon;
    }

    public static Icon getDownIcon() {
      if (downIcon == null) {
        URL iconURL = SDWheelSwitchButton.class.getResource("sortDown1.png");
        if (iconURL != null) {
          downIcon = new ImageIcon(iconURL);
        }
      }
      return downIcon;
    }

    public boolean isUp() {
      return up;
    }

    public double getDelta() {
      return delta;
    }

    /**
     * Icon size plus 4 pixels of width and 2 of height.
     */
    public Dimension getMinimumSize() {
      return new Dimension(getIcon().getIconWidth() + 4, getIcon()
          .getIconHeight() + 2);
    }

    public Dimension getPreferredSize() {
      return new Dimension(getIcon().getIconWidth() + 4, getIcon()
          .getIconHeight() + 2);
    }
  };
};

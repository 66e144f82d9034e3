package de.lorsazo.sd.common.controls;

import de.lorsazo.sd.common.language.Language;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 *
 *  A basic numeric indicator.
 *
 *  The font size is modified in the setBounds() method to
 *  rescale the display to have the max. font size under
 *  consideration of the laying out machinery which honors
 *  the preferred size ...
 *
 */
public class NumericIndicator extends JPanel {

    /** Default format for integers */
    public static final String DEFAULT_INTEGER_FORMAT = "###,###,##0";
    /** Default format for floating point numbers */
    public static final String DEFAULT_DOUBLE_FORMAT = "0.000000E0";

    /** Current value */
    private double value;
    /** Current value if textual representation is used */
    private String valueString;
    /** Sample value to determine the required display size */
    private double sampleValue = Double.NaN;
    /** Value for lower threshold. If lower than the threshold, display in alarm color */
    private double lowerThreshold = Double.NEGATIVE_INFINITY;
    /** Value for upper threshold. If greater than the threshold, display in alarm color */
    private double upperThreshold = Double.POSITIVE_INFINITY;
    /** State bits (on and error) */
    private int state;
    /** Three prefix strings to be displayed left of the value */
    private String[] prefix = { "", "", "" };
    /** The suffix. */
    private String suffix = "";
    /** The title of the indicator */
    private String title = "";
    /** The error string. */
    private String errorString;
    /** The default tooltip */
    private String tooltip;

    /** The label of the value. */
    private JLabel valueLabel;
    /** The label of the suffix. */
    private JLabel suffixLabel;
    /** The labels of the prefix. */
    private JLabel[] prefixLabel = new JLabel[3];
    /** The label for informational text. */
    private JLabel infoLabel;

    /** The background color. */
    private Color background;
    /** The highlight color. */
    private Color highlightColor = new Color(192, 255, 192);
    /** The foreground color if value is okay . */
    private Color foregroundNormal;
    /** The foreground color if value is in alarm situation . */
    private Color foregroundAlarm;

    /** The highlight flag. */
    private boolean highlightFlag = false;

    /** The number format string */
    private String format = DEFAULT_INTEGER_FORMAT;
    /** The decimal format instance */
    private DecimalFormat decimalFormat = new DecimalFormat(DEFAULT_INTEGER_FORMAT);

    /** The context menu. */
    private JPopupMenu contextMenu = null;

    /** State off */
    private static final int STATE_OFF = 0;
    /** State on */
    private static final int STATE_ON = 1;
    /** State error */
    private static final int STATE_ERROR = 2;



    /** Create a new instance with no title */
    public NumericIndicator() {
        // Overridden setters can run from inside the JPanel constructor, before this class's
        // fields are initialized. That is why the labels, and even the prefixLabel array, are
        // checked for null elsewhere.
        super();
        state = STATE_OFF;
        createTooltip();
        // get number format from local if it is a DecimalFormat
        NumberFormat f = NumberFormat.getInstance();
        // Keep the locale's DecimalFormat so its symbols are used. If the platform returns some
        // other NumberFormat, the field initializer's instance is kept.
        if (f instanceof DecimalFormat) decimalFormat = (DecimalFormat) f;
        // The pattern must be applied before the symbols are changed, because applyPattern keeps
        // the instance's current symbols.
        decimalFormat.applyPattern(format);
        DecimalFormatSymbols symbols = decimalFormat.getDecimalFormatSymbols();
        // With the default pattern, 1234567 is shown as "1 234 567", whatever the locale's
        // grouping character is.
        symbols.setGroupingSeparator(' ');  // not in every country the default separator
        decimalFormat.setDecimalFormatSymbols(symbols);
        // The labels are created only after the number format is ready, so later displayValue()
        // calls can use it.
        initComponents();
        // install the mouse receiver
        addMouseListener(new MouseHandler());
        // Mouse events go to the deepest component that listens. The labels get their own handler
        // so that a popup trigger over them also reaches checkContextMenu().
        valueLabel.addMouseListener(new MouseHandler());
        suffixLabel.addMouseListener(new MouseHandler());
    }

    /** Create a new instance with a given title
     * @param title The title
     * @see #DEFAULT_INTEGER_FORMAT */
    public NumericIndicator(String title) {
        this();
        setTitle(title);
    }

    /** Sets the on or off state of the device */
    public void setOn(boolean f) {
        // Switching on ORs the on bit and keeps a pending error bit. Switching off resets every
        // bit, so the error bit is dropped as well. The display is not refreshed here; it changes
        // on the next call that invokes displayValue().
        if (f)
            state |= STATE_ON;
        else
            state = STATE_OFF;
    }

    /** Returns if the device state. */
    public boolean isOn() {
        return (state & STATE_ON) != 0;
    }

    /** Shows or hides the information label */
    public void setInfoLabelVisible(boolean flag) {
        infoLabel.setVisible(flag);
    }

    /** Returns if the information label is visible */
    public boolean isInfoLabelVisible() {
        return infoLabel.isVisible();
    }

    /** Returns the current format string.
     * @see #DEFAULT_INTEGER_FORMAT
     */
    public String getFormat() {
        return format;
    }

    /** Sets the current format string.
     * Use decimal patterns in case number values are to be used, Values are ignored for a string display
     * @see #DEFAULT_INTEGER_FORMAT
     */
    public void setFormat(String format) {
        this.format = format;
        // Only the pattern changes; the locale symbols and the space grouping separator stay in
        // place.
        decimalFormat.applyPattern(this.format);
        displayValue();
    }

    /** Set a sample value to calculate the size of the value display */
    public void setSampleValue(double v) { sampleValue = v; }

    /**
     * Set the locale to modify the number format
     * @param locale The new locale
     * @see #DEFAULT_INTEGER_FORMAT
     */
    @Override
    public void setLocale(Locale locale) {
        // get number format from local if it is a DecimalFormat
        NumberFormat f = NumberFormat.getInstance(locale);
        // Only the number format and the tooltip text are updated here. The shown value is
        // reformatted on the next displayValue() call.
        if (f instanceof DecimalFormat) decimalFormat = (DecimalFormat) f;
        decimalFormat.applyPattern(format);
        DecimalFormatSymbols symbols = decimalFormat.getDecimalFormatSymbols();
        symbols.setGroupingSeparator(' ');  // not in every country the default separator
        decimalFormat.setDecimalFormatSymbols(symbols);
        createTooltip();
    }


    /************************************************************************
     *                Methods connecting to the contained                   *
     *                     JLabel instances                                 *
     ************************************************************************/

    /** Returns the font of the value label */
    @Override
    public Font getFont() {
        // Falls back to the panel font while the value label does not exist yet, e.g. during the
        // JPanel constructor.
        if (valueLabel != null)
            return valueLabel.getFont();
        return super.getFont();
    }

    /** Sets the font of the value label */
    @Override
    public void setFont(Font font) {
        // Each label keeps its current size and takes only family and style from the given font,
        // because sizes are managed by setBounds().
        super.setFont(font);
        if (valueLabel != null) {
            float size = valueLabel.getFont().getSize2D();
            valueLabel.setFont(font.deriveFont(size));
        }
        if (suffixLabel != null) {
            float size = suffixLabel.getFont().getSize2D();
            suffixLabel.setFont(font.deriveFont(size));
        }
        if (prefixLabel != null) {
            for (int i = 0; i < prefixLabel.length; i++) {
                if (prefixLabel[i] != null) {
                    float size = prefixLabel[i].getFont().getSize2D();
                    prefixLabel[i].setFont(font.deriveFont(size));
                }
            }
        }
    }

    /** Returns the current value */
    public double getValue() {
        return value;
    }

    /**
     * Set the value. Any string set by setValueString() is reset to null
     * and an active error is cleared.
     *
     * @param value The new value.
     */
    public void setValue(double value) {
        // Setting a number clears any text from setValueString() and any error, so the formatted
        // number is shown next.
        this.value = value;
        valueString = null;
        state &= ~STATE_ERROR;
        errorString = null;
        displayValue();
    }

    /** Returns the value string, null if a string is not set. */
    public String getValueString() {
        return valueString;
    }

    /** Sets a value string. If not null it is displayed instead of a format. */
    public void setValueString(String valueString) {
        // A non-null string takes precedence over the number, but not over OFF or an error.
        // Passing null returns to the formatted number.
        this.valueString = valueString;
        state &= ~STATE_ERROR;
        errorString = null;
        displayValue();
    }

    /** Sets a text to be displayed below the value. */
    public void setInfoText(String text) {
        if (infoLabel!=null) {
            infoLabel.setText(text);
        }
    }

    /** Gets the title of the titled border */
    public String getTitle() {
        return title;
    }

    /**
     * Set the title of the titled border for this component.
     * The title is the fixed part of the text string which is
     * displayed above the indicator.
     *
     * @param title The new title of the indicator.
     */
    public void setTitle(String title) {
        this.title = title;
        // A null or empty title removes the border completely, including any border set by other
        // means.
        if (title != null && !title.equals("")) {
            // An existing TitledBorder is reused, so it keeps the title font size set by
            // setBorderTitleFontSize().
            if (!(getBorder() instanceof TitledBorder))
                super.setBorder(BorderFactory.createTitledBorder(title));
            else
                ((TitledBorder) getBorder()).setTitle(title);
        } else {
            super.setBorder(null);
        }
        // The tooltip includes the title, so it is rebuilt here.
        createTooltip();
    }

    /** The suffix. */
    public String getSuffix() {
        return suffix;
    }

    /**
     * Set the suffix for this component.
     * The suffix is the part of the text string which is
     * displayed right of the value.
     *
     * @param suffix The new suffix.
     */
    public void setSuffix(String suffix) {
        this.suffix = (suffix != null) ? suffix : "";
        displayValue();
    }

    /** Get the top prefix. */
    public String getPrefixTop() {
        return prefix[0];
    }

    /**
     * Set the top prefix for this component.
     *
     * @param prefix The new prefix.
     */
    public void setPrefixTop(String prefix) {
        this.prefix[0] = (prefix != null) ? prefix : "";
        displayValue();
    }

    /** Get the center prefix. */
    public String getPrefixCenter() {
        return prefix[1];
    }

    /**
     * Set the center prefix for this component.
     *
     * @param prefix The new prefix.
     */
    public void setPrefixCenter(String prefix) {
        this.prefix[1] = (prefix != null) ? prefix : "";
        displayValue();
    }

    /** Get the bottom prefix. */
    public String getPrefixBottom() {
        return prefix[2];
    }

    /**
     * Set the bottom prefix for this component.
     *
     * @param prefix The new prefix.
     */
    public void setPrefixBottom(String prefix) {
        this.prefix[2] = (prefix != null) ? prefix : "";
        displayValue();
    }

    /** Sets a string as error message. */
    public void setError(String error) {
        // The message is shown only as the value label's tooltip; the label itself reads "Err". It
        // is cleared by setValue() and setValueString().
        state |= STATE_ERROR;
        errorString = error;
        displayValue();
    }

    /** Returns the error message or null, if no error is active. */
    public String getError() {
        return errorString;
    }

    /** Get the lower threshold value. */
    public double getLowerThreshold() {
        return lowerThreshold;
    }

    /**
     * Set the lower threshold. If the value is less than the lower threshold,
     * it is displayed in the alarm color. Invokes displayValue().
     * @param lowerThreshold The lower threshold.
     */
    public void setLowerThreshold(double lowerThreshold) {
        this.lowerThreshold = lowerThreshold;
        createTooltip();
        displayValue();
    }

    /** Get the upper threshold value. */
    public double getUpperThreshold() {
        return upperThreshold;
    }

    /**
     * Set the upper threshold. If the value is greater than the upper threshold,
     * it is displayed in the alarm color. Invokes displayValue().
     * @param upperThreshold The upper threshold.
     */
    public void setUpperThreshold(double upperThreshold) {
        this.upperThreshold = upperThreshold;
        createTooltip();
        displayValue();
    }

    /** Returns the background color */
    @Override
    public Color getBackground() {
        return background;
    }

    /** Sets the background color */
    @Override
    public void setBackground(Color c) {
        background = c;
        // The labels are opaque, so they must get the same color or they would paint over the
        // panel background.
        super.setBackground(background);
        if (valueLabel != null)
            valueLabel.setBackground(background);
        if (suffixLabel != null)
            suffixLabel.setBackground(background);
    }

    /** Get the highlight color. */
    public Color getHighlightColor() {
        return highlightColor;
    }

    /** Set the highlight color. */
    public void setHighlightColor(Color c) {
        highlightColor = c;
    }

    /** Get the normal foreground color */
    @Override
    public Color getForeground() {
        return foregroundNormal;
    }

    /** Set the normal foreground color */
    @Override
    public void setForeground(Color c) {
        foregroundNormal = c;
        displayValue();
    }

    /** Get the alarm foreground color */
    public Color getForegroundAlarm() {
        return foregroundAlarm;
    }

    /** Set the alarm foreground color */
    public void setForegroundAlarm(Color c) {
        foregroundAlarm = c;
        displayValue();
    }

    /** Set the highlight flag. */
    public void setHighlight(boolean flag) {
        highlightFlag = flag;
        // Only the value label is highlighted. A new highlight color takes effect on the next
        // setHighlight(true).
        if (highlightFlag) {
            if (valueLabel != null)
                valueLabel.setBackground(highlightColor);
        } else {
            if (valueLabel != null)
                valueLabel.setBackground(background);
        }
        repaint();
    }

    /** Get the highlight flag. */
    public boolean isHighlighted() {
        return highlightFlag;
    }


    /************************************************************************
     *                Methods overriding the AWT methods                    *
     *                                                                      *
     ************************************************************************/

    /**
     * Set the bounds for the component
     * @param x The x coordinate.
     * @param y The y coordinate.
     * @param w The width.
     * @param h The height.
     */
    @Override
    public void setBounds(int x, int y, int w, int h) {
        // Let the layout place the panel first. The font is then scaled so the required size fits
        // the given w and h.
        super.setBounds(x, y, w, h);
        // Insets include the border, so a title reduces the space left for the value.
        Insets insets = getInsets();
        Dimension valueLabelSize = getRequiredValueLabelSize();
        Dimension suffixLabelSize = getRequiredSuffixLabelSize();
        Dimension prefixLabelSize = getRequiredPrefixLabelSize();
        // calculate the required width ...
        float width = valueLabelSize.width + suffixLabelSize.width + prefixLabelSize.width ;
        // calculate the required height ...
        float height = valueLabelSize.height;
        if (suffixLabelSize.height > height)  height = suffixLabelSize.height;
        if (prefixLabelSize.height > height)  height = prefixLabelSize.height;
        // calculate the scale for the required width and height to the available, w,h
        float wscale = (w - insets.left - insets.right) / width;
        float hscale = (h - insets.bottom - insets.top) / height;
        // getFont() returns the value label's font, so the scale is relative to the current value
        // size.
        Font font = getFont();
        float size = font.getSize2D();
        // The smaller factor wins, so the text never overflows the tighter axis.
        if (wscale < hscale) size *= wscale;
        else size *= hscale;
        // But size should not get too small.
        if (size < 10.0f) size = 10.0f;

        // scale the four elements that use font attributes ...
        setValueLabelFontSize(size);
        // These calls derive the label and title font sizes from the new base size.
        setPrefixSuffixLabelFontSize(size);
        setInfoLabelFontSize(size);
        setBorderTitleFontSize(size);
    }


    /** Returns the required size as preferred size. */
    @Override
    public Dimension getPreferredSize() {
        // The preferred size follows the current fonts, so layouts reserve exactly what
        // setBounds() later scales into.
        return getRequiredSize();
    }

    /** Returns the required size of the indicator for the selected font size */
    public Dimension getRequiredSize() {
        Insets insets = getInsets();
        // Prefix, value and suffix lie side by side (WEST, CENTER, EAST), so their widths add up
        // and the height is the largest of the three. The info label is not counted.
        Dimension valueLabelSize = getRequiredValueLabelSize();
        Dimension suffixLabelSize = getRequiredSuffixLabelSize();
        Dimension prefixLabelSize = getRequiredPrefixLabelSize();
        // calculate the required width ...
        int width = valueLabelSize.width + suffixLabelSize.width + prefixLabelSize.width + insets.left + insets.right;
        // calculate the required height ...
        int height = valueLabelSize.height;
        if (suffixLabelSize.height > height)  height = suffixLabelSize.height;
        if (prefixLabelSize.height > height)  height = prefixLabelSize.height;
        height += + insets.top + insets.bottom;
        // return the result
        return new Dimension(width,height);
    }


    /** Get the context menu instance
     * @return The current context menu or null
     */
    public JPopupMenu getContextMenu() {
        return contextMenu;
    }

    /**
     * Set the context menu instance.
     * @param contextMenu The new context menu or null.
     */
    public void setContextMenu(JPopupMenu contextMenu) {
        this.contextMenu = contextMenu;
    }


    /************************************************************************
     *                    create the user interface.                        *
     ************************************************************************/

    private void initComponents() {
        // save the colors
        background = getBackground();
        foregroundNormal = getForeground();
        foregroundAlarm = getForeground();
        // create the layout
        setLayout(new BorderLayout());
        // A one-column grid stacks the three prefix labels: top, center, bottom.
        JPanel panel = new JPanel(new GridLayout(0,1));
        add(panel, BorderLayout.WEST);
        for (int i = 0; i < prefixLabel.length; i++) {
            prefixLabel[i] = new JLabel("", SwingConstants.LEFT);
            prefixLabel[i].setVerticalAlignment(SwingConstants.BOTTOM);
            prefixLabel[i].setBorder(BorderFactory.createEmptyBorder(1,1,1,2));
            prefixLabel[i].setOpaque(true);
            panel.add(prefixLabel[i]);
        }
        // The value is right-aligned so it sits next to the suffix at its right.
        valueLabel = new JLabel("---", SwingConstants.RIGHT);
        valueLabel.setBorder(BorderFactory.createEmptyBorder(1,1,1,2));
        valueLabel.setOpaque(true);
        add(valueLabel, BorderLayout.CENTER);
        suffixLabel = new JLabel("", SwingConstants.LEFT);
        suffixLabel.setVerticalAlignment(SwingConstants.BOTTOM);
        suffixLabel.setBorder(BorderFactory.createEmptyBorder(1,1,1,2));
        suffixLabel.setOpaque(true);
        add(suffixLabel, BorderLayout.EAST);
        infoLabel = new JLabel("", SwingConstants.LEFT);
        add(infoLabel, BorderLayout.SOUTH);
    }

    /** Set the foreground color for value, suffix and prefixes */
    private void setColor(Color c) {
        if (valueLabel != null) valueLabel.setForeground(c);
        if (suffixLabel != null) suffixLabel.setForeground(c);
        if (prefixLabel != null) {
            for (int i = 0; i < prefixLabel.length; i++) {
                prefixLabel[i].setForeground(c);
            }
        }
    }

    /** Recalculates the font size of the value label.
     * A change is only done, if the required difference is greater than 2 points
     * @param size The new font size
     */
    private void setValueLabelFontSize(float size) {
        Font font = valueLabel.getFont();
        float oldsize = font.getSize2D();
        // Changing the font invalidates the layout, which leads back to setBounds(). Ignoring
        // steps of 2 points or less keeps tiny rescales from repeating.
        if (Math.abs(oldsize - size) > 2.0f) {
            Font newfont = font.deriveFont(size);
            valueLabel.setFont(newfont);
        }
    }

    /** Recalculates the font size of the info-label.
     * A change is only done, if the required difference is at least 2 points
     * @param size The new base font size
     */
    private void setInfoLabelFontSize(float size) {
        Font font = infoLabel.getFont();
        float oldsize = font.getSize2D();
        // size < 72 makes no to much sense ...
        if (size > 72.0f) {
            // rescale the size
            float newsize = size / 6.0f;
            if (Math.abs(oldsize - newsize) >= 2.0f) {
                Font newfont = font.deriveFont(newsize);
                infoLabel.setFont(newfont);
            }
        } else {
            // set it to defaults
            if (Math.abs(oldsize-12.0f) >= 2.0f) {
                Font newfont = font.deriveFont(12.0f);
                infoLabel.setFont(newfont);
            }
        }
    }

    /** Recalculates the font size of prefix- and suffix labels.
     * A change is only done, if the required difference is at least 2 points
     * @param size The new base font size
     */
    private void setPrefixSuffixLabelFontSize(float size) {
        // do the prefixes ...
        for (int i = 0; i < prefixLabel.length; i++) {
            Font font = prefixLabel[i].getFont();
            float oldsize = font.getSize2D();
            // size < 72 makes no to much sense ...
            if (size > 72.0f) {
                // rescale the size
                float newsize = size / 6.0f;
                if (Math.abs(oldsize - newsize) >= 2.0f) {
                    Font newfont = font.deriveFont(newsize);
                    prefixLabel[i].setFont(newfont);
                }
            } else {
                // set it to defaults
                if (Math.abs(oldsize - 12.0f) >= 2.0f) {
                    Font newfont = font.deriveFont(12.0f);
                    prefixLabel[i].setFont(newfont);
                }
            }
        }
        // do the suffix ...
        Font font = suffixLabel.getFont();
        float oldsize = font.getSize2D();
        // size < 72 makes no to much sense ...
        if (size > 72.0f) {
            // rescale the size
            float newsize = size / 6.0f;
            if (Math.abs(oldsize - newsize) >= 2.0f) {
                Font newfont = font.deriveFont(newsize);
                suffixLabel.setFont(newfont);
            }
        } else {
            // set it to defaults
            if (Math.abs(oldsize-12.0f) >= 2.0f) {
                Font newfont = font.deriveFont(12.0f);
                suffixLabel.setFont(newfont);
            }
        }
    }

    /** Recalculates the font size of the title label of the border
     * A change is only done, if the required difference is at least 2 points
     * @param size The new base font size
     */
    private void setBorderTitleFontSize(float size) {
        Border border = getBorder();
        // Only a TitledBorder has a title font to scale; other borders are left alone.
        if (border != null && border instanceof TitledBorder) {
            TitledBorder b = (TitledBorder) border;
            Font font = b.getTitleFont();
            float oldsize = font.getSize2D();
            // size < 48 makes no to much sense ...
            if (size > 48.0f) {
                // rescale the size
                float newsize = size / 4.0f;
                if (Math.abs(oldsize - newsize) >= 2.0f) {
                    Font newfont = font.deriveFont(newsize);
                    b.setTitleFont(newfont);
                }
            } else {
                // "smallish"
                if (Math.abs(oldsize-12.0f) >= 2.0f) {
                    Font newfont = font.deriveFont(12.0f);
                    b.setTitleFont(newfont);
                }
            }
        }
    }


    /** Round a double to the number of digits after the decimal point
     *  given by the format string (1 if the format has no decimal point).
     * @param value The input value
     * @return The rounded value to the wanted decimal position.
     */
    private double roundDouble(double value) {
        long ll = 0L;
        // calculate how precise we want. Only numbers after the comma ...
        int power = format.length() - format.indexOf(".") - 1;
        if (power == format.length()) power = 1;
        int precision = (int) Math.pow(10.0, power);
        if (value > 0.0)
            ll = (long) (value * precision + 0.25);
        if (value < 0.0)
            ll = (long) (value * precision - 0.25);
        return ((double) ll / (double) precision);
    }

    /**
     * Display the value. The value is shown in foreground color if it lies
     * between the lower and upper limit, otherwise the alarm color is used.
     * If the display is turned off, "OFF" is shown in the normal color.
     * If an error occurs, the message "Err" is shown and the error string
     * is put into the tool tip text. Without a format "---" and for NaN
     * "NaN" is displayed in alarm color.
     */
    private void displayValue() {
        // This can be reached from the JPanel constructor, through setForeground(), before the
        // labels exist.
        if (valueLabel == null) return;

        // Order of precedence: off, error, text, missing format, NaN, number. An earlier case
        // hides all later ones.
        if ((state & STATE_ON) == 0) {
            setColor(foregroundNormal);
            valueLabel.setText("OFF");
            // string for tooltip
            valueLabel.setToolTipText("Device off");
            if (suffixLabel != null) suffixLabel.setText("");
            clearPrefixLabel();
        } else if ((state & STATE_ERROR) != 0) {
            setColor(foregroundAlarm);
            valueLabel.setText("Err");
            // string for tooltip
            valueLabel.setToolTipText(errorString);
            if (suffixLabel != null) suffixLabel.setText("");
            clearPrefixLabel();
        } else if (valueString != null) {
            setColor(foregroundNormal);
            valueLabel.setText(valueString);
            // string for tooltip
            valueLabel.setToolTipText(valueString);
            if (suffixLabel != null) suffixLabel.setText("");
            clearPrefixLabel();
        } else if (format == null) {
            setColor(foregroundAlarm);
            valueLabel.setText("---");
            // string for tooltip
            valueLabel.setToolTipText("No format definition");
            if (suffixLabel != null) suffixLabel.setText("");
            clearPrefixLabel();
        } else if (Double.isNaN(value)) {
            setColor(foregroundAlarm);
            valueLabel.setText("NaN");
            if (suffixLabel != null) suffixLabel.setText("");
            clearPrefixLabel();
        } else {
            double v = value;
            // With the default infinite thresholds no finite value is in alarm. A value equal to a
            // threshold is still normal.
            if ((v < lowerThreshold) || (v > upperThreshold)) {
                setColor(foregroundAlarm);
            } else {
                setColor(foregroundNormal);
            }
            // Example: with the default pattern, 1234.6 is shown as "1 235".
            String txt = decimalFormat.format(v);
            valueLabel.setText(txt);
            // string for tooltip
            valueLabel.setToolTipText(tooltip);
            if (suffixLabel != null) suffixLabel.setText(suffix);
            for (int i = 0; i < prefixLabel.length; i++) {
                if (prefixLabel[i] != null && prefix[i] != null)
                    prefixLabel[i].setText(prefix[i]);
            }
        }
    }

    /** Clear all prefix labels */
    private void clearPrefixLabel() {
        for (int i = 0; i < prefixLabel.length; i++) {
            if (prefixLabel[i] != null) prefixLabel[i].setText("");
        }
    }


    /** init the tooltip from title and threshold values */
    private void createTooltip() {
        StringBuilder sb = new StringBuilder();
        // An empty title still adds the device label; only null skips it.
        if (title!=null) {
            sb.append(Language.getInstance().getString("Label.Device"));
            sb.append(" ");
            sb.append(title);
            sb.append("   ");
        }
        sb.append(Language.getInstance().getString("Label.LowerThreshold"));
        sb.append(" ");
        // Thresholds are appended with Double.toString, so the defaults read "-Infinity" and
        // "Infinity" and do not use the display format.
        sb.append(lowerThreshold);
        sb.append("   ");
        sb.append(Language.getInstance().getString("Label.UpperThreshold"));
        sb.append(" ");
        sb.append(upperThreshold);
        sb.append("   ");
        tooltip = sb.toString();
    }


    /** Calculate the required size for the value label from the sample value, or the format if none is set */
    private Dimension getRequiredValueLabelSize() {
        Insets insets = valueLabel.getInsets();
        Font font = valueLabel.getFont();
        FontMetrics metrics = valueLabel.getFontMetrics(font);
        // Without a sample value, the pattern text itself is measured as a width estimate. For
        // "###,###,##0" that is 11 characters.
        String s = format;
        // A sample such as the largest expected value fixes the width, so the font does not
        // rescale as digits come and go.
        if (!Double.isNaN(sampleValue)) {
            s = decimalFormat.format(sampleValue);
        }
        int width = metrics.stringWidth(s) + insets.left + insets.right;
        int height = metrics.getHeight() + insets.bottom + insets.top;
        return new Dimension(width,height);
    }

    /** Calculate the required size for the suffix label */
    private Dimension getRequiredSuffixLabelSize() {
        Insets insets = suffixLabel.getInsets();
        Font font = suffixLabel.getFont();
        FontMetrics metrics = suffixLabel.getFontMetrics(font);
        // get the required width ...
        int width = metrics.stringWidth(suffix) + insets.left + insets.right;
        // calculate the required height ...
        int height = metrics.getHeight() + insets.bottom + insets.top;
        return new Dimension(width,height);
    }

    /** Calculate the required size for the prefix labels (sum of all lines) */
    private Dimension getRequiredPrefixLabelSize() {
        int width = 0;
        int height = 0;
        for (int i = 0; i < prefixLabel.length; i++) {
            Insets insets = prefixLabel[i].getInsets();
            Font font = prefixLabel[i].getFont();
            FontMetrics metrics = prefixLabel[i].getFontMetrics(font);
            // get the required width ...
            int w = metrics.stringWidth(prefix[i]) + insets.left + insets.right;
            // calculate the required height ...
            int h = metrics.getHeight() + insets.bottom + insets.top;
            if (w > width) width = w;
            height += h;
        }
        return new Dimension(width,height);
    }



    /** Internal method to handle the context menu call */
    private void checkContextMenu(MouseEvent e) {
        // Platforms differ in which event is the popup trigger (press, release or click), so every
        // mouse handler calls this.
        if (contextMenu != null && e.isPopupTrigger()) {
            contextMenu.show(e.getComponent(),e.getX(),e.getY());
        }
    }





    /************************************************************************
     *                    The mouse handler class                           *
     *                                                                      *
     ************************************************************************/

    private class MouseHandler implements MouseListener {

        @Override
        public void mouseClicked(MouseEvent e) {
            checkContextMenu(e);
        }

        @Override
        public void mouseEntered(MouseEvent e) {
        }

        @Override
        public void mouseExited(MouseEvent e) {
        }

        @Override
        public void mousePressed(MouseEvent e) {
            checkContextMenu(e);
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            checkContextMenu(e);
        }

    }


}

/*
 * A radio button whose text is a translation key. setText stores the key and shows Language's
 * translation, and relabel translates the key again after a language change. Every constructor
 * registers with the Language singleton. Constructors that take text call super without it and
 * then go through setText, so the key is always recorded; constructors that take only an icon or
 * an Action leave the key null when they finish.
 */
package de.lorsazo.sd.common.controls.localizable;

import de.lorsazo.sd.common.language.Language;
import de.lorsazo.sd.common.language.Localizable;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JRadioButton;

/** Radio button with language support
 */
public class LocalizableRadioButton extends JRadioButton implements Localizable {

    private String label;

    public LocalizableRadioButton() {
        super();
        Language.getInstance().addListener(this);
    }

    public LocalizableRadioButton(Icon icon) {
        super(icon);
        Language.getInstance().addListener(this);
    }

    public LocalizableRadioButton(Action a) {
        super(a);
        Language.getInstance().addListener(this);
    }

    public LocalizableRadioButton(String text) {
        // Text goes through setText rather than super, so it is translated and recorded as the
        // key.
        super();
        setText(text);
        Language.getInstance().addListener(this);
    }

    public LocalizableRadioButton(Icon icon, boolean selected) {
        super(icon, selected);
        Language.getInstance().addListener(this);
    }

    public LocalizableRadioButton(String text, boolean selected) {
        super();
        setText(text);
        // Selection is applied separately because the no-argument super constructor does not take
        // it.
        setSelected(selected);
        Language.getInstance().addListener(this);
    }

    public LocalizableRadioButton(String text, Icon icon) {
        // The icon goes to super and the text goes to setText, so the button shows both the icon
        // and the translated text.
        super(icon);
        setText(text);
        Language.getInstance().addListener(this);
    }
    
    public LocalizableRadioButton(String text, Icon icon, boolean selected) {
        super(icon);
        setText(text);
        setSelected(selected);
        Language.getInstance().addListener(this);
    }
    
    @Override
    public void setText(String text) {
        super.setText(Language.getInstance().getString(text));
        // The untranslated key is kept so relabel can translate it into any later language.
        this.label=text;
    }

    @Override
    public void relabel(Language lang) {
        if (label != null) {
            super.setText(lang.getString(label));
        }
    }
}

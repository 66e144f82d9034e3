/*
 * A Swing button whose text is treated as a translation key. setText stores the key and shows
 * Language's translation of it, and relabel translates the stored key again when the language
 * changes. Every constructor registers the button with the Language singleton. Constructors that
 * take text go through setText, so they record the key; the no-argument and icon-only constructors
 * leave the key null.
 */
package de.lorsazo.sd.common.controls.localizable;

import de.lorsazo.sd.common.language.Language;
import de.lorsazo.sd.common.language.Localizable;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

/** Button with language support
 */
public class LocalizableButton extends JButton implements Localizable {

    private String label;

    public LocalizableButton() {
        super();
        Language.getInstance().addListener(this);
    }

    public LocalizableButton(Icon icon) {
        super(icon);
        Language.getInstance().addListener(this);
    }

    public LocalizableButton(String text) {
        super();
        setText(text);
        Language.getInstance().addListener(this);
    }

    public LocalizableButton(Action a) {
        super(a);
        Language.getInstance().addListener(this);
    }

    public LocalizableButton(String text, Icon icon) {
        super(icon);
        setText(text);
        Language.getInstance().addListener(this);
    }
    
    @Override
    public void setText(String text) {
        super.setText(Language.getInstance().getString(text));
        // The key is kept, not the shown text, so getTextKey and relabel work from the
        // untranslated value.
        this.label=text;
    }

    public String getTextKey() {
        return label;
    }
    
    @Override
    public void relabel(Language lang) {
        // With no key set, the displayed text is left unchanged.
        if (label != null) {
            super.setText(lang.getString(label));
        }
    }
}

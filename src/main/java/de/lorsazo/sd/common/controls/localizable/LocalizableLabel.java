/*
 * A label whose text is a translation key. setText shows the translation and keeps the key, and
 * relabel translates the key again when the language changes. Every constructor registers with the
 * Language singleton. The constructors that take text also store it as the key; the icon-only and
 * no-argument ones leave the key null, so relabel does nothing until setText is called.
 */
package de.lorsazo.sd.common.controls.localizable;

import de.lorsazo.sd.common.language.Language;
import de.lorsazo.sd.common.language.Localizable;

import javax.swing.Icon;
import javax.swing.JLabel;

public class LocalizableLabel extends JLabel implements Localizable {

    private String label;

    public LocalizableLabel() {
        super();
        Language.getInstance().addListener(this);
    }
    
    public LocalizableLabel(Icon image, int horizontalAlignment) {
        super(image, horizontalAlignment);
        Language.getInstance().addListener(this);
    }

    public LocalizableLabel(Icon image) {
        super(image);
        Language.getInstance().addListener(this);
    }

    public LocalizableLabel(String text, Icon icon, int horizontalAlignment){
        super(text, icon, horizontalAlignment);
        // The key is stored so a later relabel can translate this text.
        this.label=text;
        Language.getInstance().addListener(this);
    }

    public LocalizableLabel(String text, int horizontalAlignment){
        super(text, horizontalAlignment);
        this.label=text;
        Language.getInstance().addListener(this);
    }
    
    public LocalizableLabel(String text){
        super(text);
        this.label=text;
        Language.getInstance().addListener(this);
    }
    
    @Override
    public void setText(String text) {
        super.setText(Language.getInstance().getString(text));
        // The original key is kept rather than the translated text, so switching languages
        // repeatedly always starts from the key.
        this.label=text;
    }
    
    @Override
    public void relabel(Language lang) {
        if (label != null) {
            // A null key means no text was ever set through a text path, so the current text
            // stays.
            super.setText(lang.getString(label));
        }
    }
}

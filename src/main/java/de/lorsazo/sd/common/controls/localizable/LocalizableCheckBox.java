/*
 * A check box whose text is a translation key, shown through the Language singleton. It registers
 * with that singleton so relabel can translate the stored key again. The no-argument constructor
 * leaves the key null until setText is called.
 */
package de.lorsazo.sd.common.controls.localizable;

import de.lorsazo.sd.common.language.Language;
import de.lorsazo.sd.common.language.Localizable;

import javax.swing.JCheckBox;

public class LocalizableCheckBox extends JCheckBox implements Localizable {

    private String label;

    public LocalizableCheckBox() {
        super();
        Language.getInstance().addListener(this);
    }

    public LocalizableCheckBox(String text) {
        super();
        setText(text);
        Language.getInstance().addListener(this);
    }

    @Override
    public void setText(String text) {
        super.setText(Language.getInstance().getString(text));
        // Stored after translating, so relabel can apply a new language to the original key.
        this.label=text;
    }

    @Override
    public void relabel(Language lang) {
        if (label != null) {
            super.setText(lang.getString(label));
        }
    }
}

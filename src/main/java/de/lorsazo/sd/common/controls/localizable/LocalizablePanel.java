/*
 * A panel that translates the title of a TitledBorder. setBorder takes the border's current title
 * as the key, writes the translation into that same border object, and then installs it. relabel
 * writes the key's translation into the current titled border and repaints, because changing a
 * border title does not by itself redraw the panel. Every constructor registers with the Language
 * singleton.
 */
package de.lorsazo.sd.common.controls.localizable;

import de.lorsazo.sd.common.language.Language;
import de.lorsazo.sd.common.language.Localizable;

import java.awt.LayoutManager;

import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/** Panel with language support for a titled border
 */
public class LocalizablePanel extends JPanel implements Localizable {

    private String title;

    public LocalizablePanel() {
        super();
        Language.getInstance().addListener(this);
    }

    public LocalizablePanel(boolean isDoubleBuffered) {
        super(isDoubleBuffered);
        Language.getInstance().addListener(this);
    }

    public LocalizablePanel(LayoutManager layout, boolean isDoubleBuffered) {
        super(layout, isDoubleBuffered);
        Language.getInstance().addListener(this);
    }

    public LocalizablePanel(LayoutManager layout) {
        super(layout);
        Language.getInstance().addListener(this);
    }

    @Override
    public void relabel(Language lang) {
        Border border = getBorder();
        // Only a TitledBorder is updated; a missing border or any other kind is left alone.
        if (border!=null) {
            if (border instanceof TitledBorder) {
                ((TitledBorder)border).setTitle(lang.getString(title));
                repaint();
            }
        }
    }
    
    @Override
    public void setBorder(Border border) {
        if (border instanceof TitledBorder) {
            TitledBorder titledBorder=(TitledBorder)border;
            // The key is read before the title is overwritten on the next line. Once translated,
            // the border no longer holds the key, which is why it is kept in this field.
            title=titledBorder.getTitle();
            // This changes the border object the caller passed in, not a copy.
            titledBorder.setTitle(Language.getInstance().getString(title));
        }
        super.setBorder(border);
    }
}

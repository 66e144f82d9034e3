/*
 * A chart whose axis titles are translation keys. Each setter stores its key and shows the
 * translated title, and relabel translates both stored keys again after a language change. Both
 * constructors register the chart with the Language singleton.
 */
package de.lorsazo.sd.common.controls.localizable;

import cern.jdve.Chart;

import de.lorsazo.sd.common.language.Language;
import de.lorsazo.sd.common.language.Localizable;

public class LocalizableChart extends Chart implements Localizable{
    
    private String xScaleTitle;
    private String yScaleTitle;
     
    public LocalizableChart() {
        super();
        Language.getInstance().addListener(this);
    }
    
    public LocalizableChart(boolean withScales) {
        super(withScales);
        Language.getInstance().addListener(this);
    }    
    
    @Override
    public void setXScaleTitle(String xScaleTitle) {
        super.setXScaleTitle(Language.getInstance().getString(xScaleTitle));
        this.xScaleTitle=xScaleTitle;
    }
    
    @Override
    public void setYScaleTitle(String yScaleTitle) {
        super.setYScaleTitle(Language.getInstance().getString(yScaleTitle));
        this.yScaleTitle=yScaleTitle;
    }
    
    /**
     * The translation comes from the Language singleton, not from the lang argument. An axis whose
     * key was never set keeps its current title.
     */
    public void relabel(Language lang) {
        if (xScaleTitle != null) {
            super.setXScaleTitle(Language.getInstance().getString(xScaleTitle));
        }
        if (yScaleTitle != null) {
            super.setYScaleTitle(Language.getInstance().getString(yScaleTitle));
        }
    }
}

/*
 * Stores an optional pre-filter that FIRFilter.apply runs on the data first.
 */
package de.lorsazo.sd.common.math.filter;

public abstract class AbstractFilter implements Filter {
    protected Filter preFilter;

    @Override
    public void setPreFilter(final Filter filter) {
        this.preFilter = filter;
    }

}

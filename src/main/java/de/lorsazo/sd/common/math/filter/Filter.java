/*
 * Common interface for array filters that can be chained through a pre-filter.
 */
package de.lorsazo.sd.common.math.filter;

public interface Filter {

    public String getDescription();

    public double[] apply(double[] data);

    public void setPreFilter(Filter preFilter);
}

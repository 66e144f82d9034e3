/*
 * Five-tap central difference: output[j] = (data[j-2] - 8·data[j-1] + 8·data[j+1] - data[j+2]) /
 * 12, per unit sample spacing.
 */
package de.lorsazo.sd.common.math.filter;

public class Differentiate4 extends FIRFilter {

    public Differentiate4() {
        h = new double[5];
        h[0] = 1. / 12;
        h[1] = -2. / 3;
        h[2] = 0;
        h[3] = 2. / 3;
        h[4] = -1. / 12;
    }

    @Override
    public String getDescription() {
        return "Differentiation O(h^4)";
    }

}

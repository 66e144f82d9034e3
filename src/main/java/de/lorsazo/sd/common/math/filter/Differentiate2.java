/*
 * Three-tap central difference: each output is half the next sample minus half the previous one,
 * per sample step.
 */
package de.lorsazo.sd.common.math.filter;

public class Differentiate2 extends FIRFilter {

    public Differentiate2() {
        h = new double[3];
        h[0] = -0.5;
        h[1] = 0;
        h[2] = 0.5;
    }

    @Override
    public String getDescription() {
        return "Differentiation O(h^2)";
    }
}

package de.lorsazo.sd.common.math.filter;

public abstract class FIRFilter extends AbstractFilter {

    /**
     * These are the kernel taps. Every subclass must assign this in its constructor, or apply
     * fails.
     */
    protected double[] h;

    @Override
    public abstract String getDescription();

    @Override
    public double[] apply(final double[] data) {
        if (this.preFilter != null) {
            return this.applyNoPreFilter(this.preFilter.apply(data));
        } else {
            return this.applyNoPreFilter(data);
        }
    }

    /**
     * Applies h in the order written (h[0] on the oldest sample) and returns an array the same length
     * as the input. output[j] uses data[j - h.length/2 + k], so the first h.length/2 and the last
     * (h.length-1)/2 entries stay 0. For 10 samples and 5 taps, only indices 2..7 are filled. Input
     * shorter than h gives all zeros.
     */
    private double[] applyNoPreFilter(final double[] data) {
        final double[] output = new double[data.length];
        int j = this.h.length / 2;
        for (int i = this.h.length - 1; i < data.length; i++) {
            output[j] = 0;
            for (int k = 0; k < this.h.length; k++) {
                output[j] += this.h[k] * data[i - this.h.length + 1 + k];
            }
            j++;
        }
        return output;
    }
}

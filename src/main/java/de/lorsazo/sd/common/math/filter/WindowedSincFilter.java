/*
 * Builds a Hamming-windowed sinc low-pass kernel with cutoff fc per sample, normalized so the taps
 * sum to 1.
 */
package de.lorsazo.sd.common.math.filter;

public class WindowedSincFilter extends FIRFilter {
    public WindowedSincFilter(int length, final double fc) {
        // An odd length gives a centre tap at length/2, so 10 becomes 11, centred at 5.
        if (length % 2 == 0) {
            length++;
        }
        this.h = new double[length];

        double sum = 0;
        for (int i = 0; i < length; i++) {
            if (i - length / 2 == 0) {
                // The centre tap takes the limit 2π·fc of the sinc term, avoiding division by
                // zero.
                this.h[i] = 2 * Math.PI * fc;
            } else {
                this.h[i] = Math.sin(2 * Math.PI * fc * (i - length / 2)) / (i - length / 2);
            }

            // Window
            this.h[i] *= 0.54 - 0.46 * Math.cos(2 * Math.PI * i / (length - 1)); //Hamming

            sum += this.h[i];
        }

        // Normalize sum to 1
        if (sum != 0) {
            for (int i = 0; i < length; i++) {
                this.h[i] /= sum;
            }
        }

    }

    @Override
    public String getDescription() {
        return "Windowed Sinc Filter";
    }
}

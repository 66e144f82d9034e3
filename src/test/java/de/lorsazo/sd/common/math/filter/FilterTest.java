/*
 * Checks the differentiating filters on polynomial samples and a WindowedSincFilter as a low-pass
 * filter. It also checks that a filter given to setPreFilter runs on the input before the filter's
 * own step. Samples are built by calling a function on the indices 0 to n − 1.
 */
package de.lorsazo.sd.common.math.filter;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** The differentiating and windowed sinc filters, with a pre-filter chain. */
class FilterTest {

  private static double[] samples(java.util.function.IntToDoubleFunction f, int n) {
    double[] d = new double[n];
    for (int i = 0; i < n; i++)
      d[i] = f.applyAsDouble(i);
    return d;
  }

  @Test
  void differentiateAtEachSample() {
    // exact for a parabola (3 taps) and a quartic (5 taps); the ends stay 0
    assertArrayEquals(new double[] {0, 2, 4, 6, 0}, new Differentiate2().apply(samples(i -> i * i, 5)), 1e-9);
    // The derivative of i⁴ is 4i³, so index 2 gives 32 and index 3 gives 108. Two samples at each
    // end stay 0.
    double[] d4 = new Differentiate4().apply(samples(i -> Math.pow(i, 4), 8));
    assertArrayEquals(new double[] {0, 0, 32, 108, 256, 500, 0, 0}, d4, 1e-9);
    // An input shorter than the five taps gives all zeros.
    assertArrayEquals(new double[3], new Differentiate4().apply(new double[] {1, 2, 3}));
  }

  @Test
  void windowedSincPassesSlowAndDampsFastSignals() {
    WindowedSincFilter low = new WindowedSincFilter(20, 0.05);
    double[] flat = low.apply(samples(i -> 7, 30));
    // Samples alternating between +1 and −1 are the fastest signal the sampling can hold.
    double[] fast = low.apply(samples(i -> i % 2 == 0 ? 1 : -1, 30));
    // Only indices 10 to 19 are checked, where the 21-tap window fits inside the 30 samples.
    for (int i = 10; i < 20; i++) {
      assertEquals(7, flat[i], 1e-9);
      assertEquals(0, fast[i], 0.02);
    }
    assertEquals(0, flat[9], "21 taps leave the first 10 samples empty");
  }

  @Test
  void preFilterRunsFirst() {
    double[] x = samples(i -> i * i, 12);
    WindowedSincFilter smooth = new WindowedSincFilter(5, 0.1);
    Differentiate2 diff = new Differentiate2();
    diff.setPreFilter(smooth);
    double[] d = diff.apply(x);
    // The arrays are compared without tolerance, so the chained result must equal the two filters
    // applied in turn.
    assertArrayEquals(new Differentiate2().apply(smooth.apply(x)), d);
    // The derivative of i² at index 5 is 10. Symmetric smoothing adds a constant to the parabola,
    // so the derivative is unchanged.
    assertEquals(10, d[5], 1e-9, "smoothing a parabola only shifts it");
  }
}

/*
 * Checks DescriptiveStatistics over a whole array and over a slice given as start index and
 * length. The helper all packs count, sum, sum of squares, min, max, mean, standard deviation and
 * variance into one array, so each case is a single comparison.
 */
package de.lorsazo.sd.common.math;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** DescriptiveStatistics. */
class DescriptiveStatisticsTest {

  private static double[] all(DescriptiveStatistics s) {
    return new double[] {s.getN(), s.getSum(), s.getSum2(), s.getMin(), s.getMax(), s.getAvg(), s.getStddev(), s.getVariance()};
  }

  @Test
  void overAnArrayAndAPartOfIt() {
    double[] data = {4, -2, 3, 5, 100};
    // The variance uses n − 1: (10054 − 5·22²)/4 = 7634/4 = 1908.5.
    assertArrayEquals(new double[] {5, 110, 10054, -2, 100, 22, Math.sqrt(1908.5), 1908.5},
        all(new DescriptiveStatistics(data)), 1e-9);
    // Start 1 and length 3 take −2, 3, 5, so the sum is 6 and the variance is (38 − 3·2²)/2 = 13.
    assertArrayEquals(new double[] {3, 6, 38, -2, 5, 2, Math.sqrt(13), 13},
        all(new DescriptiveStatistics(data, 1, 3)), 1e-9);
  }

  @Test
  void partClippedAtTheEndAndSingleValue() {
    double[] data = {1, 2, 3, 4};
    // A length of 10 from index 2 is clipped to the two values 3 and 4, which gives (25 −
    // 2·3.5²)/1 = 0.5.
    assertArrayEquals(new double[] {2, 7, 25, 3, 4, 3.5, Math.sqrt(0.5), 0.5},
        all(new DescriptiveStatistics(data, 2, 10)), 1e-9);
    // A single value gives variance 0, not the 0/0 of the n − 1 formula.
    assertArrayEquals(new double[] {1, 4, 16, 4, 4, 4, 0, 0}, all(new DescriptiveStatistics(data, 3, 1)), 1e-9);
  }
}

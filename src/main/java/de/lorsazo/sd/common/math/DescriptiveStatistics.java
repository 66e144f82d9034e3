package de.lorsazo.sd.common.math;

/**
 * Calculates all basic statistics for a given data record.
 *
 */
public class DescriptiveStatistics {
	private int n;
	private double sum;
	private double sum2;
	private double min;
	private double max;
	private double avg;
	private double stddev;
	
	/**
	 * Constructor
	 * 
	 * 
	 * @param data
	 * 		Array containing data values. All values are used
	 */
	public DescriptiveStatistics(double[] data) {
		calculate(data,0,data.length);
	}

	/**
	 * Constructor
	 * TODO: Check index bounds
	 * 
	 * @param data
	 * 		Array containing data values
	 * @param from
	 * 		Start index
	 * @param cnt
	 * 		Number of values to be analyzed
	 */
	public DescriptiveStatistics(double[] data, int from, int cnt) {
		calculate(data,from,cnt);
	}

	public double getAvg() {
		return avg;
	}

	public double getMax() {
		return max;
	}
	public double getMin() {
		return min;
	}
	public int getN() {
		return n;
	}
	
	public double getStddev() {
		return stddev;
	}
	
	public double getSum() {
		return sum;
	}
	
	public double getSum2() {
		return sum2;
	}

	/**
	 * This is the sample variance (divided by n-1), and it is 0 when n <= 1.
	 */
	public double getVariance() {
		return stddev * stddev;
	}

	/**
	 * Calculates all available statistics for the given array of values.
	 * 
	 * @param data
	 * 		Array containing values
	 * @param from
	 * 		First index pointing to a data value
	 * @param cnt
	 * 		number of values to be used for calculation
	 */
	private void calculate(double[] data, int from, int cnt) {
		sum = 0;
		sum2 = 0;
		min = Double.MAX_VALUE;
		max = -Double.MAX_VALUE;

		// cnt is clipped to the end of the array. For example, with length 10, from 8 and cnt 5,
		// only 2 values are used.
		if (from + cnt > data.length) {
			// adjust number of points, such that the last calculated point still has valid data
			cnt = data.length - from;
		}
		
		for (int i=0;i<cnt;i++) {
			sum += data[from+i];
			sum2 += (data[from+i] * data[from+i]);
			min = Math.min(data[from+i], min);
			max = Math.max(data[from+i], max);
		}
		n = cnt;
		// When cnt is 0, avg is NaN (0/0), min stays at Double.MAX_VALUE and max at
		// -Double.MAX_VALUE.
		avg = sum / n;
		
		if (n > 1) {
			// sample standard deviation from sum and sum of squares:
			// stddev = sqrt( (1/(n-1)) * (sum2 - sum^2/n) )
			stddev = Math.sqrt((sum2 - sum * sum/n)/(n-1));
		} else {
			stddev = 0;
		}
	}
}

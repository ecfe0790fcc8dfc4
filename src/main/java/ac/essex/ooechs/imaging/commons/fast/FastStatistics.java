package ac.essex.ooechs.imaging.commons.fast;

/**
 * Running mean and variance of the values added, without storing them.
 */
public class FastStatistics {

	protected int n;

	protected double sum;

	protected double sumOfSquares;

	public void addData(double value) {
		n++;
		sum += value;
		sumOfSquares += value * value;
	}

	/** The mean of the values added; NaN before the first */
	public float getMean() {
		return (float) (sum / n);
	}

	/** The population variance of the values added */
	public float getVariance() {
		double mean = sum / n;
		return (float) Math.max(0, (sumOfSquares / n) - (mean * mean));
	}

}

package ac.essex.ooechs.imaging.commons.thresholding;

/**
 * Models a normalised grey level histogram as two Gaussian classes split at a threshold: class 1
 * holds the levels up to and including the threshold, class 2 the levels above it. Each class is
 * weighted by its share of the samples.
 */
public class GrayLevelClassMixtureModelling {

	/** The normalised histogram: the share of the samples at each level */
	public float[] histogram;

	/** Before the first incrementThreshold there is no threshold */
	protected int threshold = -1;

	/** Weight, mean and variance of each class */
	protected float p1, mu1, var1, p2, mu2, var2;

	public GrayLevelClassMixtureModelling(int N, int[] hist) {
		histogram = new float[hist.length];
		for (int i = 0; i < hist.length; i++) {
			histogram[i] = (float) hist[i] / N;
		}
	}

	/**
	 * Moves to the next threshold, from 0 up to the one that leaves a single level in class 2.
	 * @return false once past the last threshold
	 */
	public boolean incrementThreshold() {
		if (threshold + 1 > histogram.length - 2) {
			return false;
		}
		setThreshold(threshold + 1);
		return true;
	}

	public int getThreshold() {
		return threshold;
	}

	/** Splits the histogram at this threshold and works out the two classes */
	public void setThreshold(int threshold) {
		this.threshold = threshold;
		p1 = 0; mu1 = 0; var1 = 0; p2 = 0; mu2 = 0; var2 = 0;
		for (int i = 0; i < histogram.length; i++) {
			if (i <= threshold) {
				p1 += histogram[i];
				mu1 += i * histogram[i];
			} else {
				p2 += histogram[i];
				mu2 += i * histogram[i];
			}
		}
		// an empty class gives a NaN mean, so its model is NaN and never the best
		mu1 /= p1;
		mu2 /= p2;
		for (int i = 0; i < histogram.length; i++) {
			if (i <= threshold) {
				var1 += (i - mu1) * (i - mu1) * histogram[i];
			} else {
				var2 += (i - mu2) * (i - mu2) * histogram[i];
			}
		}
		// a level is one unit wide, so a class of one level still spreads over 1/12
		var1 = Math.max(var1 / p1, 1f / 12);
		var2 = Math.max(var2 / p2, 1f / 12);
	}

	public float getMu1() {
		return mu1;
	}

	public float getMu2() {
		return mu2;
	}

	/** The two-Gaussian model of the histogram at level i */
	public float gamma(int i) {
		return p1 * gaussian(i, mu1, var1) + p2 * gaussian(i, mu2, var2);
	}

	/** The weighted class 1 Gaussian less the weighted class 2 one at level i: zero where they cross */
	public float gammaDifference(int i) {
		return p1 * gaussian(i, mu1, var1) - p2 * gaussian(i, mu2, var2);
	}

	private static float gaussian(int i, float mu, float variance) {
		return (float) (Math.exp(-((i - mu) * (i - mu)) / (2 * variance)) / Math.sqrt(2 * Math.PI * variance));
	}

}

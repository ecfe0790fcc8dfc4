package ac.essex.ooechs.imaging.commons.thresholding;

/**
 * An implementation of the 'Variance' thresholding algorithm
 */
public class VarianceThresholder extends Thresholder {

	/**
	 * Create new VarianceThresholder
	 * @param maxValue maximum value for creating histogram: for example, 255 for a single channel 8 bit greyscale image
	 */
	public VarianceThresholder(int maxValue) {
		super(maxValue);
	}

	public int getOptimalThreshold() {

		int maxThres = 0;
		// Double.MIN_VALUE is positive, so a threshold is recorded only if its variance is above
		// zero; otherwise 0 is returned.
		double maxVar = Double.MIN_VALUE;

		// Calculate T (the mean grey level for the whole image)
		double T = 0;
		for (int i = 0; i < hist.length; i++) {
			T += i * getNormalised(i);
		}

		// Calculate the class probabilities and class means
		double U = 0;
		double u = 0;

		for (int i = 0; i < hist.length; i++) {
			U += getNormalised(i);
			u = 1 - U;

			// mean below
			double mA = 0;

			for (int j = 0; j <= i; j++) {
				// U is 0 until the first non-empty bin, giving NaN, and NaN never beats maxVar.
				mA += j * getNormalised(j) / U;
			}

			// mean above
			double mB = 0;

			for (int j = i + 1; j < hist.length; j++) {
				// Where u is 0, every term is 0 / 0, so varB is NaN and that threshold is never
				// chosen.
				mB += j * getNormalised(j) / u;
			}

			// Between-class variance, broken into two pieces
			double x1 = U * ((mA - T) * (mA - T));
			double x2 = u * ((mB - T) * (mB - T));
			double varB = x1 + x2;

			if (varB > maxVar) {
				maxVar = varB;
				// Levels 0..i are the lower class; threshold() paints black the values below i + 1.
				maxThres = i + 1;
			}

		}
		return maxThres;

	}

}

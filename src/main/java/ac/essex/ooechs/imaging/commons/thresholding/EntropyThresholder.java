package ac.essex.ooechs.imaging.commons.thresholding;

/**
 * An implementation of the 'Entropy' thresholding algorithm
 */
public class EntropyThresholder extends Thresholder {

	/**
	 * Create new EntropyThresholder
	 * @param maxValue maximum value for creating histogram: for example, 255 for a single channel 8 bit greyscale image
	 */
	public EntropyThresholder(int maxValue) {
		super(maxValue);
	}

	/**
	 * Calculate and return the optimal threshold
	 * @return  the optimal greylevel threshold
	 */
	public int getOptimalThreshold() {

		int maxThres = 0;
		// Double.MIN_VALUE is the smallest positive double, so a threshold is recorded only if its
		// total entropy is above zero; otherwise 0 is returned.
		double maxEntropy = Double.MIN_VALUE;

		double pbta = 0;
		double pa; // probability background after
		double pb; // probability background before

		for (int i = 0; i < hist.length; i++) {

			// Running sum, so pbta is the share of samples at or below i.
			pbta += getNormalised(i);
			pa = 1 - pbta;

			if (pbta == 0 || pa == 0)
				continue; // empty set

			// Compute entropy before

			double ep = 0;
			for (int j = 0; j <= i; j++) {
				pb = getNormalised(j) / pbta; // normalised probability within the lower class
				if (pb > 0)
					ep -= pb * Math.log(pb); // compute the entropy
			}

			// Compute entropy after

			double ea = 0;
			for (int j = i + 1; j < hist.length; j++) {
				double pat = getNormalised(j) / pa; // normalised probability within the upper class
				if (pat > 0)
					ea -= pat * Math.log(pat); // compute the entropy
			}

			double ent = ep + ea;

			// Strict comparison keeps the lowest i among equal maxima.
			if (ent > maxEntropy) {
				maxEntropy = ent;
				// Levels 0..i are the lower class; threshold() paints black the values below i + 1.
				maxThres = i + 1;
			}

		}
		return maxThres;

	}

}

package ac.essex.ooechs.imaging.commons.thresholding;

/**
 * Scores every threshold by the squared error between the model and the histogram, then searches
 * between the two class means of the best one.
 */
public class MixtureModellingThresholder extends Thresholder {

	/** Input range for normalisation. High for the histogram */
	static final int HMAX = 256;

	/** Input range for normalisation. Low for the histogram */
	static final int HMIN = 0;

	public MixtureModellingThresholder(int maxValue) {
		super(maxValue);
	}

	/** Return the optimal threshold */
	public int getOptimalThreshold() {

		// ---------------------------------
		// STAGE 1: Estimate the best threshold that minimizes the overall error function
		// ---------------------------------

		// Create the data model
		GrayLevelClassMixtureModelling model = new GrayLevelClassMixtureModelling(N, hist);

		// thresholding ranges from 0 to 255
		int bestThreshold = 0; // attempt to find this minimum threshold
		float minimum = Float.MAX_VALUE; // minimise this value, infinity
		float bestPrev = 0; // previous mean of class 1
		float bestNext = 0; // next mean of class 2

		// get the minimum threshold value and the calculate the class means for this threshold
		while (model.incrementThreshold()) {

			// Here calculate the overall cost of this model - if it is the cheapest yet, record it...
			float err = calculateError(model);
			// Strict comparison keeps the earliest threshold among equal errors.
			if (err < minimum) {
				minimum = err;
				bestThreshold = model.getThreshold();

				bestPrev = model.getMu1();
				bestNext = model.getMu2();
			}
		}

		// ---------------------------------
		// STAGE 2: MEAN FINDER THRESHOLD
		// ---------------------------------

		// set the model to the best threshold value
		model.setThreshold(bestThreshold);
		// Means are truncated to int; if bestPrev is not below bestNext the search loop runs zero
		// times and 0 is returned.
		int thresh = findThreshold((int) bestPrev, (int) bestNext, model);

		// Prints to standard output on every call.
		System.out.println("Best threshold = " + bestThreshold);
		System.out.println("Find threshold = " + thresh);

		return thresh;
	}

	/** Find the threshold between the two class means which minimises the squared gamma difference */
	private int findThreshold(int mu1, int mu2, GrayLevelClassMixtureModelling model) {

		float diff = Float.MAX_VALUE;
		int bestThreshold = 0;

		for (int i = mu1; i < mu2; i++) {
			float diff2 = (float) Math.pow(model.gammaDifference(i), 2);
			// Strict comparison keeps the lowest i among equal squared differences.
			if (diff > diff2) {
				diff = diff2;
				bestThreshold = i;
			}
		}

		return bestThreshold;
	}

	/** Calculate the error function for this model */
	private float calculateError(GrayLevelClassMixtureModelling model) {
		float error = 0;

		// Always sums exactly 256 levels, 0 to 255, whatever maxValue the constructor was given.
		for (int i = 0; i <= 255; i++) {
			error += Math.pow((model.gamma(i) - model.histogram[i]), 2);
		}

		// Mean over the levels: HMAX - HMIN = 256.
		return error / (HMAX - HMIN);
	}

}

package ac.essex.ooechs.imaging.commons.thresholding;

import ac.essex.ooechs.imaging.commons.PixelLoader;

import java.awt.Color;
import java.awt.image.BufferedImage;

/**
 * Base class for histogram based greylevel thresholding algorithms
 */
public abstract class Thresholder {

	/** Histogram of input values */
	protected int[] hist;

	/** Number of samples in histogram */
	protected int N;

	/**
	 * Create a new thresholder for the specified max input value, such as 255.
	 * 
	 */
	public Thresholder(int maxValue) {
		// One bin per value from 0 to maxValue inclusive: maxValue 255 gives 256 bins.
		hist = new int[maxValue + 1];
	}

	/**
	 * Return the optimal threshold.
	 * 
	 * @return the optimal threshold
	 */
	public abstract int getOptimalThreshold();

	/**
	 * Add a single data value. The data value MUST be betwen 0 and the maxValue
	 * specified in the constructor.
	 * 
	 * The value is added to the histogram used by getOptimalThreshold
	 * 
	 * @param value value to add
	 */
	public void addData(int value) {
		// No range check: a value outside 0..maxValue throws ArrayIndexOutOfBoundsException before
		// N is incremented.
		hist[value] += 1;
		N++;
	}

	/**
	 * Returns an image according to this threshold.
	 * 
	 * All points less than threshold = BLACK; greater than or equal threshold =
	 * WHITE
	 */
	public BufferedImage threshold(PixelLoader original, int threshold) {

		final int WHITE = Color.WHITE.getRGB();
		final int BLACK = Color.BLACK.getRGB();

		BufferedImage thresholded = new BufferedImage(original.getWidth(), original.getHeight(), BufferedImage.TYPE_INT_RGB);

		for (int y = 0; y < original.getHeight(); y++) {
			for (int x = 0; x < original.getWidth(); x++) {
				int is = original.getGreyValue(x, y);
				// Strictly below threshold is black, so threshold 0 gives an all-white image.
				thresholded.setRGB(x, y, is < threshold ? BLACK : WHITE);
			}
		}

		return thresholded;
	}

	/**
	 * Get the normalised histogram value at the given index. This should
	 * be called after all data has been added to the thresholder using
	 * addData(value);
	 * 
	 * @return the proportion of samples with the given value
	 */
	public double getNormalised(int i) {
		// For example hist[i] = 30 and N = 120 give 0.25; with no data added this is 0.0 / 0.0,
		// which is NaN.
		return (double) hist[i] / (double) N;
	}

}

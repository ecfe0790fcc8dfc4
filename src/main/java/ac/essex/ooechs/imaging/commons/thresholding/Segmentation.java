package ac.essex.ooechs.imaging.commons.thresholding;

import ac.essex.ooechs.imaging.commons.PixelLoader;
import ac.essex.ooechs.imaging.commons.util.panels.ScalingImageFrame;

import java.awt.image.BufferedImage;

/**
 * Test harness main class to demo the image segmentation algorithms
 */
public class Segmentation {

	/**
	 * Launch main class 
	 * @param args args not used
	 * @throws Exception if something went wrong
	 */
	public static void main(String[] args) throws Exception {
		// All the work happens in the constructor: loading, histogram, thresholding and showing
		// the window.
		new Segmentation();
	}

	/**
	 * Create Segmentation object
	 * @throws Exception if something went wrong
	 */
	public Segmentation() throws Exception {

		// start with a greyscale image
		PixelLoader rgb = new PixelLoader(getClass().getResource("/airplane.jpg").openStream());

		// maximum greyscale value in the image
		int maxValue = 255;

		// Choose a thresholder object
		Thresholder thresholder = new MixtureModellingThresholder(maxValue);

		// Input the greyscale values into the thresholding algorithm
		for (int y = 0; y < rgb.getHeight(); y++) {
			// Pixel order doesn't matter, since only the histogram counts are kept.
			for (int x = 0; x < rgb.getWidth(); x++) {
				// addData indexes the histogram directly, so every grey value must lie between 0
				// and maxValue, here 255.
				thresholder.addData(rgb.getGreyValue(x, y));
			}
		}

		// Calculate the optimal threshold
		int bestThresh = thresholder.getOptimalThreshold();

		// threshold the image and return a new buffered image
		BufferedImage thresholded = thresholder.threshold(rgb, bestThresh);

		// print the threshold (demo only)
		System.out.println("Threshold: " + bestThresh);

		// display threshold image (for testing)
		new ScalingImageFrame(thresholded);

	}
}

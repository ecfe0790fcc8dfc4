/*
 * Checks the thresholders by feeding every grey level of an image through addData. It then checks
 * that getOptimalThreshold lies between the two populations and that threshold paints dark pixels
 * black and light ones white. It also checks the mixture model's class means, the sign of
 * gammaDifference and the last threshold incrementThreshold reaches. Finally it checks that
 * Segmentation prints a threshold and shows an image frame. Frames are disposed after each test so
 * none outlive it.
 */
package ac.essex.ooechs.imaging.commons.thresholding;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ac.essex.ooechs.imaging.commons.Fixtures;
import ac.essex.ooechs.imaging.commons.PixelLoader;
import ac.essex.ooechs.imaging.commons.util.panels.ScalingImageFrame;

import java.awt.Color;
import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.util.Random;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ThresholderTest {

	@AfterEach
	void closeWindows() {
		for (Frame frame : Frame.getFrames()) frame.dispose();
	}

	/** Dark pixels around 60 on the left, light ones around 180 on the right, both spread */
	private PixelLoader twoPopulations() {
		// A fixed seed keeps the noise, and so the threshold, the same on every run.
		Random random = new Random(3);
		BufferedImage image = new BufferedImage(100, 60, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 60; y++) {
			for (int x = 0; x < 100; x++) {
				// Columns 0 to 39 centre on 60 and the rest on 180, with a standard deviation of
				// 12.
				int v = (int) Math.round((x < 40 ? 60 : 180) + random.nextGaussian() * 12);
				image.setRGB(x, y, new Color(v, v, v).getRGB());
			}
		}
		// The two pixels checked later are set to the exact means, so the assertions do not rest
		// on the noise.
		image.setRGB(10, 30, new Color(60, 60, 60).getRGB());
		image.setRGB(90, 30, new Color(180, 180, 180).getRGB());
		return new PixelLoader(image);
	}

	@Test
	void eachThresholderSplitsTwoPopulationsBetweenThem() throws Exception {
		PixelLoader image = twoPopulations();
		for (Thresholder thresholder : new Thresholder[] {new MixtureModellingThresholder(255), new EntropyThresholder(255), new VarianceThresholder(255)}) {
			for (int y = 0; y < image.getHeight(); y++) {
				for (int x = 0; x < image.getWidth(); x++) thresholder.addData(image.getGreyValue(x, y));
			}
			int t = thresholder.getOptimalThreshold();
			assertTrue(t > 60 && t < 180, thresholder.getClass().getSimpleName() + " gave " + t);

			BufferedImage bw = thresholder.threshold(image, t);
			assertEquals(Color.BLACK.getRGB(), bw.getRGB(10, 30));
			assertEquals(Color.WHITE.getRGB(), bw.getRGB(90, 30));
		}
	}

	@Test
	void varianceAndEntropyPaintTheTopLevelOfTheDarkClassBlackToo() {
		int[] greys = {10, 10, 20, 20, 200, 200, 210, 210};
		BufferedImage image = new BufferedImage(4, 2, BufferedImage.TYPE_INT_RGB);
		// Index i maps to x = i % 4, y = i / 4, so the top row holds 10, 10, 20, 20 and the bottom
		// row holds the light greys.
		for (int i = 0; i < 8; i++) image.setRGB(i % 4, i / 4, new Color(greys[i], greys[i], greys[i]).getRGB());
		for (Thresholder thresholder : new Thresholder[] {new EntropyThresholder(255), new VarianceThresholder(255)}) {
			for (int grey : greys) thresholder.addData(grey);
			BufferedImage bw = thresholder.threshold(new PixelLoader(image), thresholder.getOptimalThreshold());
			for (int i = 0; i < 8; i++) assertEquals((i < 4 ? Color.BLACK : Color.WHITE).getRGB(), bw.getRGB(i % 4, i / 4), thresholder.getClass().getSimpleName() + " at grey " + greys[i]);
		}
	}

	@Test
	void theMixtureModelsCrossBetweenTheClassMeans() {
		int[] hist = new int[256];
		for (int i = 0; i < 256; i++) {
			// The histogram is two Gaussians with standard deviation 10, since 2 * 10 * 10 = 200.
			// One peaks at 1000 at grey 60 and the other at 500 at grey 180.
			hist[i] = (int) (1000 * Math.exp(-(i - 60) * (i - 60) / 200.0) + 500 * Math.exp(-(i - 180) * (i - 180) / 200.0));
		}
		int n = 0;
		for (int h : hist) n += h;
		GrayLevelClassMixtureModelling model = new GrayLevelClassMixtureModelling(n, hist);
		model.setThreshold(120);
		assertEquals(60, model.getMu1(), 0.5);
		assertEquals(180, model.getMu2(), 0.5);
		// The difference must be positive near the dark mean and negative near the light one, so
		// it changes sign between them.
		assertTrue(model.gammaDifference(70) > 0 && model.gammaDifference(170) < 0);
		assertEquals(model.histogram[60], model.gamma(60), 0.002);

		while (model.incrementThreshold()) {
		}
		assertEquals(254, model.getThreshold(), "the last threshold leaves one level above it");
	}

	@Test
	void segmentationPrintsItsThresholdsAndShowsTheBlackAndWhitePlane() throws Exception {
		String out = Fixtures.output(() -> Segmentation.main(null));
		assertTrue(out.contains("Best threshold = "), out);
		// (?s) lets .* run across lines. If no "Threshold: " line is printed, the whole output is
		// left unchanged and parseInt throws.
		int t = Integer.parseInt(out.replaceAll("(?s).*Threshold: (\\d+).*", "$1"));
		assertTrue(t > 70 && t < 190, out);
		boolean shown = false;
		for (Frame frame : Frame.getFrames()) shown |= frame instanceof ScalingImageFrame && frame.isShowing();
		assertTrue(shown);
	}

}

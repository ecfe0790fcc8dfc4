/*
 * Runs ColourConstancyTester against a dark picture written to its fixed input path and expects a
 * brighter improved.jpg of the same width beside it. It also checks the white-patch and grey-world
 * transforms on a 4 by 4 image with one bright pixel. Setup skips the class if the input folder
 * already exists, and cleanup removes only what setup created.
 */
package ac.essex.ooechs.imaging.commons.colourconstancy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ac.essex.ooechs.imaging.commons.Fixtures;
import ac.essex.ooechs.imaging.commons.PixelLoader;

import java.awt.Color;
import java.io.File;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ColourConstancyTesterTest {

	static final File UNDEREXPOSED = new File("/home/user/Desktop/exposure/underexposed.jpg");

	static File made;

	static boolean ours;

	@BeforeAll
	static void makeDarkPicture() throws Exception {
		// When the folder already exists the class is skipped and ours stays false, so its
		// contents are neither overwritten nor deleted.
		Fixtures.assumeAbsent(UNDEREXPOSED.getParentFile());
		ours = true;
		made = Fixtures.firstMissing(UNDEREXPOSED);
		Fixtures.write(Fixtures.image(40, 30, new Color(30, 40, 20)), UNDEREXPOSED);
	}

	@AfterAll
	static void removeIt() {
		if (!ours) return;
		Fixtures.deleteTree(made);
		new File(UNDEREXPOSED.getParentFile(), "improved.jpg").delete();
	}

	/**
	 * Averages getGreyValue over every pixel.
	 */
	private static float meanGrey(PixelLoader pl) {
		float total = 0;
		for (int y = 0; y < pl.getHeight(); y++) {
			for (int x = 0; x < pl.getWidth(); x++) total += pl.getGreyValue(x, y);
		}
		return total / (pl.getWidth() * pl.getHeight());
	}

	@Test
	void mainWritesABrighterImprovedPicture() throws Exception {
		ColourConstancyTester.main(null);
		PixelLoader before = new PixelLoader(UNDEREXPOSED);
		PixelLoader after = new PixelLoader(new File(UNDEREXPOSED.getParentFile(), "improved.jpg"));
		assertEquals(40, after.getWidth());
		// a mean of 30 gives a gain of (1 + 128/30) / 2, about 2.6
		assertTrue(meanGrey(after) > 2 * meanGrey(before), meanGrey(before) + " -> " + meanGrey(after));
	}

	@Test
	void whitePatchAndGreyWorldRescaleTheChannels() throws Exception {
		ColourConstancyTester tester = new ColourConstancyTester();
		PixelLoader pl = new PixelLoader(Fixtures.image(4, 4, new Color(100, 50, 20)));
		// This pixel has twice the colour of the other fifteen, so it holds each channel's
		// maximum.
		pl.setRGB(0, 0, new Color(200, 100, 40).getRGB());

		PixelLoader patched = tester.new WhitePatchRetinexTransform().transform(pl);
		// White patch scales each channel by 255 over its maximum, so the bright pixel becomes
		// white and the others, at half, become 127.
		assertEquals(new Color(255, 255, 255).getRGB(), patched.getBufferedImage().getRGB(0, 0));
		assertEquals(new Color(127, 127, 127).getRGB(), patched.getBufferedImage().getRGB(3, 3));

		PixelLoader grey = tester.new GreyWorldAssumptionTransform().transform(pl);
		// red's mean is 106.25, so 100 moves to 121
		assertEquals(121, grey.getRed(3, 3));
		assertEquals(124, grey.getGreen(3, 3));
	}

}

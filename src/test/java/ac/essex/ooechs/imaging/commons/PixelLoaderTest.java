/*
 * Checks PixelLoader loading from paths and files, saving, and reporting text files. It also
 * checks the 3x3 filters, sub-images and normalise on a 3x3 grey ramp, where each expected value
 * is worked out from the nine grey levels.
 */
package ac.essex.ooechs.imaging.commons;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PixelLoaderTest {

	@TempDir
	File dir;

	@Test
	void loadsAndSavesEveryFormatAndMarksFilesThatAreNoImage() throws Exception {
		// Each format is written and then read back. Lossy jpg shifts the colour, so the red and
		// green checks allow slack rather than exact values.
		for (String format : new String[] {"png", "jpg", "gif", "bmp"}) {
			File file = Fixtures.write(Fixtures.image(30, 20, new Color(200, 40, 40)), new File(dir, "in." + format));
			PixelLoader loaded = new PixelLoader(file.getPath());
			assertTrue(loaded.loadedOK, format);
			assertEquals(BufferedImage.TYPE_INT_RGB, loaded.getBufferedImage().getType());
			assertEquals(30, loaded.getWidth());
			assertEquals("in." + format, loaded.getFilename());
			assertTrue(Math.abs(loaded.getRed(5, 5) - 200) < 10 && loaded.getGreen(5, 5) < 60, format);

			loaded.saveAs(new File(dir, "out." + format));
			assertEquals(20, new PixelLoader(new File(dir, "out." + format)).getHeight(), format);
		}
		// A file with an image extension but text inside loads without throwing yet reports
		// loadedOK false, while a missing file throws.
		assertFalse(new PixelLoader(Fixtures.write("<html>no picture</html>", new File(dir, "page.jpg"))).loadedOK);
		assertThrows(Exception.class, () -> new PixelLoader(new File(dir, "missing.png")));
	}

	/** A 3x3 image whose grey values run 10 20 30 / 40 50 51 / 52 53 54 */
	private PixelLoader ramp() {
		int[] values = {10, 20, 30, 40, 50, 51, 52, 53, 54};
		BufferedImage image = new BufferedImage(3, 3, BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < 9; i++) image.setRGB(i % 3, i / 3, new Color(values[i], values[i], values[i]).getRGB());
		return new PixelLoader(image);
	}

	@Test
	void neighbourhoodFiltersUseTheWindowAndOnlyThePixelsOnTheImage() {
		PixelLoader pl = ramp();
		// The nine values are already sorted, so the fifth, 50, is the median.
		assertEquals(50, pl.get3x3Median(1, 1));
		assertEquals(52, pl.get3x3TruncatedMedian(1, 1, 1), "the low tail is cut, so the median moves to the mode");
		// Weights 1 2 1 / 2 4 2 / 1 2 1 give 10+40+30+80+200+102+52+106+54 = 674, over a weight
		// sum of 16.
		assertEquals(674 / 16.0, pl.get3x3Gaussian(1, 1), 1e-9);
		// The mean is 360/9 = 40, and the squared deviations 900+400+100+0+100+121+144+169+196 sum
		// to 2130.
		assertEquals(2130 / 9.0, pl.get3x3Variance(1, 1), 1e-3);
		assertEquals(40f, pl.get3x3Stats(1, 1, 1).getMean(), 1e-4);

		// at the corner only the four pixels on the image count
		assertEquals(20, pl.get3x3Median(0, 0));
		// The four pixels 10, 20, 40 and 50 carry weights 4, 2, 2 and 1: 40+40+80+50 = 210, over
		// those weights' sum of 9.
		assertEquals(210 / 9.0, pl.get3x3Gaussian(0, 0), 1e-9);
		// The mean of the four on-image values 10, 20, 40 and 50 is 30.
		assertEquals(30f, pl.get3x3Stats(0, 0, 6).getMean(), 1e-4);
		assertEquals(40f, pl.get3x3Stats(0, 0, 3, 10).getMean(), 1e-4);
	}

	@Test
	void normaliseStretchesTheGreyRangeAndSubImagesCutTheWindow() {
		PixelLoader pl = ramp();
		PixelLoader corner = pl.getSubImage(new ImageWindow(1, 1, 2, 2));
		assertEquals(2, corner.getWidth());
		// The window starts at image pixel (1,1), so its (0,0) is the centre value 50 and its
		// (1,1) is the corner value 54.
		assertEquals(50, corner.getGreyValue(0, 0));
		assertEquals(54, corner.getGreyValue(1, 1));

		pl.normalise();
		assertEquals(0, pl.getGreyValue(0, 0));
		assertEquals(255, pl.getGreyValue(2, 2));
		// With a minimum of 10 and a maximum of 54 the range is 44, so pixel (1,1) at 50 maps to
		// (50-10)*255/44 = 231 in integer arithmetic.
		assertEquals(40 * 255 / 44, pl.getRed(1, 1));
	}

}

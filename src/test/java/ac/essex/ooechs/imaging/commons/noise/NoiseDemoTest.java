/*
 * Writes a grey picture with one white pixel at the Windows path NoiseDemo reads, runs its main,
 * and collects the image of every showing ImageFrame by title. Four frames must appear: the
 * original plus median, truncated median and Gaussian filtered copies. Each is checked at the
 * speck, and the median is also checked at its border. The input file is deleted even if main
 * fails, and every frame is disposed.
 */
package ac.essex.ooechs.imaging.commons.noise;

import static org.junit.jupiter.api.Assertions.assertEquals;

import ac.essex.ooechs.imaging.commons.Fixtures;
import ac.essex.ooechs.imaging.commons.util.panels.ImageFrame;
import ac.essex.ooechs.imaging.commons.util.panels.ImagePanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class NoiseDemoTest {

	/**
	 * Searches the component tree depth first for the first ImagePanel, returning null when there
	 * is none.
	 */
	private static ImagePanel panelOf(Container c) {
		for (Component child : c.getComponents()) {
			if (child instanceof ImagePanel) return (ImagePanel) child;
			if (child instanceof Container && panelOf((Container) child) != null) return panelOf((Container) child);
		}
		return null;
	}

	@Test
	void showsTheOriginalAndItsThreeFilteredCopies() throws Exception {
		// on Linux the Windows path is a file of that name in the working folder
		File noisy = new File("M:\\pc\\desktop\\noise.png");
		// Skips the test if such a file already exists, so it is never overwritten.
		Fixtures.assumeAbsent(noisy);
		BufferedImage image = Fixtures.image(20, 20, new Color(100, 100, 100));
		image.setRGB(10, 10, Color.WHITE.getRGB());
		Fixtures.write(image, noisy.getAbsoluteFile());
		try {
			NoiseDemo.main(null);
		} finally {
			noisy.delete();
		}
		Map<String, BufferedImage> shown = new HashMap<>();
		for (Frame frame : Frame.getFrames()) {
			if (frame instanceof ImageFrame && frame.isShowing()) shown.put(frame.getTitle(), panelOf(frame).getImage());
			// Every frame is disposed, including ones not kept, so none outlive the test.
			frame.dispose();
		}
		assertEquals(4, shown.size(), shown.keySet().toString());
		assertEquals(Color.WHITE.getRGB(), shown.get("Original").getRGB(10, 10));
		// the median removes the white speck, the Gaussian only spreads it
		assertEquals(new Color(100, 100, 100).getRGB(), shown.get("Median").getRGB(10, 10));
		assertEquals(new Color(100, 100, 100).getRGB(), shown.get("Truncated Median").getRGB(10, 10));
		assertEquals(new Color(138, 138, 138).getRGB(), shown.get("Gaussian").getRGB(10, 10));
		// the one pixel border is left empty
		assertEquals(0, shown.get("Median").getRGB(0, 0));
	}

}

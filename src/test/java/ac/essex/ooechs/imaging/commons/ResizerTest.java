/*
 * Checks that Resizer shrinks jpgs in place or into another file, keeping the aspect ratio and
 * colours, and that it copies folder trees. Every input is written into a temporary folder.
 */
package ac.essex.ooechs.imaging.commons;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ResizerTest {

	@TempDir
	File dir;

	/** A 1000x600 picture, blue on the left half and yellow on the right */
	private File picture() throws Exception {
		BufferedImage image = Fixtures.image(1000, 600, Color.BLUE);
		java.awt.Graphics g = image.getGraphics();
		g.setColor(Color.YELLOW);
		g.fillRect(500, 0, 500, 600);
		// The picture is a jpg, so resizing works on a lossy format and the later colour checks
		// need slack.
		return Fixtures.write(image, new File(dir, "big.jpg"));
	}

	@Test
	void resizeRewritesTheJpegAtTheWidthKeepingItsAspect() throws Exception {
		File file = picture();
		// 600 * 250 / 1000 gives the expected height of 150.
		Resizer.resize(file, 250);
		PixelLoader small = new PixelLoader(file);
		assertEquals(250, small.getWidth());
		assertEquals(150, small.getHeight());
		// At a quarter scale the seam falls at x 125, so (60,75) and (190,75) sit well inside the
		// blue and yellow halves.
		assertTrue(small.getBlue(60, 75) > 200 && small.getRed(60, 75) < 50, "the left stays blue");
		assertTrue(small.getRed(190, 75) > 200 && small.getBlue(190, 75) < 60, "the right stays yellow");
	}

	@Test
	void aHeightThatRoundsUpKeepsItsLastRowInThePicture() throws Exception {
		File file = Fixtures.write(Fixtures.image(100, 75, new Color(200, 120, 40)), new File(dir, "flat.jpg"));
		// 75 * 50 / 100 = 37.5, which rounds up to 38 rows.
		Resizer.resize(file, 50);
		PixelLoader small = new PixelLoader(file);
		assertEquals(38, small.getHeight());
		// Row 37 is the last row, and every column of it must hold the picture's colour rather
		// than an unfilled band.
		for (int x = 0; x < 50; x++) assertTrue(Math.abs(small.getRed(x, 37) - 200) < 10 && Math.abs(small.getGreen(x, 37) - 120) < 10, "column " + x);
	}

	@Test
	void resizeToAnotherFileLeavesTheOriginal() throws Exception {
		File in = picture();
		File out = new File(dir, "half.jpg");
		Resizer.resize(in, out, 500);
		assertEquals(1000, new PixelLoader(in).getWidth());
		// Half of the 1000 width keeps 300 of the 600 rows.
		assertEquals(300, new PixelLoader(out).getHeight());
	}

	@Test
	void copyDirectoryToCopiesTheWholeTree() throws Exception {
		File source = new File(dir, "source");
		Fixtures.write("one", new File(source, "a.txt"));
		Fixtures.write("two", new File(source, "sub/b.txt"));
		File dest = new File(dir, "dest");

		// String paths are used here and Files below. dest does not exist beforehand, so the copy
		// must create it and its sub folder.
		Resizer.copyDirectoryTo(source.getPath(), dest.getPath());
		assertEquals("one", Files.readString(new File(dest, "a.txt").toPath()));
		assertArrayEquals(Files.readAllBytes(new File(source, "sub/b.txt").toPath()), Files.readAllBytes(new File(dest, "sub/b.txt").toPath()));

		// A missing source and a plain file given as the source must both end in an exception
		// rather than a silent empty copy.
		assertThrows(Exception.class, () -> Resizer.copyDirectoryTo(new File(dir, "none"), dest));
		assertThrows(Exception.class, () -> Resizer.copyDirectoryTo(new File(source, "a.txt"), dest));
	}

}

/*
 * Draws a grey car with a light plate of dark upright strokes into the folder ANPRTest reads,
 * together with a text file it should reject. The test then opens the window and selects the
 * picture. It checks that the hot-spot map marks the plate but not the body, and the cleanup
 * removes the two files and any folders it made.
 */
package ac.essex.ooechs.imaging.commons.apps.anpr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ac.essex.ooechs.imaging.commons.Fixtures;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;

import org.junit.jupiter.api.Test;

class ANPRTestTest {

	@Test
	void findsThePlateAndAsksForAnImageWhenNoneIsSelected() throws Exception {
		File folder = new File(ANPRTest.IMAGE_DIRECTORY);
		File made = Fixtures.firstMissing(new File(folder, "car.jpg"));
		// a light plate with dark upright strokes on a flat grey car
		BufferedImage car = Fixtures.image(200, 120, new Color(120, 120, 120));
		Graphics g = car.getGraphics();
		g.setColor(new Color(235, 235, 235));
		g.fillRect(60, 80, 80, 20);
		g.setColor(new Color(20, 20, 20));
		// Twelve strokes, each 3 px wide and 14 tall, placed every 6 px from x 64 to 130 inside
		// the plate.
		for (int x = 64; x < 136; x += 6) g.fillRect(x, 83, 3, 14);
		Fixtures.write(car, new File(folder, "car.jpg"));
		Fixtures.write("not a car", new File(folder, "notes.txt"));
		ANPRTest anpr = null;
		try {
			final ANPRTest[] window = new ANPRTest[1];
			// The window is built inside output so that what it prints while listing the folder is
			// captured; the array carries the window out of the lambda.
			String out = Fixtures.output(() -> window[0] = new ANPRTest());
			anpr = window[0];
			assertTrue(out.contains("Did not include: notes.txt"), out);

			out = Fixtures.output(() -> window[0].fileList.setSelectedValue("car.jpg", false));
			// Selecting the file runs the search, which prints a timing line last.
			assertTrue(out.trim().endsWith("ms."), out);
			assertEquals(200, anpr.panel2.getImage().getWidth());
			BufferedImage hot = anpr.panel.getImage();
			// (100,90) lies inside the plate's box of x 60 to 140 and y 80 to 100, while (100,40)
			// lies on the plain body.
			assertEquals(Color.WHITE.getRGB(), hot.getRGB(100, 90), "the plate is a hot spot");
			assertEquals(Color.BLACK.getRGB(), hot.getRGB(100, 40), "the flat car is not");

			anpr.fileList.clearSelection();
			assertEquals("Please select an image", anpr.messageField.getText());
		} finally {
			if (anpr != null) anpr.dispose();
			Fixtures.deleteTree(made);
			new File(folder, "car.jpg").delete();
			new File(folder, "notes.txt").delete();
		}
	}

}

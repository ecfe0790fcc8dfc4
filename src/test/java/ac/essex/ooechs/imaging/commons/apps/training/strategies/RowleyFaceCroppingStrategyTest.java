/*
 * Runs RowleyFaceCroppingStrategy.main against its fixed faces folder. Into that folder it adds a
 * drawn face with a .nodes file of eyes and lip, plus an unmarked picture. main must write three
 * crops of the marked face, turned by -5, 0 and 5 degrees, into the cropped subfolder, and must
 * skip the unmarked picture. The finally block deletes only the files the test added and whatever
 * folders firstMissing found it had to create.
 */
package ac.essex.ooechs.imaging.commons.apps.training.strategies;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ac.essex.ooechs.imaging.commons.Fixtures;
import ac.essex.ooechs.imaging.commons.PixelLoader;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;

import org.junit.jupiter.api.Test;

class RowleyFaceCroppingStrategyTest {

	@Test
	void mainWritesThreeTurnedFaceCropsForEachMarkedImage() throws Exception {
		File folder = new File("/home/user/Desktop/faces");
		File cropped = new File(folder, "cropped");
		// Records the first folder on the way to cropped that does not yet exist, so cleanup
		// removes only folders the test creates.
		File made = Fixtures.firstMissing(cropped);
		BufferedImage face = Fixtures.image(300, 300, new Color(90, 90, 90));
		Graphics g = face.getGraphics();
		g.setColor(new Color(200, 200, 200));
		g.fillOval(75, 50, 100, 140);
		g.setColor(Color.DARK_GRAY);
		g.fillOval(95, 95, 10, 8);
		g.fillOval(145, 95, 10, 8);
		Fixtures.write(face, new File(folder, "rowley-test.png"));
		Fixtures.write(Fixtures.image(50, 50, Color.WHITE), new File(folder, "unmarked-test.png"));
		// Eyes at (100,100) and (150,100) and the lip point at (125,160), 60 below the eyes.
		Fixtures.write("100,100\n150,100\n125,160\n", new File(folder, "rowley-test.png.nodes"));
		cropped.mkdirs();
		try {
			RowleyFaceCroppingStrategy.main(null);
			for (String angle : new String[] {"-5.0", "0.0", "5.0"}) {
				// the lip is 60 below the eyes, so each crop is 60 / 0.6 = 100 square, stretched to 0..255
				PixelLoader crop = new PixelLoader(new File(cropped, "rowley-test.png" + angle + ".bmp"));
				assertEquals(100, crop.getWidth());
				assertEquals(100, crop.getHeight());
				// Scans all 100 by 100 grey values for their lowest and highest.
				int min = 255, max = 0;
				for (int y = 0; y < 100; y++) {
					for (int x = 0; x < 100; x++) {
						min = Math.min(min, crop.getGreyValue(x, y));
						max = Math.max(max, crop.getGreyValue(x, y));
					}
				}
				assertTrue(min == 0 && max == 255, angle + ": " + min + ".." + max);
			}
			assertFalse(new File(cropped, "unmarked-test.png0.0.bmp").exists(), "the unmarked image is left alone");
		} finally {
			for (String name : new String[] {"rowley-test.png", "unmarked-test.png", "rowley-test.png.nodes"}) new File(folder, name).delete();
			// Crop files are named from the image name with the angle appended.
			for (String angle : new String[] {"-5.0", "0.0", "5.0"}) new File(cropped, "rowley-test.png" + angle + ".bmp").delete();
			Fixtures.deleteTree(made);
		}
	}

}

/*
 * Checks the three-click face marking flow of AccurateFaceCroppingGUI on a folder of two images. A
 * press places each eye, and arrow keys nudge the point just placed. The mouth point is
 * constrained while the panel paints, and the third press writes all three points to a .nodes file
 * beside the image and moves on to the other picture.
 */
package ac.essex.ooechs.imaging.commons.apps.facecropping;

import static org.junit.jupiter.api.Assertions.assertEquals;

import ac.essex.ooechs.imaging.commons.Fixtures;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AccurateFaceCroppingGUITest {

	private static void mouse(AccurateFaceCroppingGUI gui, int id, int x, int y) {
		// Each event carries a click count of 1 and BUTTON1, the left button.
		gui.panel.dispatchEvent(new MouseEvent(gui.panel, id, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
	}

	@Test
	void threeClicksWriteTheNodesBesideTheImageAndShowTheNext(@TempDir File dir) throws Exception {
		Fixtures.write(Fixtures.image(120, 120, Color.PINK), new File(dir, "a.png"));
		Fixtures.write(Fixtures.image(90, 90, Color.PINK), new File(dir, "b.png"));
		AccurateFaceCroppingGUI gui = new AccurateFaceCroppingGUI(dir);
		try {
			String first = gui.currentFilename;
			mouse(gui, MouseEvent.MOUSE_PRESSED, 30, 40);
			// the arrow keys nudge the point just placed
			gui.dispatchEvent(new KeyEvent(gui, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_UP, KeyEvent.CHAR_UNDEFINED));
			mouse(gui, MouseEvent.MOUSE_PRESSED, 70, 39);
			mouse(gui, MouseEvent.MOUSE_MOVED, 55, 90);
			// the mouth follows the mouse down the line square to the eyes as the panel paints
			gui.panel.paint(new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB).getGraphics());
			// The eye midpoint is x = (30 + 70) / 2 = 50 and both eyes sit at y = 39, so the
			// square line is x = 50 and the press at (55,90) is saved as 50,90.
			mouse(gui, MouseEvent.MOUSE_PRESSED, 55, 90);

			assertEquals("30,39\n70,39\n50,90\n", Files.readString(new File(dir, first + ".nodes").toPath()));
			// Folder order decides which image came first, so the expected width of the next one
			// follows from it: 90 after the 120-wide a.png, else 120.
			assertEquals(first.equals("a.png") ? 90 : 120, gui.panel.getImage().getWidth(), "the next image is shown");
		} finally {
			gui.dispose();
		}
	}

}

/*
 * Drives the image viewer through a full session without a person. The DialogDriver is given the
 * picture before the viewer opens, and the Open action then loads that file, as the title check
 * shows. Synthetic mouse moves on the image panel then check three things: the coordinate label,
 * the magnifier's stored position and what the magnifier paints. Finally the Magnifier menu action
 * toggles the magnifier window.
 */
package ac.essex.ooechs.imaging.commons.apps.display;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ac.essex.ooechs.imaging.commons.DialogDriver;
import ac.essex.ooechs.imaging.commons.Fixtures;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DisplayImageTest {

	/**
	 * Sends a mouse move straight to the panel's listeners with dispatchEvent, so the label and
	 * magnifier update on the calling thread without a real pointer or screen.
	 */
	private static void move(DisplayImage view, int x, int y) {
		view.imagePanel.dispatchEvent(new MouseEvent(view.imagePanel, MouseEvent.MOUSE_MOVED, 0, 0, x, y, 0, false));
	}

	@Test
	void opensAnImageFollowsTheMouseAndTogglesTheMagnifier(@TempDir File dir) throws Exception {
		java.awt.image.BufferedImage image = Fixtures.image(100, 80, Color.ORANGE);
		// Marks a 3 by 3 block over (9..11, 19..21), so the pixel under the mouse at (10,20) is
		// one the magnifier check below compares directly with the source image.
		image.getGraphics().fillRect(9, 19, 3, 3);
		File picture = Fixtures.write(image, new File(dir, "picture.png"));
		try (DialogDriver user = new DialogDriver(picture)) {
			DisplayImage view = new DisplayImage();
			move(view, 5, 5);
			// Before any image is open, a move only reports that nothing is loaded.
			assertEquals("No image loaded", view.mousePosition.getText());

			// The open action is run on the event thread, and the chooser it shows is answered by
			// the driver.
			Fixtures.onEventThread(() -> view.actionPerformed(new ActionEvent(view.file_open, ActionEvent.ACTION_PERFORMED, "Open")));
			assertEquals("Image Viewer - picture.png", view.getTitle());
			assertEquals(100, view.imagePanel.getImage().getWidth());

			// the image is centred, so the label counts from its corner
			move(view, view.imagePanel.getOffsetX() + 10, view.imagePanel.getOffsetY() + 20);
			assertEquals("10, 20", view.mousePosition.getText());
			assertEquals(10, view.zoomPanel.x);
			assertEquals(20, view.zoomPanel.y);
			// the magnifier shows the 40x40 area around the mouse filling its panel
			java.awt.image.BufferedImage shot = new java.awt.image.BufferedImage(view.zoomPanel.getWidth(), view.zoomPanel.getHeight(), 1);
			// Paints the magnifier into an offscreen TYPE_INT_RGB image (type 1) the size of the
			// panel, so its pixels can be read without a visible window.
			view.zoomPanel.paint(shot.getGraphics());
			assertEquals(image.getRGB(10, 20), shot.getRGB(shot.getWidth() / 2 + 1, shot.getHeight() / 2 + 1));
			// The far corner lies 20 pixels right of and below (10,20), at (30,40), outside the
			// marked block, so it must be plain orange.
			assertEquals(Color.ORANGE.getRGB(), shot.getRGB(shot.getWidth() - 1, shot.getHeight() - 1));

			assertTrue(view.magnifier.isVisible());
			// Each Magnifier action flips the window's visibility, so two calls return it to
			// shown.
			view.actionPerformed(new ActionEvent(view.view_magnifier, ActionEvent.ACTION_PERFORMED, "Magnifier"));
			assertFalse(view.magnifier.isVisible());
			view.actionPerformed(new ActionEvent(view.view_magnifier, ActionEvent.ACTION_PERFORMED, "Magnifier"));
			assertTrue(view.magnifier.isVisible());
		}
	}

}

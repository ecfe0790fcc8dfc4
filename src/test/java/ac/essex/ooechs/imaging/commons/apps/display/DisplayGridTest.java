/*
 * Opens DisplayGrid on three one-colour pictures and paints its panel into an image, to check the
 * picture is stretched under the grid. It then sends wheel events to step through the files in
 * both directions.
 */
package ac.essex.ooechs.imaging.commons.apps.display;

import static org.junit.jupiter.api.Assertions.assertEquals;

import ac.essex.ooechs.imaging.commons.Fixtures;

import java.awt.Color;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DisplayGridTest {

	private static void wheel(DisplayGrid grid, int rotation) {
		// A unit scroll of 3 with the given rotation at (10,10), dispatched straight to the panel
		// as the wheel listener would receive it.
		grid.panel.dispatchEvent(new MouseWheelEvent(grid.panel, MouseWheelEvent.MOUSE_WHEEL, 0, 0, 10, 10, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, rotation));
	}

	@Test
	void showsEachImageScaledUnderTheGridAndTheWheelStepsBothWays(@TempDir File dir) throws Exception {
		File[] files = {
			Fixtures.write(Fixtures.image(40, 50, Color.RED), new File(dir, "a.png")),
			Fixtures.write(Fixtures.image(40, 50, Color.BLUE), new File(dir, "b.png")),
			Fixtures.write(Fixtures.image(40, 50, Color.BLACK), new File(dir, "c.png"))};
		DisplayGrid grid = new DisplayGrid(files);
		try {
			assertEquals("a.png", grid.getTitle());
			BufferedImage shot = new BufferedImage(grid.panel.getWidth(), grid.panel.getHeight(), BufferedImage.TYPE_INT_RGB);
			// Painting into an image of the panel's own size shows what the screen would show,
			// without taking a screenshot.
			grid.panel.paint(shot.getGraphics());
			assertEquals(Color.RED.getRGB(), shot.getRGB(5, 5), "the image fills the panel");
			assertEquals(Color.GREEN.getRGB(), shot.getRGB(shot.getWidth() / 2, 5), "the centre line of the grid");

			wheel(grid, 1);
			assertEquals("b.png", grid.getTitle());
			wheel(grid, -1);
			assertEquals("a.png", grid.getTitle());
			// Going back from the first file wraps round to the last, and the next step forward
			// wraps back to the first.
			wheel(grid, -1);
			assertEquals("c.png", grid.getTitle());
			wheel(grid, 1);
			assertEquals("a.png", grid.getTitle());
		} finally {
			grid.dispose();
		}
	}

}

/*
 * Opens FeatureDetectionGUI on a temporary folder holding one image and one text file in a sub
 * folder, then selects the image in its file tree. It checks the real screen, via Robot captures,
 * that flat blocks are painted white and noisy ones are not. Dropping the threshold slider to 0
 * reruns detection so that no block is white. The test needs a display and polls with waitFor
 * until the screen shows each result.
 */
package ac.essex.ooechs.imaging.commons.segmentation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ac.essex.ooechs.imaging.commons.Fixtures;
import ac.essex.ooechs.imaging.commons.util.panels.FileTree;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Random;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FeatureDetectionGUITest {

	/**
	 * Searches the container depth first for the first FileTree, or returns null.
	 */
	private static FileTree tree(Container c) {
		for (Component child : c.getComponents()) {
			if (child instanceof FileTree) return (FileTree) child;
			if (child instanceof Container && tree((Container) child) != null) return tree((Container) child);
		}
		return null;
	}

	/** The colour on screen at a point of the image panel */
	private static int onScreen(FeatureDetectionGUI gui, int x, int y) throws Exception {
		java.awt.Point p = gui.imagePanel.getLocationOnScreen();
		// Captures the single screen pixel at that offset from the panel's top-left corner.
		return new Robot().createScreenCapture(new Rectangle(p.x + x, p.y + y, 1, 1)).getRGB(0, 0);
	}

	@Test
	void selectingAnImagePaintsItsFlatBlocksWhiteAndTheSlidersRunItAgain(@TempDir File dir) throws Exception {
		// flat grey on the left, noise on the right
		BufferedImage image = Fixtures.image(100, 60, Color.GRAY);
		// A fixed seed makes the noise the same on every run.
		Random random = new Random(1);
		for (int y = 0; y < 60; y++) {
			for (int x = 50; x < 100; x++) image.setRGB(x, y, random.nextInt(0xFFFFFF));
		}
		Fixtures.write(image, new File(dir, "sub/scene.png"));
		Fixtures.write("notes", new File(dir, "sub/notes.txt"));

		FeatureDetectionGUI gui = new FeatureDetectionGUI(dir);
		try {
			FileTree tree = tree(gui.getContentPane());
			tree.expandRow(1);
			// The text file is not listed, leaving the root, the sub folder and the image.
			assertEquals(3, tree.getRowCount(), "the folder, its sub folder and the one image");
			// Waits until the event queue is idle so the expanded rows are in place before
			// selecting.
			new Robot().waitForIdle();
			tree.setSelectionRow(2);
			assertEquals(100, gui.imagePanel.getImage().getWidth());
			int white = Color.WHITE.getRGB();
			assertTrue(Fixtures.waitFor(10, () -> {
				try {
					return onScreen(gui, 20, 20) == white && onScreen(gui, 80, 20) != white;
				} catch (Exception e) {
					return false;
				}
			}), "the flat blocks turn white and the noisy ones do not");

			// Moving the slider alone triggers a new run.
			gui.thresholdSlider.setValue(0);
			assertTrue(Fixtures.waitFor(10, () -> {
				try {
					return onScreen(gui, 20, 20) != Color.WHITE.getRGB();
				} catch (Exception e) {
					return false;
				}
			}), "at threshold 0 no block is a feature");
		} finally {
			gui.dispose();
		}
	}

}

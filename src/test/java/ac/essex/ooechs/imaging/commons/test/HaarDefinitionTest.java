/*
 * Checks HaarDefinition feature values on a black image with one white square, read through
 * HaarRegions over a window split into segments, and checks that definitions order by their last
 * constructor argument. The helper builds each definition with that argument set to 0.
 */
package ac.essex.ooechs.imaging.commons.test;

import static org.junit.jupiter.api.Assertions.assertEquals;

import ac.essex.ooechs.imaging.commons.Fixtures;
import ac.essex.ooechs.imaging.commons.HaarRegions;
import ac.essex.ooechs.imaging.commons.PixelLoader;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class HaarDefinitionTest {

	/**
	 * Takes position before size but hands the constructor type, width, height, x, y, so callers
	 * keep the x, y, w, h order.
	 */
	private static double feature(HaarRegions haar, int type, int x, int y, int w, int h) {
		return new HaarDefinition(type, w, h, x, y, 0).getHaarCalculation(haar);
	}

	@Test
	void eachFeatureTypeComparesTheMeansOfItsRectanglesInTheWindow() {
		// a 20x20 white square at (100,100), black around it; the window is that square and
		// its black surroundings, 40x40 in 4x4 segments of 10 pixels
		BufferedImage image = Fixtures.image(200, 200, Color.BLACK);
		image.getGraphics().fillRect(100, 100, 20, 20);
		HaarRegions haar = new HaarRegions(new PixelLoader(image));
		// Segments are 40 / 4 = 10 pixels, so the square fills segments 0 and 1 on each axis.
		haar.setWindowPosition(100, 100, 40, 40, 4, 4);

		assertEquals(255, feature(haar, HaarDefinition.ONE_RECT_FEATURE, 0, 0, 2, 2), 1e-9);
		// Segments 1 to 2 on each axis hold one white segment out of four, so the mean is 255 / 4
		// = 63.75.
		assertEquals(255 / 4.0, feature(haar, HaarDefinition.ONE_RECT_FEATURE, 1, 1, 2, 2), 1e-9);
		assertEquals(255, feature(haar, HaarDefinition.HORIZONTAL_TWO_RECT_FEATURE, 0, 0, 2, 2), 1e-9);
		assertEquals(255, feature(haar, HaarDefinition.VERTICAL_TWO_RECT_FEATURE, 0, 0, 2, 2), 1e-9);
		assertEquals(-127.5, feature(haar, HaarDefinition.HORIZONTAL_THREE_RECT_FEATURE, 1, 0, 1, 1), 1e-9);
		assertEquals(127.5, feature(haar, HaarDefinition.VERTICAL_THREE_RECT_FEATURE, 1, 0, 1, 1), 1e-9);
		assertEquals(255, feature(haar, HaarDefinition.FOUR_RECT_FEATURE, 0, 0, 2, 2), 1e-9);
		// An unknown type, 99 here, is expected to give -1.
		assertEquals(-1, feature(haar, 99, 0, 0, 2, 2), 1e-9);

		// features move with the window: one segment up and left, the square is one further in
		haar.setWindowPosition(90, 90, 40, 40, 4, 4);
		// With the window at 90, segment 0 spans pixels 90 to 99, all black.
		assertEquals(0, feature(haar, HaarDefinition.ONE_RECT_FEATURE, 0, 0, 1, 1), 1e-9);
		assertEquals(255, feature(haar, HaarDefinition.ONE_RECT_FEATURE, 1, 1, 2, 2), 1e-9);
	}

	@Test
	void definitionsOrderByDeviationAndEqualDeviationsCompareEqual() {
		HaarDefinition low = new HaarDefinition(HaarDefinition.ONE_RECT_FEATURE, 2, 2, 0, 0, 1.5);
		HaarDefinition high = new HaarDefinition(HaarDefinition.ONE_RECT_FEATURE, 2, 2, 0, 0, 3);
		HaarDefinition alike = new HaarDefinition(HaarDefinition.FOUR_RECT_FEATURE, 1, 1, 1, 1, 3);
		assertEquals(-1, low.compareTo(high));
		assertEquals(1, high.compareTo(low));
		assertEquals(0, high.compareTo(alike));
		assertEquals(0, alike.compareTo(alike));
	}

}

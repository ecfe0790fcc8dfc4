package ac.essex.ooechs.imaging.commons.texture;

import static org.junit.jupiter.api.Assertions.assertEquals;

import ac.essex.ooechs.imaging.commons.Fixtures;
import ac.essex.ooechs.imaging.commons.PixelLoader;

import java.awt.Color;

import org.junit.jupiter.api.Test;

class CircleTest {

	@Test
	void sumsTheGreyValuesInsideTheDiscAndFewerAtTheEdge() {
		PixelLoader grey = new PixelLoader(Fixtures.image(20, 20, new Color(10, 10, 10)));
		grey.setRGB(12, 10, Color.WHITE.getRGB());
		AbstractShape circle = new Circle(2);

		// a disc of radius 2 holds 13 pixels; the white one adds 245 to the sum
		assertEquals(13 * 10 + 245, circle.getSum(grey, 10, 10));
		assertEquals((13 * 10 + 245) / 13f, circle.getStatistics(grey, 10, 10).getMean(), 1e-4);

		// in the corner only a quarter disc, 6 pixels, lies on the image
		assertEquals(6 * 10, circle.getSum(grey, 0, 0));
		assertEquals(10f, circle.getStatistics(grey, 0, 0).getMean(), 1e-4);
	}

}

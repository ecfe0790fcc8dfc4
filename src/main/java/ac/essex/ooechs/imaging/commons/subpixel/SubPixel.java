package ac.essex.ooechs.imaging.commons.subpixel;

import ac.essex.ooechs.imaging.commons.PixelLoader;

import java.awt.image.BufferedImage;

/**
 * Samples images between their pixels by bilinear interpolation.
 */
public class SubPixel {

	/**
	 * Cuts out a width x height rectangle centred on cx, cy and turned by angle radians, as a new
	 * TYPE_INT_RGB image. Output pixel (width / 2, height / 2) comes from cx, cy, and the output's
	 * x axis runs along (cos angle, sin angle) in image coordinates; as y points down, a positive
	 * angle turns the rectangle clockwise on screen, which levels a line that slopes down at that
	 * angle. So with angle 0 and a whole-pixel centre the pixels are copied exactly.
	 * <p>
	 * Each channel is interpolated from the four pixels around the sample. Pixels off the image
	 * count as black, so samples off the image are black and those within a pixel of the edge
	 * fade towards black.
	 */
	public static PixelLoader extractRectangle(PixelLoader image, double cx, double cy, int width, int height, double angle) {
		BufferedImage output = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		double cos = Math.cos(angle);
		double sin = Math.sin(angle);
		int centreX = width / 2;
		int centreY = height / 2;
		for (int j = 0; j < height; j++) {
			for (int i = 0; i < width; i++) {
				double u = i - centreX;
				double v = j - centreY;
				double x = cx + (u * cos) - (v * sin);
				double y = cy + (u * sin) + (v * cos);
				output.setRGB(i, j, getInterpolatedRGB(image, x, y));
			}
		}
		return new PixelLoader(output);
	}

	/**
	 * The colour at x, y, each channel mixed from the four pixels around it by their closeness.
	 */
	private static int getInterpolatedRGB(PixelLoader image, double x, double y) {
		int x0 = (int) Math.floor(x);
		int y0 = (int) Math.floor(y);
		double fx = x - x0;
		double fy = y - y0;
		int tl = getRGB(image, x0, y0);
		int tr = getRGB(image, x0 + 1, y0);
		int bl = getRGB(image, x0, y0 + 1);
		int br = getRGB(image, x0 + 1, y0 + 1);
		int rgb = 0;
		// shifts 16, 8 and 0 pick out red, green and blue
		for (int shift = 16; shift >= 0; shift -= 8) {
			double top = ((tl >> shift) & 0xFF) * (1 - fx) + ((tr >> shift) & 0xFF) * fx;
			double bottom = ((bl >> shift) & 0xFF) * (1 - fx) + ((br >> shift) & 0xFF) * fx;
			int value = (int) Math.round(top * (1 - fy) + bottom * fy);
			rgb |= Math.max(0, Math.min(255, value)) << shift;
		}
		return rgb;
	}

	/** The pixel's colour, or black when it is off the image */
	private static int getRGB(PixelLoader image, int x, int y) {
		if (x < 0 || y < 0 || x >= image.getWidth() || y >= image.getHeight())
			return 0;
		return image.getBufferedImage().getRGB(x, y);
	}

}

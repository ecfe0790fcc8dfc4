package ac.essex.ooechs.imaging.commons.apps.anpr;

import ac.essex.ooechs.imaging.commons.PixelLoader;

/**
 * The horizontal Sobel operator on the grey values: how strongly the grey level changes across
 * the image at each pixel, high on vertical edges such as the strokes of characters.
 */
public class HorizontalSobel {

	/**
	 * @return the size of the horizontal gradient, indexed [x][y]; 0 on the image's border
	 */
	public static double[][] Sobel(PixelLoader image) {
		double[][] result = new double[image.getWidth()][image.getHeight()];
		for (int y = 1; y < image.getHeight() - 1; y++) {
			for (int x = 1; x < image.getWidth() - 1; x++) {
				int right = image.getGreyValue(x + 1, y - 1) + 2 * image.getGreyValue(x + 1, y) + image.getGreyValue(x + 1, y + 1);
				int left = image.getGreyValue(x - 1, y - 1) + 2 * image.getGreyValue(x - 1, y) + image.getGreyValue(x - 1, y + 1);
				result[x][y] = Math.abs(right - left);
			}
		}
		return result;
	}

}

package ac.essex.ooechs.imaging.commons.texture;

import ac.essex.ooechs.imaging.commons.PixelLoader;
import ac.essex.ooechs.imaging.commons.fast.FastStatistics;

/**
 * A mask placed over an image around a pixel, giving the grey values beneath it.
 */
public interface AbstractShape {

	/** The sum of the grey values under the shape centred on x, y */
	public int getSum(PixelLoader pixelLoader, int x, int y);

	/** The statistics of the grey values under the shape centred on x, y */
	public FastStatistics getStatistics(PixelLoader pixelLoader, int x, int y);

}

package ac.essex.ooechs.imaging.commons.apps.training.strategies;

import ac.essex.ooechs.imaging.commons.Pixel;
import ac.essex.ooechs.imaging.commons.util.Region;

import java.awt.image.BufferedImage;
import java.util.Vector;

/**
 * <b>This interface represents a cropping strategy that can be applied to the
 * Training Interface</b><p>
 */
public interface CroppingStrategy {

	/**
	 * Returns the name of the cropping strategy
	 */
	public String getName();
	
	/**
	 * Returns a description of what the cropping strategy is supposed to do.
	 */
	public String getDescription();
	
	/**
	 * Returns the number of predefined nodes required by this strategy.
	 */
	public int countNodes();
	
	/**
	 * Returns the aspect ratio of the result's cropped regions (destination image)
	 */
	public double getAspectRatio();
	
	/**
	 * Generates a region to crop to, based on the <i>nodes</i> supplied
	 * @param image a <code>BufferedImage</code> of the source data
	 * @param nodes the nodes edited to represent the cropping
	 * @return A region to crop to
	 * @throws StrategyException if there is a problem with the cropping strategy
	 */
	public Region getCropRegion(BufferedImage image, Vector<Pixel> nodes) throws StrategyException;
	
}

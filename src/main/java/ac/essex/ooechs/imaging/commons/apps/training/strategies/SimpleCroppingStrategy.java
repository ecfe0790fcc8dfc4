package ac.essex.ooechs.imaging.commons.apps.training.strategies;

import ac.essex.ooechs.imaging.commons.Pixel;
import ac.essex.ooechs.imaging.commons.util.Region;

import java.awt.image.BufferedImage;
import java.util.Vector;

/**
 * <b>This strategy crops the rectangle between two opposite corners.</b><p>
 */
public class SimpleCroppingStrategy implements CroppingStrategy {

	/* (non-Javadoc)
	 * @see ac.essex.ooechs.imaging.commons.apps.training.strategies.CroppingStrategy#getName()
	 */
	public String getName() { return "Simple Cropper"; }

	/* (non-Javadoc)
	 * @see ac.essex.ooechs.imaging.commons.apps.training.strategies.CroppingStrategy#getDescription()
	 */
	public String getDescription() { return "Click on two opposite corners of the region to crop."; }

	/*
	 * (non-Javadoc)
	 * @see ac.essex.ooechs.imaging.commons.apps.training.strategies.CroppingStrategy#countNodes()
	 */
	public int countNodes() { return 2; }

	/**
	 * The region takes whatever shape the corners give, so there is no fixed aspect ratio: 0.
	 */
	public double getAspectRatio() { return 0; }
	
	/*
	 * (non-Javadoc)
	 * @see ac.essex.ooechs.imaging.commons.apps.training.strategies.CroppingStrategy#getCropRegion(java.awt.image.BufferedImage, java.util.Vector)
	 */
	public Region getCropRegion(BufferedImage image, Vector<Pixel> nodes) throws StrategyException {
		
		// Exactly two nodes are needed, one for each corner, in either order.
		if(nodes.size()!=countNodes()) throw new StrategyException("Cannot crop, I need two corners of the region!");
		
		Pixel a = nodes.elementAt(0);
		Pixel b = nodes.elementAt(1);
		
		return getCroppingRegion(a, b);
		
	}
	
	/**
	 * Calculates the crop window for two given nodes
	 */
	public Region getCroppingRegion(Pixel a, Pixel b) {
		
		// Any two opposite corners will do. For example, (120,80) and (100,50) give
		// Region(100,50,20,30).
		int x = Math.min(a.x, b.x);
		int y = Math.min(a.y, b.y);
		
		return new Region(x, y, Math.abs(b.x-a.x), Math.abs(b.y-a.y));
		
	}

}

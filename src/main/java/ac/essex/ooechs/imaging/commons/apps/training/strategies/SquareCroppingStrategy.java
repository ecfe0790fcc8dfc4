package ac.essex.ooechs.imaging.commons.apps.training.strategies;

import ac.essex.ooechs.imaging.commons.Pixel;
import ac.essex.ooechs.imaging.commons.util.Region;

import java.awt.image.BufferedImage;
import java.util.Vector;

/**
 * <b>This strategy crops a square around two points, as wide as their larger
 * horizontal or vertical distance.</b><p>
 */
public class SquareCroppingStrategy implements CroppingStrategy {

	/* (non-Javadoc)
	 * @see ac.essex.ooechs.imaging.commons.apps.training.strategies.CroppingStrategy#getName()
	 */
	public String getName() { return "Square Cropper"; }

	/* (non-Javadoc)
	 * @see ac.essex.ooechs.imaging.commons.apps.training.strategies.CroppingStrategy#getDescription()
	 */
	public String getDescription() { return "Click on two opposite edges of the object and a square centred between them is cropped."; }

	/*
	 * (non-Javadoc)
	 * @see ac.essex.ooechs.imaging.commons.apps.training.strategies.CroppingStrategy#countNodes()
	 */
	public int countNodes() { return 2; }

	/*
	 * (non-Javadoc)
	 * @see ac.essex.ooechs.imaging.commons.apps.training.strategies.CroppingStrategy#getAspectRatio()
	 */
	public double getAspectRatio() { return 1.0; }
	
	/*
	 * (non-Javadoc)
	 * @see ac.essex.ooechs.imaging.commons.apps.training.strategies.CroppingStrategy#getCropRegion(java.awt.image.BufferedImage, java.util.Vector)
	 */
	public Region getCropRegion(BufferedImage image, Vector<Pixel> nodes) throws StrategyException {
		
		// Exactly two nodes are needed, in either order.
		if(nodes.size()!=countNodes()) throw new StrategyException("Cannot crop, I need two points to make a square!");
		
		Pixel a = nodes.elementAt(0);
		Pixel b = nodes.elementAt(1);
		
		return getCroppingRegion(a, b);
		
	}
	
	/**
	 * Calculates the crop window for two given nodes
	 */
	public Region getCroppingRegion(Pixel a, Pixel b) {
		
		// Left/right and top/bottom are picked separately, so the click order does not matter.
		Pixel l = a.x < b.x ? a:b;
		Pixel r = a.x < b.x ? b:a;
		Pixel t = a.y < b.y ? a:b;
		Pixel d = a.y < b.y ? b:a;
		
		double width = r.x-l.x;
		double height = d.y-t.y;
		
		double cx = l.x+(width/2);
		double cy = t.y+(height/2);
		
		// The side is the larger of the two distances, centred between the clicks. For example,
		// (100,50) and (140,60) give Region(100,35,40,40).
		width = Math.max(width, height);
		height = width/getAspectRatio();

		return new Region(	(int)(cx-(width/2)),
							(int)(cy-(height*0.5)),
							(int)width,
							(int)height);
		
	}

}

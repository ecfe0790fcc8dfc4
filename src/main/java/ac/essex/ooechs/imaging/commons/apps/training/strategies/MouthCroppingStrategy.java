/*
 * Turns two clicked mouth corners into a square crop region whose side equals their horizontal
 * distance. getCropRegion checks the node count, orders the points by x and by y, finds the centre
 * of their bounding box and places the square with 40% of its height above that centre and 60%
 * below.
 */
package ac.essex.ooechs.imaging.commons.apps.training.strategies;

import ac.essex.ooechs.imaging.commons.Pixel;
import ac.essex.ooechs.imaging.commons.util.Region;

import java.awt.image.BufferedImage;
import java.util.Vector;

/**
 * Crops a square region around the mouth, sized by the distance between its corners.
 */
public class MouthCroppingStrategy implements CroppingStrategy {

	/* (non-Javadoc)
	 * @see ac.essex.ooechs.imaging.commons.apps.training.strategies.CroppingStrategy#getName()
	 */
	public String getName() { return "Mouth Cropper"; }

	/* (non-Javadoc)
	 * @see ac.essex.ooechs.imaging.commons.apps.training.strategies.CroppingStrategy#getDescription()
	 */
	public String getDescription() { return "Select the outer edges of the mouth on the left and right to create the cropped region"; }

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
		
		// Exactly two nodes are required; any other count throws before either element is read.
		if(nodes.size()!=countNodes()) throw new StrategyException("Cannot crop, I need two eye positions to create a face!");
		
		Pixel a = nodes.elementAt(0);
		Pixel b = nodes.elementAt(1);
		
		Pixel l = a.x < b.x ? a:b;
		Pixel r = a.x < b.x ? b:a;
		Pixel t = a.y < b.y ? a:b;
		Pixel d = a.y < b.y ? b:a;
		
		// Only the x spread sets the size; the y spread serves just to find the vertical centre.
		double width = r.x-l.x;
		double height = d.y-t.y;
		
		double cx = l.x+(width/2);
		double cy = t.y+(height/2);
		
		width *= 1.0;
		height = width/getAspectRatio();

		// Corners at (100,200) and (160,210) give width 60 and centre (130,205), so the region
		// starts at x 130-30=100, y 205-24=181 and is 60 by 60.
		return new Region(	(int)(cx-(width/2)),
							(int)(cy-(height*0.4)),
							(int)width,
							(int)height);
		
	}

}

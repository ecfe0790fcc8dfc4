package ac.essex.ooechs.imaging.commons.apps.training.strategies;

import ac.essex.ooechs.imaging.commons.Pixel;
import ac.essex.ooechs.imaging.commons.util.Region;

import java.awt.image.BufferedImage;
import java.util.Vector;

/**
 * <b>This strategy selects the centre of each eye, then extracts a region
 * for the entire face.</b><p>
 */
public class FaceCroppingStrategy implements CroppingStrategy {

	/* (non-Javadoc)
	 * @see ac.essex.ooechs.imaging.commons.apps.training.strategies.CroppingStrategy#getName()
	 */
	public String getName() { return "Face Cropper"; }

	/* (non-Javadoc)
	 * @see ac.essex.ooechs.imaging.commons.apps.training.strategies.CroppingStrategy#getDescription()
	 */
	public String getDescription() { return "Select the center points of both eyes and a crop region surrounding the face is generated."; }

	/*
	 * (non-Javadoc)
	 * @see ac.essex.ooechs.imaging.commons.apps.training.strategies.CroppingStrategy#countNodes()
	 */
	public int countNodes() { return 2; }

	/*
	 * (non-Javadoc)
	 * @see ac.essex.ooechs.imaging.commons.apps.training.strategies.CroppingStrategy#getAspectRatio()
	 */
	public double getAspectRatio() { return 0.8; }
	
	/*
	 * (non-Javadoc)
	 * @see ac.essex.ooechs.imaging.commons.apps.training.strategies.CroppingStrategy#getCropRegion(java.awt.image.BufferedImage, java.util.Vector)
	 */
	public Region getCropRegion(BufferedImage image, Vector<Pixel> nodes) throws StrategyException {
		
		// Exactly two nodes are needed, one for each eye, in either order.
		if(nodes.size()!=countNodes()) throw new StrategyException("Cannot crop, I need two eye positions to create a face!");
		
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
		
		// Width is 2.4 times the eye distance, and height is 1.25 times width because of the 0.8
		// ratio. The top is at 40% of the height above the eye line. For example, eyes (100,100)
		// and (150,100) give Region(65,40,120,150).
		width *= 2.4;
		height = width/getAspectRatio();

		return new Region(	(int)(cx-(width/2)),
							(int)(cy-(height*0.4)),
							(int)width,
							(int)height);
		
	}

}

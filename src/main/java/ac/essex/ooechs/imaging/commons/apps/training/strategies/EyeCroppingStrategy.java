package ac.essex.ooechs.imaging.commons.apps.training.strategies;

import ac.essex.ooechs.imaging.commons.Pixel;
import ac.essex.ooechs.imaging.commons.util.Region;

import java.awt.image.BufferedImage;
import java.util.Vector;

/**
 * <b>This strategy selects the left-right edges of the eye, then squares the cropped
 * region at twice this size.</b><p>
 */
public class EyeCroppingStrategy implements CroppingStrategy {

	/* (non-Javadoc)
	 * @see ac.essex.ooechs.imaging.commons.apps.training.strategies.CroppingStrategy#getName()
	 */
	public String getName() { return "Eye Cropper"; }

	/* (non-Javadoc)
	 * @see ac.essex.ooechs.imaging.commons.apps.training.strategies.CroppingStrategy#getDescription()
	 */
	public String getDescription() { return "Click on the left and right side of the eye to crop."; }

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
		
		// Exactly two nodes are needed. An empty vector or a third node throws.
		if(nodes.size()!=countNodes()) throw new StrategyException("Cannot crop, I need an eye position first!");
		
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
		
		// The square is twice the horizontal eye width, centred on the clicks. For example,
		// (100,50) and (120,54) give Region(90,32,40,40).
		width *= 2;
		height = width/getAspectRatio();

		return new Region(	(int)(cx-(width/2)),
							(int)(cy-(height*0.5)),
							(int)width,
							(int)height);
		
	}

}

/*
 * Builds a face crop from three clicked points: the two eye centres and the upper lip.
 * getCropRegion checks there are three nodes and saves them beside the training GUI's current
 * image when a directory is set. It then asks getCroppingRegion for a square twice the eye
 * distance wide, centred on the midpoint between the eyes. When dontSaveImages is false, as main
 * sets it, getCroppingRegion also cuts rotated patches around the lip and writes them as
 * normalised bitmaps; main replays saved node files for a folder of images through that path.
 */
package ac.essex.ooechs.imaging.commons.apps.training.strategies;

import ac.essex.ooechs.imaging.commons.Pixel;
import ac.essex.ooechs.imaging.commons.PixelLoader;
import ac.essex.ooechs.imaging.commons.apps.training.TrainingDataGUI;
import ac.essex.ooechs.imaging.commons.subpixel.SubPixel;
import ac.essex.ooechs.imaging.commons.util.Region;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

public class RowleyFaceCroppingStrategy implements CroppingStrategy {

	public static void main(String[] args) throws Exception {

		File[] files = (new File("/home/user/Desktop/faces")).listFiles();
		// Turning saving on before the loop makes every getCroppingRegion call below write its
		// rotated crops.
		dontSaveImages = false;
		
		for(int a=0; a<files.length; a++) {
			
			File file = files[a];
			File nodeFile = new File(file.getParentFile(), file.getName()+".nodes");
			
			// Images without a matching name.nodes file, the name getCropRegion saves clicks
			// under, are skipped.
			if(!nodeFile.exists()) continue;
			
			PixelLoader pl = new PixelLoader(file);
			
			Vector<Pixel> nodes = NodeSaver.load(nodeFile);
			
			System.out.println("Processing image");
			RowleyFaceCroppingStrategy strategy = new RowleyFaceCroppingStrategy();
			// The returned region is not used here; the call is made for the crops it writes.
			strategy.getCroppingRegion(pl, nodes.elementAt(0), nodes.elementAt(1), nodes.elementAt(2));
			
		}
		
	}
	
	/* (non-Javadoc)
	 * @see ac.essex.ooechs.imaging.commons.apps.training.strategies.CroppingStrategy#getName()
	 */
	public String getName() { return "Rowley Face"; }

	/* (non-Javadoc)
	 * @see ac.essex.ooechs.imaging.commons.apps.training.strategies.CroppingStrategy#getDescription()
	 */
	public String getDescription() { return "Click on the center of the left and right eyes, then on the middle of the upper lip"; }

	/*
	 * (non-Javadoc)
	 * @see ac.essex.ooechs.imaging.commons.apps.training.strategies.CroppingStrategy#countNodes()
	 */
	public int countNodes() { return 3; }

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
		
		if(nodes.size()!=countNodes()) throw new StrategyException("Cannot crop, I need an eye position first!");
		
		Pixel lEye = nodes.elementAt(0);
		Pixel rEye = nodes.elementAt(1);
		Pixel lip = nodes.elementAt(2);
		
		// A failed write is printed and the crop still goes ahead.
		if(TrainingDataGUI.currentDirectory!=null) {
			try {
				NodeSaver.save(nodes, new File(TrainingDataGUI.currentDirectory, TrainingDataGUI.currentFilename+".nodes"));
			} catch(IOException e) {
				e.printStackTrace();
			}
		}
		
		return getCroppingRegion(new PixelLoader(image), lEye, rEye, lip);
		
	}
	
	
	/**
	 * Static, so it is shared by every instance; while true, getCroppingRegion only computes the
	 * region.
	 */
	static boolean dontSaveImages = true;
	
	/**
	 * Calculates the crop window for Rowley et al. style images, two eye centers and the upper lip
	 */
	public Region getCroppingRegion(PixelLoader image, Pixel lEye, Pixel rEye, Pixel lip) {
		
		Pixel l = lEye;
		Pixel r = rEye;
		
		double dx = r.x-l.x;
		double dy = r.y-l.y;
		double cx = l.x+(dx/2);				// x coordinate of eye-eye center point
		double cy = l.y+(dy/2);				// y coordinate of eye-eye center point	
		double heightLip = cy-lip.y;		// vertical distance to lip point
		double widthLip = cx-lip.x;			// horizontal distance to lip point

		// atan keeps the tilt between -90 and 90 degrees whichever eye lies further left.
		double angle = Math.atan(dy/dx);	// tilt of the line between the eyes

		// The distance from the eye midpoint to the lip point sets the scale of the saved crops.
		double faceSize = Math.sqrt((widthLip*widthLip) + (heightLip*heightLip));	// some big value to use within cropping
		
		double halfBig = faceSize*2;
		
		// The first extraction is a square four times that distance wide: faceSize 50 gives
		// halfBig 100 and a 200 by 200 patch.
		int upDown = (int)(halfBig*2);
		
		if(!dontSaveImages) {
			
			// The final crop side is the face distance divided by 0.6 and truncated, so 50 gives
			// 83.
			double cropSize = (int)(faceSize/0.6);
			
			// Three passes, at -5, 0 and 5 degrees, each save one file whose name ends with -5.0,
			// 0.0 or 5.0 before .bmp.
			for(double faceAngleDegrees=-5; faceAngleDegrees<=5; faceAngleDegrees+=5) {
				
				double faceAngle = Math.toRadians(faceAngleDegrees);
				
				// cut big crop
				PixelLoader big = SubPixel.extractRectangle(image, lip.x, lip.y, upDown, upDown, angle);
				
				// precisely crop
				double px = (cropSize/2);
				double py = 0;
				double x = halfBig-px;
				double y = halfBig-faceSize-py-(cropSize/4);
				// A failure on one angle is printed and the next angle is still tried.
				try {
					// The face square is taken from the big patch at (halfBig, halfBig minus half
					// faceSize), which is (100, 75) for faceSize 50, turned by the pass angle.
					PixelLoader face = SubPixel.extractRectangle(big, halfBig, halfBig-(faceSize*0.5), (int)(cropSize), (int)(cropSize), faceAngle);					
					face.normalise();
					face.saveAs("/home/user/Desktop/faces/cropped/"+image.getFilename()+faceAngleDegrees+".bmp");
				} catch(Exception e) {
					e.printStackTrace();
				}
				
			}
			
		}
		
		// The returned region ignores the lip and the angle. Eyes at (100,100) and (140,110) give
		// width 80 and centre (120,105), so the region is at x 80, y 65 and 80 by 80. dx is
		// signed, so a right eye clicked left of the left eye gives a negative width.
		double width = dx*2;
		double height = width/getAspectRatio();

		return new Region(	(int)(cx-(width/2)),
							(int)(cy-(height*0.5)),
							(int)width,
							(int)height);
		
	}

}

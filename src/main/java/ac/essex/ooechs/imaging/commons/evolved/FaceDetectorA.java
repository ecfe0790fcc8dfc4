package ac.essex.ooechs.imaging.commons.evolved;

import ac.essex.ooechs.imaging.commons.HaarRegions;
import ac.essex.ooechs.imaging.commons.Pixel;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Vector;

/**
 * A face classifier in the form of an evolved Haar feature expression, made for a window of
 * 4x4 segments laid out like FaceCroppingStrategy's crops: forehead in the top row, eyes and
 * brows in the second, nose and cheeks in the third, mouth and chin in the bottom one. Four
 * columns are too coarse to see the nose bridge between the eyes, so a dark horizontal band
 * across a lighter area passes as well.
 */
public class FaceDetectorA {

	/**
	 * Slides the window last set on the HaarRegions (its size and segments) over the whole image
	 * and returns the top left corners of the windows classed as faces. The window moves by half
	 * a segment at each step (an eighth of it for 4x4 segments): the features are measured in
	 * whole segments, so with steps of a whole segment a face's eye row could fall half in one
	 * row and half in the next. Only windows that lie wholly on the image are tried, and the
	 * HaarRegions is left at the last one.
	 */
	public Vector<Pixel> getObjects(HaarRegions haar) {
		int width = haar.getWindowWidth();
		int height = haar.getWindowHeight();
		int segmentsX = haar.getSegmentsX();
		int segmentsY = haar.getSegmentsY();
		int stepX = Math.max(1, width / (2 * segmentsX));
		int stepY = Math.max(1, height / (2 * segmentsY));
		Vector<Pixel> objects = new Vector<Pixel>(20);
		for (int y = 0; y + height <= haar.getImageHeight(); y += stepY) {
			for (int x = 0; x + width <= haar.getImageWidth(); x += stepX) {
				haar.setWindowPosition(x, y, width, height, segmentsX, segmentsY);
				if (isFace(haar))
					objects.add(new Pixel(x, y));
			}
		}
		return objects;
	}

	/**
	 * Draws a window-sized rectangle at each object. The graphics must already be in image
	 * coordinates, as ImagePanel.paintComponent leaves them.
	 */
	public void drawObjects(Vector<Pixel> objects, HaarRegions haar, Graphics g) {
		g.setColor(Color.GREEN);
		for (int i = 0; i < objects.size(); i++) {
			Pixel p = objects.elementAt(i);
			g.drawRect(p.x, p.y, haar.getWindowWidth(), haar.getWindowHeight());
		}
	}

	/**
	 * The evolved expression, for the window's current position: the eye row is at least 20
	 * grey levels darker than the cheek row below it; in the middle two columns the eye row is
	 * at least 20 darker than the mean of the forehead above and the nose below, and the forehead
	 * is more than 5 brighter than the eye row (which rejects windows whose eye row is the
	 * background above a head); and the left and right halves of the eye and cheek rows differ
	 * by less than 25, as a face is roughly symmetric. A flat image gives 0 for every feature and
	 * so is never a face.
	 */
	private boolean isFace(HaarRegions image) {
		return image.getTwoRectangleFeature(0, 1, 4, 1, HaarRegions.VERTICALLY_ADJACENT, HaarRegions.FIRST_SHAPE) < -20
				&& image.getThreeRectangleFeature(1, 0, 2, 1, HaarRegions.VERTICALLY_ADJACENT) < -20
				&& image.getTwoRectangleFeature(1, 0, 2, 1, HaarRegions.VERTICALLY_ADJACENT, HaarRegions.FIRST_SHAPE) > 5
				&& image.getTwoRectangleFeature(0, 1, 2, 2, HaarRegions.HORIZONTALLY_ADJACENT, HaarRegions.FIRST_SHAPE) > -25
				&& image.getTwoRectangleFeature(0, 1, 2, 2, HaarRegions.HORIZONTALLY_ADJACENT, HaarRegions.FIRST_SHAPE) < 25;
	}

}

package ac.essex.ooechs.imaging.commons.grids;

import java.awt.Color;
import java.awt.Graphics;

/**
 * The guide lines of a face crop, as shares of its width and height: the centre line, the eye
 * columns, and the eye, nose and mouth rows.
 */
public class FaceGrid {

	protected double[] columns = {0.3, 0.5, 0.7};

	protected double[] rows = {0.4, 0.6, 0.75};

	/** Draws the lines over an area of the given size */
	public void draw(Graphics g, int width, int height) {
		g.setColor(Color.GREEN);
		for (double column : columns) {
			int x = (int) (column * width);
			g.drawLine(x, 0, x, height);
		}
		for (double row : rows) {
			int y = (int) (row * height);
			g.drawLine(0, y, width, y);
		}
	}

}

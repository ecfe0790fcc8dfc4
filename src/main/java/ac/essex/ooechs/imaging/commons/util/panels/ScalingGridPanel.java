/*
 * Shows a picture stretched to fill the panel, with a grid drawn over it. setImage keeps the
 * loader's buffered image and repaints, and paintComponent draws that image and then the grid,
 * both sized to the panel's current width and height.
 */
package ac.essex.ooechs.imaging.commons.util.panels;

import ac.essex.ooechs.imaging.commons.PixelLoader;
import ac.essex.ooechs.imaging.commons.grids.FaceGrid;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * Shows an image stretched to the panel with a grid's lines over it.
 */
public class ScalingGridPanel extends JPanel {

	protected FaceGrid grid;

	protected BufferedImage image;

	public ScalingGridPanel(FaceGrid grid) {
		this.grid = grid;
	}

	public void setImage(PixelLoader image) {
		this.image = image.getBufferedImage();
		repaint();
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (image != null) {
			// Drawn to the panel's own width and height, so the image stretches and does not keep
			// its aspect.
			g.drawImage(image, 0, 0, getWidth(), getHeight(), null);
		}
		// The grid is drawn even when no image has been set, and after the image so that its lines
		// stay on top.
		grid.draw(g, getWidth(), getHeight());
	}

}

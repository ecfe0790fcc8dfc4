/*
 * Opens a window at once whose panel redraws the given image stretched to the panel's current
 * size, so resizing the window rescales the picture.
 */
package ac.essex.ooechs.imaging.commons.util.panels;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * A window that shows an image stretched to fill it.
 */
public class ScalingImageFrame extends JFrame {

	public ScalingImageFrame(final BufferedImage image) {
		getContentPane().add(new JPanel() {
			protected void paintComponent(Graphics g) {
				super.paintComponent(g);
				g.drawImage(image, 0, 0, getWidth(), getHeight(), null);
			}
		});
		// The window is at least 200 pixels each way, so a tiny image still gives a window that
		// can be handled; the size includes the frame's borders.
		setSize(Math.max(200, image.getWidth()), Math.max(200, image.getHeight()));
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setVisible(true);
	}

}

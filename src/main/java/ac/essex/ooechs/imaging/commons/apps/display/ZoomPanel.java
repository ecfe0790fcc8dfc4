package ac.essex.ooechs.imaging.commons.apps.display;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * A magnifier: shows the area of the given size around a point of the image, stretched to fill
 * the panel.
 */
public class ZoomPanel extends JPanel {

	protected int width, height;

	protected BufferedImage image;

	/** The centre of the area shown */
	protected int x, y;

	public ZoomPanel(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public void setImage(BufferedImage image) {
		this.image = image;
		repaint();
	}

	/** Centres the area on x, y of the image */
	public void update(int x, int y) {
		this.x = x;
		this.y = y;
		repaint();
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (image != null) {
			int left = x - (width / 2);
			int top = y - (height / 2);
			g.drawImage(image, 0, 0, getWidth(), getHeight(), left, top, left + width, top + height, null);
		}
	}

}

package ac.essex.ooechs.imaging.commons.util.panels;

import ac.essex.ooechs.imaging.commons.PixelLoader;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * Shows an image at a zoom, at the top left or centred. Subclasses draw over it in image
 * coordinates: paintComponent leaves the graphics moved and scaled to the image, so the drawing
 * helpers and getX/getY agree on the same image pixel at every zoom.
 */
public class ImagePanel extends JPanel {

	protected BufferedImage image;

	protected double zoom = 1.0;

	protected boolean displayCentered = false;

	public void setImage(PixelLoader image) {
		setImage(image.getBufferedImage());
	}

	public void setImage(BufferedImage image) {
		this.image = image;
		revalidate();
		repaint();
	}

	public BufferedImage getImage() {
		return image;
	}

	public void setDisplayCentered(boolean displayCentered) {
		this.displayCentered = displayCentered;
		repaint();
	}

	public void zoomIn() {
		setZoom(zoom * 2);
	}

	public void zoomOut() {
		setZoom(zoom / 2);
	}

	private void setZoom(double zoom) {
		this.zoom = Math.max(0.125, Math.min(16, zoom));
		revalidate();
		repaint();
	}

	/** Where the image starts across the panel, in panel pixels */
	public int getOffsetX() {
		if (!displayCentered || image == null) return 0;
		return Math.max(0, (getWidth() - (int) (image.getWidth() * zoom)) / 2);
	}

	/** Where the image starts down the panel, in panel pixels */
	public int getOffsetY() {
		if (!displayCentered || image == null) return 0;
		return Math.max(0, (getHeight() - (int) (image.getHeight() * zoom)) / 2);
	}

	/** The image x coordinate under the mouse */
	public int getX(MouseEvent e) {
		return (int) Math.floor((e.getX() - getOffsetX()) / zoom);
	}

	/** The image y coordinate under the mouse */
	public int getY(MouseEvent e) {
		return (int) Math.floor((e.getY() - getOffsetY()) / zoom);
	}

	public Dimension getPreferredSize() {
		if (image == null) return super.getPreferredSize();
		return new Dimension((int) (image.getWidth() * zoom), (int) (image.getHeight() * zoom));
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D) g;
		g2.translate(getOffsetX(), getOffsetY());
		g2.scale(zoom, zoom);
		if (image != null) {
			g.drawImage(image, 0, 0, null);
		}
	}

	/** Draws a line between two image points; g must come from paintComponent */
	public void drawLine(Graphics g, int x1, int y1, int x2, int y2) {
		g.drawLine(x1, y1, x2, y2);
	}

	/** Draws a rectangle in image coordinates; g must come from paintComponent */
	public void drawRect(Graphics g, int x, int y, int width, int height) {
		g.drawRect(x, y, width, height);
	}

	/** Fills a rectangle in image coordinates; g must come from paintComponent */
	public void fillRect(Graphics g, int x, int y, int width, int height) {
		g.fillRect(x, y, width, height);
	}

}

package ac.essex.ooechs.imaging.commons.util;

import ac.essex.ooechs.imaging.commons.util.panels.ImagePanel;

import java.awt.Graphics;
import java.awt.event.MouseEvent;

/**
 * A rectangle on an image given by two opposite corners. A drag moves the second corner, so it may
 * lie above or to the left of the first; the getters give the normalised rectangle.
 */
public class Region {

	public int x1, y1, x2, y2;

	/** A region of no size at x, y, which a drag then grows */
	public Region(int x, int y) {
		this(x, y, 0, 0);
	}

	public Region(int x, int y, int width, int height) {
		x1 = x;
		y1 = y;
		x2 = x + width;
		y2 = y + height;
	}

	/** A copy of the given region */
	public Region(Region r) {
		this(r.x1, r.y1, r.x2 - r.x1, r.y2 - r.y1);
	}

	public int getStartX() {
		return Math.min(x1, x2);
	}

	public int getStartY() {
		return Math.min(y1, y2);
	}

	public int getWidth() {
		return Math.abs(x2 - x1);
	}

	public int getHeight() {
		return Math.abs(y2 - y1);
	}

	/** Keeps the left edge and puts the right one width pixels from it */
	public void setWidth(int width) {
		x1 = getStartX();
		x2 = x1 + width;
	}

	/** Keeps the top edge and puts the bottom one height pixels below it */
	public void setHeight(int height) {
		y1 = getStartY();
		y2 = y1 + height;
	}

	public void move(int dx, int dy) {
		move(this, dx, dy);
	}

	/** Places this region where the other one is, shifted by dx, dy */
	public void move(Region from, int dx, int dy) {
		x1 = from.x1 + dx;
		y1 = from.y1 + dy;
		x2 = from.x2 + dx;
		y2 = from.y2 + dy;
	}

	/**
	 * The share of this region's area that the other region covers, from 0 (apart) to 1 (inside
	 * it).
	 */
	public double overlap(Region other) {
		int w = Math.min(getStartX() + getWidth(), other.getStartX() + other.getWidth()) - Math.max(getStartX(), other.getStartX());
		int h = Math.min(getStartY() + getHeight(), other.getStartY() + other.getHeight()) - Math.max(getStartY(), other.getStartY());
		if (w <= 0 || h <= 0) {
			return 0;
		}
		return (double) (w * h) / (double) (getWidth() * getHeight());
	}

	/** Is the mouse, in the panel's image coordinates, inside this region? */
	public boolean contains(MouseEvent e, ImagePanel panel) {
		int x = panel.getX(e);
		int y = panel.getY(e);
		return x >= getStartX() && x < getStartX() + getWidth() && y >= getStartY() && y < getStartY() + getHeight();
	}

	/** Fills this region on the panel in the graphics' current colour */
	public void fill(Graphics g, ImagePanel panel) {
		panel.fillRect(g, getStartX(), getStartY(), getWidth(), getHeight());
	}

}

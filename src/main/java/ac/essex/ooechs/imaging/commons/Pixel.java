package ac.essex.ooechs.imaging.commons;

/**
 * A point on an image, in whole pixels.
 */
public class Pixel {

	public int x;

	public int y;

	public Pixel(int x, int y) {
		this.x = x;
		this.y = y;
	}

	/** Shift the point by dx, dy */
	public void move(int dx, int dy) {
		x += dx;
		y += dy;
	}

}

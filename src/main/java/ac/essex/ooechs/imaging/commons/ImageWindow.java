package ac.essex.ooechs.imaging.commons;

/**
 * A rectangular area of an image: top left corner, width and height.
 */
public class ImageWindow {

	public int x, y, width, height;

	public ImageWindow(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

}

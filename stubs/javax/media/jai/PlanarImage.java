// Stand-in for JAI's PlanarImage: only what Resizer and the other stand-ins call, done with the JDK.
package javax.media.jai;

import java.awt.image.BufferedImage;

/** An image held in memory as a TYPE_INT_RGB BufferedImage */
public class PlanarImage {

	private final BufferedImage image;

	PlanarImage(BufferedImage image) {
		this.image = image;
	}

	/** Width in pixels */
	public int getWidth() {
		return image.getWidth();
	}

	/** The pixels, for the stand-in JPEG encoder */
	public BufferedImage getImage() {
		return image;
	}

}

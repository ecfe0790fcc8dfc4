// Stand-in for JAI's RenderedOp: the result of JAI.create, done at once with the JDK instead of lazily.
package javax.media.jai;

import java.awt.image.BufferedImage;

/** The image an operation produced */
public class RenderedOp extends PlanarImage {

	RenderedOp(BufferedImage image) {
		super(image);
	}

}

// Stand-in for JAI's Interpolation: only the bicubic choice Resizer uses, mapped to AffineTransformOp.
package javax.media.jai;

import java.awt.image.AffineTransformOp;

/** How pixels are resampled when an image is scaled */
public class Interpolation {

	/** Bicubic resampling */
	public static final int INTERP_BICUBIC = 2;

	/** The matching AffineTransformOp interpolation type */
	final int affineType;

	private Interpolation(int affineType) {
		this.affineType = affineType;
	}

	/** The interpolation for one of the INTERP_ constants */
	public static Interpolation getInstance(int type) {
		if (type == INTERP_BICUBIC) {
			return new Interpolation(AffineTransformOp.TYPE_BICUBIC);
		}
		throw new IllegalArgumentException("Unsupported interpolation type: " + type);
	}

}

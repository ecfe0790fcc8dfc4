// Stand-in for JAI's JAI: only the "fileload", "convolve" and "scale" operations Resizer calls, done with the JDK.
package javax.media.jai;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;
import java.awt.image.renderable.ParameterBlock;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import javax.imageio.ImageIO;

/** Runs image operations by name; each one is carried out at once */
public class JAI {

	/**
	 * "fileload": reads the whole image file named by param straight away,
	 * so the file may be overwritten afterwards.
	 */
	public static RenderedOp create(String opName, Object param) {
		if (!"fileload".equals(opName)) {
			throw new IllegalArgumentException("Unknown operation: " + opName);
		}
		File file = new File((String) param);
		BufferedImage read;
		try {
			read = ImageIO.read(file);
		} catch (IOException e) {
			throw new UncheckedIOException("Cannot read " + file, e);
		}
		if (read == null) {
			throw new IllegalArgumentException("Not a readable image: " + file);
		}
		return new RenderedOp(toRGB(read));
	}

	/**
	 * "convolve": convolves source with the KernelJAI given as param;
	 * pixels too near the edge for the kernel keep their value.
	 */
	public static RenderedOp create(String opName, PlanarImage source, Object param) {
		if (!"convolve".equals(opName)) {
			throw new IllegalArgumentException("Unknown operation: " + opName);
		}
		KernelJAI k = (KernelJAI) param;
		ConvolveOp op = new ConvolveOp(new Kernel(k.width, k.height, k.data), ConvolveOp.EDGE_NO_OP, null);
		return new RenderedOp(op.filter(source.getImage(), null));
	}

	/**
	 * "scale": the block holds the source, then x scale, y scale, x translation,
	 * y translation (floats) and an Interpolation. The result is
	 * round(width * x scale) by round(height * y scale) pixels.
	 */
	public static RenderedOp create(String opName, ParameterBlock args) {
		if (!"scale".equals(opName)) {
			throw new IllegalArgumentException("Unknown operation: " + opName);
		}
		BufferedImage src = ((PlanarImage) args.getSource(0)).getImage();
		float sx = args.getFloatParameter(0), sy = args.getFloatParameter(1);
		float tx = args.getFloatParameter(2), ty = args.getFloatParameter(3);
		Interpolation interp = (Interpolation) args.getObjectParameter(4);
		BufferedImage dest = new BufferedImage(Math.round(src.getWidth() * sx), Math.round(src.getHeight() * sy),
				BufferedImage.TYPE_INT_RGB);
		// The factors of the rounded size, so the last row and column are filled as well.
		AffineTransform scale = new AffineTransform(dest.getWidth() / (double) src.getWidth(), 0, 0,
				dest.getHeight() / (double) src.getHeight(), tx, ty);
		new AffineTransformOp(scale, interp.affineType).filter(src, dest);
		return new RenderedOp(dest);
	}

	/** The image as TYPE_INT_RGB, which the JDK operations and JPEG writer handle well */
	private static BufferedImage toRGB(BufferedImage image) {
		if (image.getType() == BufferedImage.TYPE_INT_RGB) {
			return image;
		}
		BufferedImage rgb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = rgb.createGraphics();
		g.drawImage(image, 0, 0, null);
		g.dispose();
		return rgb;
	}

}

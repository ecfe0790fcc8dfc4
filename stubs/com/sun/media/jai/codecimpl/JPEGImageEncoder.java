// Stand-in for JAI's JPEGImageEncoder: only what Resizer calls, written with the JDK's ImageIO JPEG writer.
package com.sun.media.jai.codecimpl;

import com.sun.media.jai.codec.JPEGEncodeParam;
import java.io.IOException;
import java.io.OutputStream;
import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.media.jai.PlanarImage;

/** Writes images as JPEG to a stream, which is left open */
public class JPEGImageEncoder {

	private final OutputStream out;
	private JPEGEncodeParam param;

	/** Writes to out with the settings in param */
	public JPEGImageEncoder(OutputStream out, JPEGEncodeParam param) {
		this.out = out;
		this.param = param;
	}

	/** Replaces the settings used by the next encode */
	public void setParam(JPEGEncodeParam param) {
		this.param = param;
	}

	/** Writes the image as one JPEG at the param's quality */
	public void encode(PlanarImage image) throws IOException {
		ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
		ImageWriteParam write = writer.getDefaultWriteParam();
		write.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
		write.setCompressionQuality(param.getQuality());
		try (ImageOutputStream ios = ImageIO.createImageOutputStream(out)) {
			writer.setOutput(ios);
			writer.write(null, new IIOImage(image.getImage(), null, null), write);
		} finally {
			writer.dispose();
		}
		out.flush();
	}

}

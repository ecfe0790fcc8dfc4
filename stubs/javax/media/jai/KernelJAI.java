// Stand-in for JAI's KernelJAI: only the constructor Resizer calls, read by the stand-in JAI.create.
package javax.media.jai;

/** A convolution kernel of w by h weights, stored row by row */
public class KernelJAI {

	final int width, height;
	final float[] data;

	/**
	 * @param w kernel width
	 * @param h kernel height
	 * @param data the w * h weights, row by row
	 */
	public KernelJAI(int w, int h, float[] data) {
		this.width = w;
		this.height = h;
		this.data = data.clone();
	}

}

// Stand-in for JAI's JPEGEncodeParam: only the setters Resizer calls, read by the stand-in JPEGImageEncoder.
package com.sun.media.jai.codec;

/** Settings for writing a JPEG */
public class JPEGEncodeParam {

	private float quality = 0.75f;

	/**
	 * Accepted but not applied: the JDK's JPEG writer chooses its own subsampling.
	 * @param component colour component index
	 * @param factor horizontal subsampling factor
	 */
	public void setHorizontalSubsampling(int component, int factor) {
	}

	/**
	 * Accepted but not applied: the JDK's JPEG writer chooses its own subsampling.
	 * @param component colour component index
	 * @param factor vertical subsampling factor
	 */
	public void setVerticalSubsampling(int component, int factor) {
	}

	/**
	 * Accepted but not applied: the JDK's JPEG writer writes no restart markers.
	 * @param interval MCUs between restart markers
	 */
	public void setRestartInterval(int interval) {
	}

	/** @param quality compression quality from 0 (smallest) to 1 (best) */
	public void setQuality(float quality) {
		this.quality = quality;
	}

	/** Compression quality from 0 to 1; 0.75 unless set */
	public float getQuality() {
		return quality;
	}

}

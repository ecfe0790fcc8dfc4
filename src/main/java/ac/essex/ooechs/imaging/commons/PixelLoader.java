package ac.essex.ooechs.imaging.commons;

import ac.essex.ooechs.imaging.commons.fast.FastStatistics;
import ac.essex.ooechs.imaging.commons.util.Median;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import javax.imageio.ImageIO;

/**
 * Holds one image as TYPE_INT_RGB and gives its pixels, their 3x3 neighbourhoods and ways to
 * save it. Windows that reach past the edge of the image use only the pixels on it.
 */
public class PixelLoader {

	/** Half the width of the 3x3 window */
	public static int size = 1;

	/** False when the file was read but ImageIO found no image in it */
	public boolean loadedOK;

	protected BufferedImage image;

	/** The file the image came from, or null */
	protected File file;

	public PixelLoader(String filename) throws IOException {
		this(new File(filename));
	}

	public PixelLoader(File file) throws IOException {
		this.file = file;
		setImage(ImageIO.read(file));
	}

	public PixelLoader(InputStream in) throws IOException {
		setImage(ImageIO.read(in));
	}

	public PixelLoader(BufferedImage image) {
		setImage(image);
	}

	/** Keeps the image as TYPE_INT_RGB, copying it when it is of another type */
	private void setImage(BufferedImage img) {
		loadedOK = img != null;
		if (img == null || img.getType() == BufferedImage.TYPE_INT_RGB) {
			image = img;
			return;
		}
		image = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		g.drawImage(img, 0, 0, null);
		g.dispose();
	}

	public int getWidth() {
		return image.getWidth();
	}

	public int getHeight() {
		return image.getHeight();
	}

	public BufferedImage getBufferedImage() {
		return image;
	}

	public File getFile() {
		return file;
	}

	/** The name of the file, without its folder */
	public String getFilename() {
		return file.getName();
	}

	public int getRed(int x, int y) {
		return (image.getRGB(x, y) >> 16) & 0xFF;
	}

	public int getGreen(int x, int y) {
		return (image.getRGB(x, y) >> 8) & 0xFF;
	}

	public int getBlue(int x, int y) {
		return image.getRGB(x, y) & 0xFF;
	}

	/** The mean of the three channels, 0 to 255 */
	public int getGreyValue(int x, int y) {
		int rgb = image.getRGB(x, y);
		return (((rgb >> 16) & 0xFF) + ((rgb >> 8) & 0xFF) + (rgb & 0xFF)) / 3;
	}

	public void setRGB(int x, int y, int rgb) {
		image.setRGB(x, y, rgb);
	}

	/** Channel 1 is red, 2 green, 3 blue and 6 the grey value */
	private int getChannel(int x, int y, int channel) {
		switch (channel) {
			case 1: return getRed(x, y);
			case 2: return getGreen(x, y);
			case 3: return getBlue(x, y);
			case 6: return getGreyValue(x, y);
			default: throw new IllegalArgumentException("Unknown channel: " + channel);
		}
	}

	/** The channel's values in the square of the given half-width around x, y that lie on the image */
	private int[] getWindow(int x, int y, int channel, int radius) {
		int[] values = new int[(radius * 2 + 1) * (radius * 2 + 1)];
		int count = 0;
		for (int wy = Math.max(0, y - radius); wy <= Math.min(getHeight() - 1, y + radius); wy++) {
			for (int wx = Math.max(0, x - radius); wx <= Math.min(getWidth() - 1, x + radius); wx++) {
				values[count++] = getChannel(wx, wy, channel);
			}
		}
		return Arrays.copyOf(values, count);
	}

	public FastStatistics get3x3Stats(int x, int y, int channel) {
		return get3x3Stats(x, y, channel, size);
	}

	/** Statistics of one channel over the square of the given half-width around x, y */
	public FastStatistics get3x3Stats(int x, int y, int channel, int radius) {
		FastStatistics stats = new FastStatistics();
		for (int value : getWindow(x, y, channel, radius)) {
			stats.addData(value);
		}
		return stats;
	}

	/** The variance of the grey values around x, y */
	public float get3x3Variance(int x, int y) {
		return get3x3Stats(x, y, 6).getVariance();
	}

	/** The grey values around x, y weighted 1-2-1 in each direction */
	public double get3x3Gaussian(int x, int y) {
		double total = 0;
		double weights = 0;
		for (int wy = Math.max(0, y - size); wy <= Math.min(getHeight() - 1, y + size); wy++) {
			for (int wx = Math.max(0, x - size); wx <= Math.min(getWidth() - 1, x + size); wx++) {
				double weight = (2 - Math.abs(wx - x)) * (2 - Math.abs(wy - y));
				total += weight * getGreyValue(wx, wy);
				weights += weight;
			}
		}
		return total / weights;
	}

	public int get3x3Median(int x, int y) {
		int[] values = getWindow(x, y, 6, size);
		return Median.find(values, 0, values.length - 1);
	}

	/**
	 * The median of the grey values around x, y after cutting, in each of the given rounds, the
	 * values on the side of the median towards the mean that lie further from it than the other
	 * extreme does. It moves the median towards the mode, so edges stay sharp.
	 */
	public int get3x3TruncatedMedian(int x, int y, int rounds) {
		int[] values = getWindow(x, y, 6, size);
		Arrays.sort(values);
		int low = 0;
		int high = values.length - 1;
		for (int i = 0; i < rounds; i++) {
			int median = values[(low + high) / 2];
			double mean = 0;
			for (int j = low; j <= high; j++) {
				mean += values[j];
			}
			mean /= (high - low + 1);
			if (mean > median) {
				while (values[high] - median > median - values[low]) high--;
			} else if (mean < median) {
				while (median - values[low] > values[high] - median) low++;
			}
		}
		return values[(low + high) / 2];
	}

	/** A new PixelLoader holding the window's part of this image */
	public PixelLoader getSubImage(ImageWindow window) {
		return new PixelLoader(image.getSubimage(window.x, window.y, window.width, window.height));
	}

	public void saveAs(String filename) throws IOException {
		saveAs(new File(filename));
	}

	/** Saves in the format that the file's extension names: bmp, png, jpg or gif */
	public void saveAs(File f) throws IOException {
		String format = f.getName().substring(f.getName().lastIndexOf('.') + 1).toLowerCase();
		if (!ImageIO.write(image, format, f)) {
			throw new IOException("Cannot save images as " + format + ": " + f);
		}
	}

	/** Stretches the grey range of the image to 0..255, every channel alike */
	public void normalise() {
		int min = 255;
		int max = 0;
		for (int y = 0; y < getHeight(); y++) {
			for (int x = 0; x < getWidth(); x++) {
				min = Math.min(min, getGreyValue(x, y));
				max = Math.max(max, getGreyValue(x, y));
			}
		}
		if (max == min) {
			return;
		}
		for (int y = 0; y < getHeight(); y++) {
			for (int x = 0; x < getWidth(); x++) {
				int r = stretch(getRed(x, y), min, max);
				int g = stretch(getGreen(x, y), min, max);
				int b = stretch(getBlue(x, y), min, max);
				setRGB(x, y, (r << 16) | (g << 8) | b);
			}
		}
	}

	private static int stretch(int value, int min, int max) {
		return Math.max(0, Math.min(255, (value - min) * 255 / (max - min)));
	}

}
